// Stand-in for Tenor core's GifLoader (not served): loads a GIF URL into an ImageView through Glide.
package com.tenor.android.core.loader.gif;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;

public class GifLoader {

    public static <T extends ImageView> void loadGif(Context context, final GlideTaskParams<T> params) {
        RequestBuilder<Drawable> request = Glide.with(context).load(params.getPath());
        if (!TextUtils.isEmpty(params.getPlaceholder())) {
            try {
                request = request.placeholder(new ColorDrawable(Color.parseColor(params.getPlaceholder())));
            } catch (IllegalArgumentException ignored) {
            }
        }
        final WeakRefContentLoaderTaskListener<?, T> listener = params.getListener();
        if (listener != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onFailure(params.getTarget(), null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess(params.getTarget(), resource);
                    return false;
                }
            });
        }
        request.into(params.getTarget());
    }
}
