/*
 * Holds a wallpaper category and a static register of the categories now shown. assignIndexes
 * replaces the register with a copy of the given list and stores each category's position in it.
 * getCategory maps an index from an intent extra back to that category, or null when the index is
 * out of range. Callers pass the index in, not the object, so assignIndexes must run before any
 * screen looks a category up.
 */
package com.albelio;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the wallpaper list: its title, icon file name, type and wallpapers. The
 * categories on screen are looked up by their index through getCategory.
 */
public class WallpaperCategory {
    public enum CategoryType {UNKNOWN, STD, GIF, RATE, DWALL}

    /**
     * Shared by every screen that opens a category by index; it holds only the list from the last
     * assignIndexes call.
     */
    private static List<WallpaperCategory> shown = new ArrayList<>();

    private final String title;
    private final WallpaperItem[] items;
    private final String icon;
    private final CategoryType type;
    private int index;

    public WallpaperCategory(String title, WallpaperItem[] items, String icon, CategoryType type) {
        this.title = title;
        this.items = items;
        this.icon = icon;
        this.type = type;
    }

    // Numbers the given categories by their position and keeps them for getCategory.
    public static void assignIndexes(List<WallpaperCategory> categories) {
        // The copy keeps the register from changing if the caller later edits its own list.
        shown = new ArrayList<>(categories);
        for (int i = 0; i < shown.size(); i++) {
            shown.get(i).setIndex(i);
        }
    }

    public static WallpaperCategory getCategory(int index) {
        // Example: with three categories, index 3 or -1 gives null, and the gallery and parallax
        // screens then finish.
        if (index < 0 || index >= shown.size()) {
            return null;
        }
        return shown.get(index);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public WallpaperItem getItem(int position) {
        // The position is not checked, so it must be below getItems().length.
        return items[position];
    }

    public WallpaperItem[] getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return icon;
    }

    /**
     * Only DWALL categories count as parallax; every other type gives false.
     */
    public boolean isParallax() {
        return type == CategoryType.DWALL;
    }
}
