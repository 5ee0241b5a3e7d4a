// Stand-in for Tenor core's Media (not served): one rendition of a GIF.
package com.tenor.android.core.model.impl;

public class Media {

    private final String url;
    private final float aspectRatio;

    public Media(String url, float aspectRatio) {
        this.url = url;
        this.aspectRatio = aspectRatio;
    }

    public String getUrl() {
        return url;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
