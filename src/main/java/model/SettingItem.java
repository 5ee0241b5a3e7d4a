package model;

/**
 * One option of a settings page: its icon, its key (which panel the adapter shows) and the index
 * of the item that a page shows.
 */
public class SettingItem {
    private final int icon;
    private final String key;
    private final int index;

    public SettingItem(int icon, String key, int index) {
        this.icon = icon;
        this.key = key;
        this.index = index;
    }

    public int getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }
}
