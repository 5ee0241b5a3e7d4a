/*
 * Shows wallpaper categories as image cards in a RecyclerView and opens a gallery screen for the
 * card that is tapped. The constructor copies the list and stores the screen width in
 * WallpaperUtils.screenWidth, which each view holder then reads to size its card, so it must run
 * before any holder is created. Each bind picks an image path from prefs, loads it with Glide
 * under a random placeholder, and stores the position and item in the holder. A tap first asks for
 * both storage permissions, and only once they are granted does it start a parallax or plain
 * gallery activity.
 */
package com.albelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import com.albelio.parallax.ParallaxWallActivity;
import com.albelio.parallax.WallPGalleryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * One of these drawables is picked at random as the Glide placeholder on every bind, so cards
     * can show different loading images.
     */
    static int[] PLACEHOLDER_IDS = {
            R.drawable.wall_loading_land1,
            R.drawable.wall_loading_land2,
            R.drawable.wall_loading_land3,
            R.drawable.wall_loading_land4,
            R.drawable.wall_loading_land5,
    };
    final Context context;
    SharedPreferences prefs;
    List<WallpaperCategory> items;

    public CategoryAdapter(Context context, List<WallpaperCategory> items, SharedPreferences prefs) {
        this.context = context;
        // The list is copied, so the clear and addAll in setItems never change the caller's list.
        this.items = new ArrayList<>(items);
        this.prefs = prefs;
        WallpaperUtils.updateScreenWidth(context);
    }

    public void setItems(List<WallpaperCategory> itemList) {
        items.clear();
        items.addAll(itemList);
        // Every row is redrawn, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        try{
            WallpaperCategory item = items.get(position);
            String imagePath;
            // Only the first two cards look first for a file in the WALLPAPER_PATH_KEY folder;
            // when it is absent they fall back to the same rule as every other card.
            if (position == 0 || position == 1) {
                String path = prefs.getString(WallpaperKeys.WALLPAPER_PATH_KEY, null) + item.getFileName();
                if (new File(path).exists()) {
                    imagePath = path;
                } else {
                    // Names ending in .gif, .jpg, .jpeg or .png use the plain premium path; any
                    // other name uses the local path, where every "." becomes "l.", e.g. "a.webp"
                    // gives "al.webp". The check is case-sensitive, so "A.JPG" takes the local
                    // branch.
                    if (item.getFileName().endsWith(".gif") || item.getFileName().endsWith(".jpg") || item.getFileName().endsWith(".jpeg") || item.getFileName().endsWith(".png")) {
                        imagePath = WallpaperUtils.getRemotePath(item.getFileName(), prefs);
                    } else {
                        imagePath = WallpaperUtils.getLocalPath(item.getFileName(), prefs);
                    }
                }
            } else {
                if (item.getFileName().endsWith(".gif") || item.getFileName().endsWith(".jpg") || item.getFileName().endsWith(".jpeg") || item.getFileName().endsWith(".png")) {
                    imagePath = WallpaperUtils.getRemotePath(item.getFileName(), prefs);
                } else {
                    imagePath = WallpaperUtils.getLocalPath(item.getFileName(), prefs);
                }
            }
            // The position and item are kept so the click listener can tell which category was
            // tapped.
            holder.loadImage(imagePath);
            holder.setPosition(position);
            holder.setItem(item);
        } catch (Exception e) {
            WallpaperUtils.handleError(context);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_wall_cat, parent, false), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView = null;
        private BaseActivity activity = null;
        private int position;
        private RelativeLayout cardView;
        private WallpaperCategory item;

        public CategoryViewHolder(View itemView, Context context) {
            super(itemView);
            try {
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                cardView = (RelativeLayout) itemView.findViewById(R.id.cardview);
                // The context must be a BaseActivity. If the cast fails, neither the click listener nor
                // the card size is set.
                activity = (BaseActivity) context;
                itemView.setOnClickListener(new CategoryClickListener());
                // The card is as wide as the screen and 120dp shorter than that width; e.g. width
                // 1080 at density 3 gives 120*3+0.5=360.5, cast to 360, so the height is 720.
                cardView.setLayoutParams(new RelativeLayout.LayoutParams(WallpaperUtils.screenWidth, WallpaperUtils.screenWidth - (int) WallpaperUtils.dpToPx(activity.getResources(), 120f)));
            } catch (Exception e) {
                WallpaperUtils.handleError(context);
            }
        }

        public void loadImage(String path) {
            int index = new Random().nextInt(PLACEHOLDER_IDS.length);
            Glide.with(activity).load(path).apply(RequestOptions.placeholderOf(PLACEHOLDER_IDS[index])).into(imageView);
        }

        public void setItem(WallpaperCategory item) {
            this.item = item;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        class CategoryClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Denial does nothing, so the gallery opens only after both permissions are
                // granted.
                PermissionHelper.requestPermissions(activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startGallery();
                    }

                    @Override
                    public void onDenied(boolean alwaysDeniedPermission) {
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }

            @SuppressLint("WrongConstant")
            private void startGallery() {
                Intent intent;
                // The item's parallax flag decides which of the two activities opens.
                if (item.isParallax()) {
                    intent = new Intent(activity, ParallaxWallActivity.class);
                } else {
                    intent = new Intent(activity, WallPGalleryActivity.class);
                }

                // "CAT_INDEX" carries the adapter position, not an id, so the opened screen has to
                // list the categories in the same order.
                intent.putExtra("CAT_INDEX", position);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }
}
