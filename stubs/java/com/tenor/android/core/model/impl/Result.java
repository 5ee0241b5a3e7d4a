// Stand-in for Tenor core's Result (not served): one GIF search result.
package com.tenor.android.core.model.impl;

import java.util.List;

public class Result {

    private final String id;
    private final boolean hasAudio;
    private final String placeholderColorHex;
    private final List<MediaCollection> medias;

    public Result(String id, boolean hasAudio, String placeholderColorHex, List<MediaCollection> medias) {
        this.id = id;
        this.hasAudio = hasAudio;
        this.placeholderColorHex = placeholderColorHex;
        this.medias = medias;
    }

    public String getId() {
        return id;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public String getPlaceholderColorHex() {
        return placeholderColorHex;
    }

    public List<MediaCollection> getMedias() {
        return medias;
    }
}
