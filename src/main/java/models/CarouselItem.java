/*
 * Immutable title holder, extended by SettingCategory.
 */
package models;

/**
 * An entry of the settings carousel: the title shown for one settings page.
 */
public class CarouselItem {
    private final String title;

    public CarouselItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
