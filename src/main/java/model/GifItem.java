/*
 * Value holder for one GIF sticker pack. The getter names cross over: getImageUrl returns the
 * small preview and getPreviewUrl the big one.
 */
package model;

/**
 * One GIF sticker pack from the server's gif_list. The name is also the pack's folder name in the
 * sticker directory.
 */
public class GifItem {
    /**
     * Not final, but written only by the constructor.
     */
    String name, previewUrl, bigPreviewUrl, downloadUrl, totalGif, coinType;

    public GifItem(String name, String previewUrl, String bigPreviewUrl, String downloadUrl, String totalGif, String coinType) {
        this.name = name;
        this.previewUrl = previewUrl;
        this.bigPreviewUrl = bigPreviewUrl;
        this.downloadUrl = downloadUrl;
        this.totalGif = totalGif;
        this.coinType = coinType;
    }

    public String getName() {
        return name;
    }

    /** The small preview shown in the list. */
    public String getImageUrl() {
        return previewUrl;
    }

    /** The big preview shown on the download screen. */
    public String getPreviewUrl() {
        return bigPreviewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The server's is_show value: the coin label of the pack, e.g. "free". */
    public String getCoinType() {
        return coinType;
    }
}
