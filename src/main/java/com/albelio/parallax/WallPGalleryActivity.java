/*
 * Shows the category named by the "CAT_INDEX" extra as a three-column grid of images loaded by
 * Glide. The category is looked up once in onCreate and the inline adapter binds directly from it.
 * A tap starts WallPPreviewImageActivity with the category index as "SECTION" and the tapped
 * position as "POSITION", so the preview looks up the same registered category.
 */
package com.albelio.parallax;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.albelio.WallPPreviewImageActivity;
import com.albelio.WallpaperCategory;
import com.albelio.WallpaperItem;
import com.albelio.WallpaperUtils;
import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;

import config.PrefKeys;

/**
 * The images of the category given by "CAT_INDEX" in a grid; a tap opens the image in
 * WallPPreviewImageActivity.
 */
public class WallPGalleryActivity extends BaseActivity {
    private WallpaperCategory category;
    /**
     * Kept as a field because each bind needs it to build the location of remote items.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_pgallery);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Final because the click listeners read it later; a missing extra gives category 0.
        final int catIndex = getIntent().getIntExtra("CAT_INDEX", 0);
        category = WallpaperCategory.getCategory(catIndex);
        // An index outside the registered categories ends the screen before any layout work.
        if (category == null) {
            finish();
            return;
        }
        setTitle(category.getTitle());
        RecyclerView grid = (RecyclerView) findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated cell.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall_gallery, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                WallpaperItem item = category.getItem(position);
                // Remote items are turned into a full location from the stored prefs; local items
                // are loaded from their path as is.
                String path = item.isRemote() ? WallpaperUtils.getRemotePath(item.getPath(), prefs) : item.getPath();
                // The loading drawable stays in the cell until Glide has the image.
                Glide.with(WallPGalleryActivity.this).load(path).placeholder(R.drawable.wall_loading_land1).into((ImageView) holder.itemView.findViewById(R.id.imageView));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WallPGalleryActivity.this, WallPPreviewImageActivity.class);
                        intent.putExtra("SECTION", catIndex);
                        // The position is read when the click happens, from the holder, instead of
                        // being captured at bind time.
                        intent.putExtra("POSITION", holder.getAdapterPosition());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The grid has exactly one cell per wallpaper of the category.
                return category.getItems().length;
            }
        });
    }
}
