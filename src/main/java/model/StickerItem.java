/*
 * Value holder for one sticker pack; getPackType and getLabel both return the same coin label.
 */
package model;

/**
 * One sticker pack from the server's sticker_list. The name is also the pack's folder name.
 */
public class StickerItem {
    String name, previewUrl, downloadUrl, type;

    public StickerItem(String name, String previewUrl, String downloadUrl, String type) {
        this.name = name;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        this.type = type;
    }

    public String getPackName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The coin label of the pack, e.g. "free". */
    public String getPackType() {
        return type;
    }

    public String getLabel() {
        return type;
    }
}
