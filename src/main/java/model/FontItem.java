/*
 * Describes one entry of the font pickers; PickerLists builds these from the server list. The
 * source fields are fixed at construction, while name, isImage and imageUrl are public and may
 * change afterwards.
 */
package model;

/**
 * One font offered for download or use. type "system" means fileName is an absolute font path
 * on the device; otherwise fileName is the name it is stored under and url where it comes from.
 * Fancy fonts show either their name or, when isImage, the picture at imageUrl.
 */
public class FontItem {

    public String name;
    /**
     * Starts false until set, so a fancy font shows its name unless code switches it to its
     * picture.
     */
    public boolean isImage;
    public String imageUrl;
    private final String type;
    private final String fileName;
    private final String url;
    private final String previewUrl;

    public FontItem(String name, String type, String fileName, String url, String previewUrl) {
        this.name = name;
        this.type = type;
        this.fileName = fileName;
        this.url = url;
        this.previewUrl = previewUrl;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
