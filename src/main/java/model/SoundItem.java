/*
 * Immutable entry for the effect and sparkle pickers. PickerLists fills url and thumbUrl with the
 * base URL already joined and uses an all-empty instance as the leading "off" entry.
 */
package model;

/**
 * One effect pack or sparkle of the server's effect_list / sparkle_list: its name, the full URL of
 * its zip or image, and the full URL of its thumbnail.
 */
public class SoundItem {
    private final String name;
    private final String url;
    private final String thumbUrl;

    public SoundItem(String name, String url, String thumbUrl) {
        this.name = name;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
