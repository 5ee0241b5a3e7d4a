// Stand-in for Tenor core's WeakRefContentLoaderTaskListener (not served): load callbacks that skip a collected owner.
package com.tenor.android.core.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class WeakRefContentLoaderTaskListener<CTX, T extends ImageView> {

    private final WeakReference<CTX> ref;

    public WeakRefContentLoaderTaskListener(CTX ref) {
        this.ref = new WeakReference<>(ref);
    }

    public void onSuccess(T target, Drawable drawable) {
        CTX owner = ref.get();
        if (owner != null) {
            success(owner, target, drawable);
        }
    }

    public void onFailure(T target, Drawable error) {
        CTX owner = ref.get();
        if (owner != null) {
            failure(owner, target, error);
        }
    }

    public abstract void success(CTX ref, T target, Drawable drawable);

    public abstract void failure(CTX ref, T target, Drawable error);
}
