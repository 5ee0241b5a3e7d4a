/*
 * Value holder for one emoji art pack read from the server list. The fields are set only by the
 * constructor and read through getters, though they are not final.
 */
package model;

/**
 * One emoji art pack from the server's emojiart_list. The name is also the pack's folder name.
 */
public class EmojiItem {
    String name, previewUrl, downloadUrl, tier;

    public EmojiItem(String name, String previewUrl, String downloadUrl, String tier) {
        this.name = name;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        this.tier = tier;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The coin label of the pack, e.g. "free". */
    public String getTier() {
        return tier;
    }
}
