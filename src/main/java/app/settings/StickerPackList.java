/*
 * Holds the one static list of sticker packs, shared by position between the sticker tab and the
 * download screen.
 */
package app.settings;

import java.util.ArrayList;

import model.StickerItem;

/**
 * The sticker packs StickerFragment lists; DownloadStickerActivity indexes them by position.
 */
public class StickerPackList {
    /**
     * The field is never reassigned here, so every holder of this list sees the same contents.
     */
    public static ArrayList<StickerItem> packs = new ArrayList<>();
}
