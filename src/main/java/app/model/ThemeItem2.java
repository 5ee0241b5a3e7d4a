/*
 * Plain holder for one theme's name and two URLs; the constructor sets the public fields, which
 * stay mutable.
 */
package app.model;

/**
 * One key design of the server's keytheme_list: its name (also its folder and zip name), preview
 * image URL and zip URL.
 */
public class ThemeItem2 {
    public String themeName;
    public String previewUrl;
    public String downloadUrl;

    public ThemeItem2(String themeName, String previewUrl, String downloadUrl) {
        this.themeName = themeName;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
    }
}
