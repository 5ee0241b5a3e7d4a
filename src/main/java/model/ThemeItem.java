/*
 * Value holder for one server theme whose getters pass the raw strings on unchanged. Several
 * getters are aliases: getName returns the folder name, not the display name, and getReward,
 * getTag and getRewardFlag all return the same is-show value.
 */
package model;

/**
 * One theme of the server's theme_list. The values stay Strings, as DownloadThemeActivity reads its
 * extras with getStringExtra.
 */
public class ThemeItem {
    private final String name;
    private final String folderName;
    private final String pkgName;
    private final String previewImg;
    private final String bigPreview;
    private final String mobilePreview;
    private final String isAvailable;
    private final String directLink;
    private final String isDownload;
    private final String totalCount;
    private final String isShow;

    public ThemeItem(String name, String folderName, String pkgName, String previewImg, String bigPreview,
                     String mobilePreview, String isAvailable, String directLink, String isDownload,
                     String totalCount, String isShow) {
        this.name = name;
        this.folderName = folderName;
        this.pkgName = pkgName;
        this.previewImg = previewImg;
        this.bigPreview = bigPreview;
        this.mobilePreview = mobilePreview;
        this.isAvailable = isAvailable;
        this.directLink = directLink;
        this.isDownload = isDownload;
        this.totalCount = totalCount;
        this.isShow = isShow;
    }

    /** The theme's folder under the themes path, also the name of its zip. */
    public String getName() {
        // Returns folderName, not name; getDisplayName gives the title.
        return folderName;
    }

    public String getDisplayName() {
        return name;
    }

    public String getPackageName() {
        return pkgName;
    }

    /** The list thumbnail. */
    public String getPreviewUrl() {
        return previewImg;
    }

    /** The big preview the download screen shows. */
    public String getImagePreview() {
        return bigPreview;
    }

    public String getDirectDownloadLink() {
        return directLink;
    }

    public String getDirectAvailable() {
        return isAvailable;
    }

    public String getIsDownload() {
        return isDownload;
    }

    /** How many users took the theme. */
    public String getUserHits() {
        // Kept as the raw string, so a caller needing a number must parse it.
        return totalCount;
    }

    /** The coin type: "free" or the paid tier CoinManager prices. */
    public String getReward() {
        return isShow;
    }

    public String getTag() {
        return isShow;
    }

    public String getRewardFlag() {
        return isShow;
    }
}
