/*
 * Shows online themes as a grid of preview cards with a name, a hit count and, when coins are
 * enabled, the reward. Tapping a card's download icon, thumbnail or bottom strip opens
 * DownloadThemeActivity through startDownload, passing that theme's details as extras. All three
 * areas on every card share one lastClickTime, so they form a single debounce for the whole list.
 * Each card's size is fixed when its holder is built, from AppConstants values and the adapter's
 * activity.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.DownloadThemeActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tenor.android.core.util.AbstractUIUtils;
import coins.CoinManager;
import model.ThemeItem;
import config.AppConstants;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.Random;

public class ThemeDownloadAdapter extends RecyclerView.Adapter < ThemeDownloadAdapter.ThemeViewHolder > {

    Context context;
    ArrayList < ThemeItem > themes;
    /**
     * Launches DownloadThemeActivity and supplies the context for the dp conversion in
     * ThemeViewHolder.
     */
    BaseActivity activity;
    CoinManager userManager;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call replaces it.
     */
    private View currentView;
    int[] loadingImages = {
        R.drawable.theme_loding1, R.drawable.theme_loding2,
        R.drawable.theme_loding3, R.drawable.theme_loding4,
        R.drawable.theme_loding5, R.drawable.theme_loding6,
        R.drawable.theme_loding7,
        R.drawable.theme_loding8, R.drawable.theme_loding9,
        R.drawable.theme_loding10, R.drawable.theme_loding11,
        R.drawable.theme_loding12,
        R.drawable.theme_loding13, R.drawable.theme_loding14,
        R.drawable.theme_loding15, R.drawable.theme_loding16,
        R.drawable.theme_loding17,
        R.drawable.theme_loding18, R.drawable.theme_loding19,
        R.drawable.theme_loding20
    };
    private Random random;
    /**
     * Public and shared by all rows, so any tap restarts the window for every card.
     */
    public long lastClickTime = 0;

    /**
     * packName is accepted but not stored. CoinManager is built once here and read on every bind.
     */
    public ThemeDownloadAdapter(Context context, ArrayList < ThemeItem > themes, String packName, BaseActivity baseActivity) {
        this.context = context;
        this.themes = themes;
        this.activity = baseActivity;
        this.userManager = new CoinManager(context);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(final ThemeViewHolder holder, int position) {
        final ThemeItem theme = themes.get(position);
        // A new Random on each bind picks one of the twenty loading drawables as the placeholder.
        random = new Random();
        // RESOURCE keeps the decoded preview in Glide's disk cache, while skipMemoryCache bypasses
        // the memory cache, so each bind loads from disk or network.
        Glide.with(context)
            .load(theme.getPreviewUrl())
            .placeholder(loadingImages[random.nextInt(loadingImages.length)])
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(true)
            .into(holder.thumbImage);

        if (userManager.isCoinEnabled()) {
            holder.coinsLayout.setVisibility(View.VISIBLE);
            // The reward is shown upper-cased with a trailing space, and the coin icon hides when
            // CoinManager.isFree accepts the reward.
            holder.coinsText.setText(theme.getReward().toUpperCase() + " ");
            if (CoinManager.isFree(theme.getReward())) {
                holder.coinIcon.setVisibility(View.GONE);
            } else {
                holder.coinIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Only the layout is hidden; its text and icon keep whatever an earlier bind of a
            // recycled row set.
            holder.coinsLayout.setVisibility(View.GONE);
        }

        // Names over 20 characters keep their first 19 plus "...", so a 25-character name shows as
        // 22 characters; a 20-character name shows whole.
        if (theme.getDisplayName().length() > 20) {
            holder.nameText.setText(theme.getDisplayName().substring(0, 19) + "...");
        } else {
            holder.nameText.setText(theme.getDisplayName());
        }

        // getUserHits must be an integer string, since parseInt throws otherwise. "12" shows as
        // "12+", while "0" or a negative count shows as given.
        if (Integer.parseInt(theme.getUserHits()) > 0) {
            holder.hitsText.setText(theme.getUserHits() + "+");
        } else {
            holder.hitsText.setText(theme.getUserHits());
        }

        // clicks within 700 ms of the previous one are ignored
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window covers taps on all three areas of every card, since they share
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // If the first call throws, it runs once more; an exception from the retry is not
                // caught.
                try {
                    startDownload(theme);
                } catch (Exception e) {
                    startDownload(theme);
                }
            }
        });

        holder.thumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    startDownload(theme);
                } catch (Exception e) {
                    startDownload(theme);
                }
            }
        });

        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    startDownload(theme);
                } catch (Exception e) {
                    startDownload(theme);
                }
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_online_theme_download, parent, false);
        return new ThemeViewHolder(currentView);
    }

    /**
     * Builds the intent from the theme's fields and launches it from activity. Both "url" and
     * "pkg_name" carry getPackageName(), and "from_flg" is always "Search".
     */
    public void startDownload(ThemeItem theme) {
        Intent downloadIntent = new Intent(activity, DownloadThemeActivity.class);
        downloadIntent.putExtra("preview", theme.getPreviewUrl());
        downloadIntent.putExtra("name", theme.getName());
        downloadIntent.putExtra("display_name", theme.getDisplayName());
        downloadIntent.putExtra("url", theme.getPackageName());
        downloadIntent.putExtra("pkg_name", theme.getPackageName());
        downloadIntent.putExtra("img_preview", theme.getImagePreview());
        downloadIntent.putExtra("theme_direct_download_link", theme.getDirectDownloadLink());
        downloadIntent.putExtra("theme_direct_available", theme.getDirectAvailable());
        downloadIntent.putExtra("is_download", theme.getIsDownload());
        downloadIntent.putExtra("from_flg", "Search");
        downloadIntent.putExtra("is_reward", theme.getReward());
        activity.startActivity(downloadIntent);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        View root;
        RelativeLayout thumbLayout;
        RelativeLayout bottomLayout;
        ImageView thumbImage;
        TextView nameText;
        TextView hitsText;
        ImageView downloadIcon;
        TextView coinsText;
        ImageView coinIcon;
        RelativeLayout coinsLayout;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            thumbLayout = (RelativeLayout) itemView.findViewById(R.id.rlview);
            nameText = (TextView)root.findViewById(R.id.tv_theme_name);
            hitsText = (TextView)root.findViewById(R.id.tv_userhits);
            downloadIcon = (ImageView)root.findViewById(R.id.iv_download);
            thumbImage = (ImageView)root.findViewById(R.id.iv_thumb);
            bottomLayout = (RelativeLayout)root.findViewById(R.id.rl_bottom_view);
            coinsText = (TextView) itemView.findViewById(R.id.tv_coins);
            coinIcon = (ImageView) itemView.findViewById(R.id.coin_icon);
            coinsLayout = (RelativeLayout) itemView.findViewById(R.id.lay_coins);

            // Width is half the screen, and height is half the screen minus marginDp in
            // pixels. For example, a width of 1080 and a 60 px offset give 540 x 480.
            // AppConstants.screenWidth must be set before rows are created.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppConstants.screenWidth / 2,
                AppConstants.screenWidth / 2 - AbstractUIUtils.dpToPx(activity, AppConstants.marginDp));

            // The new params carry no margins or alignment rules, so any set for thumbLayout in
            // the layout file are replaced.
            thumbLayout.setLayoutParams(layoutParams);
        }
    }
}
