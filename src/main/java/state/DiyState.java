/*
 * Process-wide static flags that start false; any screen may read or change them.
 */
package state;

/**
 * Panel flags of the DIY editor: whether the DIY settings panel shows and whether the preview
 * keyboard is hidden.
 */
public class DiyState {
    public static boolean showDiySetting;
    public static boolean keyboardHidden;
}
