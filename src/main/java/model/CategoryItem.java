/*
 * Immutable pair of a category title and the image address shown for it.
 */
package model;

/**
 * A theme category swatch: its title and the image shown for it.
 */
public class CategoryItem {
    private final String title;
    private final String imageUrl;

    public CategoryItem(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
