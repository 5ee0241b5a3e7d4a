/*
 * Shows the category named by the "CAT_INDEX" extra as a parallax scene. Each wallpaper is loaded
 * as a bitmap by Glide into its own slot of a layers array. Every load rebuilds the view's
 * TileGroup from the slots filled so far. Touch moves set the group's offset from the finger-down
 * point, and onDraw draws the group on each invalidate. An index with no category ends the screen
 * before any view is set.
 */
package com.albelio.parallax;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import base.BaseActivity;

import com.albelio.TileGroup;
import com.albelio.WallpaperCategory;
import com.albelio.WallpaperItem;
import com.albelio.WallpaperUtils;
import com.albelio.parallax.engine.SceneCanvas;
import com.albelio.parallax.engine.SceneContext;
import com.albelio.parallax.engine.SceneImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import config.PrefKeys;

/**
 * The wallpapers of the category given by "CAT_INDEX" as layers of one TileGroup, in list order;
 * dragging moves the group offset, so each layer shifts by its own amount.
 */
public class ParallaxWallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives index 0, the first category.
        WallpaperCategory category = WallpaperCategory.getCategory(getIntent().getIntExtra("CAT_INDEX", 0));
        if (category == null) {
            finish();
            return;
        }
        final ParallaxView view = new ParallaxView(this);
        setContentView(view);
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // One slot per wallpaper, indexed by list position, so layers keep list order whatever
        // order the loads finish in.
        final SceneImage[] layers = new SceneImage[category.getItems().length];
        for (int i = 0; i < layers.length; i++) {
            // The loop index is copied to a final local because the Glide callback must capture a
            // value that does not change.
            final int layer = i;
            WallpaperItem item = category.getItem(i);
            // Remote items are turned into a full location through the stored prefs; local items
            // are loaded from their path as is.
            String path = item.isRemote() ? WallpaperUtils.getRemotePath(item.getPath(), prefs) : item.getPath();
            Glide.with(this).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // Example with three wallpapers: if item 2 arrives first, the group holds only
                    // it; when item 0 arrives, the group is rebuilt as 0 then 2.
                    layers[layer] = new SceneImage(bitmap);
                    // The whole array is passed each time, so setLayers can rebuild the group from
                    // scratch.
                    view.setLayers(layers);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Draws one TileGroup sized to the screen and maps touch movement to the group's offset.
     */
    static class ParallaxView extends View {
        final TileGroup group;
        private float downX, downY;

        ParallaxView(Context context) {
            super(context);
            group = new TileGroup(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 0);
        }

        void setLayers(SceneImage[] layers) {
            // Clearing before adding keeps a rebuild from stacking a second copy of the layers
            // already shown.
            group.clear();
            for (SceneImage layer : layers) {
                // Slots whose bitmap has not arrived yet are skipped.
                if (layer != null) group.add(new TileGroup.TileItem(1, 1, layer));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            group.draw(new SceneCanvas(canvas), new SceneContext(getWidth(), getHeight()));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The finger-down point is the origin for every later event of that touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else {
                // Every other action, moves and the lift included, sets the offset from the
                // movement since the last down. Example: 150 px right and 60 px down gives an
                // offset of (5, 2). The offset is not added up across touches; a new touch starts
                // again from its own down point.
                group.setOffset((event.getX() - downX) / 30f, (event.getY() - downY) / 30f);
                invalidate();
            }
            // Returning true claims the touch, so the move events after the down keep coming to
            // this view.
            return true;
        }
    }
}
