// Stand-in for Tenor core's Tag (not served): a search category with a preview image.
package com.tenor.android.core.model.impl;

public class Tag {

    private final String name;
    private final String image;
    private final String searchTerm;

    public Tag(String name, String image, String searchTerm) {
        this.name = name;
        this.image = image;
        this.searchTerm = searchTerm;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSearchTerm() {
        return searchTerm;
    }
}
