/*
 * Static flags without synchronisation; both start false and last as long as the process.
 */
package state;

/**
 * Flags the editor leaves for the theme screens: the theme lists must be reloaded, and whether a
 * theme preview is showing.
 */
public class ThemeState {
    public static boolean reloadThemes;
    public static boolean previewActive;
}
