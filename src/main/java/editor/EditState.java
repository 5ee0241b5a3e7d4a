package editor;

/**
 * Whether the theme in the editor has been changed since it was opened; saving needs a change.
 */
public class EditState {
    public static boolean hasChanges;
}
