/*
 * Holds a settings option's key and index, both fixed at construction and read through getters.
 */
package model;

/**
 * One option of a settings page: its key (which panel the adapter shows) and the index
 * of the item that a page shows.
 */
public class SettingItem {
    private final String key;
    private final int index;

    public SettingItem(int icon, String key, int index) {
        this.key = key;
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }
}
