/*
 * Adds a page-selecting name to a carousel entry; the title goes to CarouselItem, which stores and
 * returns it.
 */
package model;

import models.CarouselItem;

/**
 * A settings category: its title (shown in the carousel) and its name ("from_bg", "from_key" ...),
 * which picks the kind of settings page.
 */
public class SettingCategory extends CarouselItem {
    private final String name;

    public SettingCategory(String title, String name) {
        super(title);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
