// Stand-in for Tenor core's GlideTaskParams (not served): what GifLoader loads into which view.
package com.tenor.android.core.loader;

import android.widget.ImageView;

public class GlideTaskParams<T extends ImageView> {

    private final T target;
    private final String path;
    private String placeholder;
    private WeakRefContentLoaderTaskListener<?, T> listener;

    public GlideTaskParams(T target, String path) {
        this.target = target;
        this.path = path;
    }

    public T getTarget() {
        return target;
    }

    public String getPath() {
        return path;
    }

    /** A colour such as "#3A6EA5" shown until the GIF arrives. */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setListener(WeakRefContentLoaderTaskListener<?, T> listener) {
        this.listener = listener;
    }

    public WeakRefContentLoaderTaskListener<?, T> getListener() {
        return listener;
    }
}
