/*
 * Immutable entry for the animated-background picker. PickerLists creates it with the server's
 * relative paths unchanged, so a base URL must be joined on before loading.
 */
package models;

/**
 * One animated keyboard background of the server's gifbg_list: the full GIF, the medium background
 * and the small preview, each a path relative to the server (e.g. "Animated/Aurora.gif").
 */
public class GifItem2 {
    private final String name;
    private final String gifPath;
    private final String mediumPath;
    private final String smallPath;

    public GifItem2(String name, String gifPath, String mediumPath, String smallPath) {
        this.name = name;
        this.gifPath = gifPath;
        this.mediumPath = mediumPath;
        this.smallPath = smallPath;
    }

    public String getName() {
        return name;
    }

    public String getGifPath() {
        return gifPath;
    }

    public String getMediumPath() {
        return mediumPath;
    }

    public String getSmallPath() {
        return smallPath;
    }
}
