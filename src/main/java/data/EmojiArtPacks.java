/*
 * One static, mutable list shared by the emoji art screens, so its order must not change between
 * listing and lookup by position.
 */
package data;

import java.util.ArrayList;

import model.EmojiItem;

/**
 * The emoji art packs EmojiArtFragment lists; DownloadEmojiArtActivity indexes them by position.
 */
public class EmojiArtPacks {
    public static ArrayList<EmojiItem> items = new ArrayList<>();
}
