/*
 * Shows theme cards in a RecyclerView from a static list of ThemeItem objects. Binding a card
 * loads its preview with Ion, using a randomly chosen placeholder, and shows the coin cost when
 * coins are enabled. It also shortens long names and formats the hit count. Tapping the thumbnail
 * area, the download icon or the bottom bar opens DownloadThemeActivity with the theme's fields as
 * extras. The taps share one 400 ms debounce timestamp.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.koushikdutta.ion.Ion;
import com.tenor.android.core.util.AbstractUIUtils;

import java.util.ArrayList;
import java.util.Random;

import coins.CoinManager;
import config.AppConstants;
import model.ThemeItem;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private Activity activity;
    /**
     * Static, so every constructor call replaces the list seen by all instances.
     */
    public static ArrayList<ThemeItem> themes;
    /**
     * Shared by every row and all three listeners. A tap anywhere blocks other taps for 400 ms.
     */
    public long lastClickTime = 0;
    CoinManager themeHelper;
    private Random random;
    /**
     * Twenty placeholder drawables, and nextInt(loadingImages.length) picks an index from 0 to 19.
     */
    int[] loadingImages = {
            R.drawable.theme_loding1,
            R.drawable.theme_loding2,
            R.drawable.theme_loding3,
            R.drawable.theme_loding4,
            R.drawable.theme_loding5,
            R.drawable.theme_loding6,
            R.drawable.theme_loding7,
            R.drawable.theme_loding8,
            R.drawable.theme_loding9,
            R.drawable.theme_loding10,
            R.drawable.theme_loding11,
            R.drawable.theme_loding12,
            R.drawable.theme_loding13,
            R.drawable.theme_loding14,
            R.drawable.theme_loding15,
            R.drawable.theme_loding16,
            R.drawable.theme_loding17,
            R.drawable.theme_loding18,
            R.drawable.theme_loding19,
            R.drawable.theme_loding20,

    };

    public ThemeAdapter(Activity activity, ArrayList<ThemeItem> themes) {
        this.activity = activity;
        this.themes = themes;
        this.themeHelper = new CoinManager(activity.getApplicationContext());

    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The whole bind is inside one try. An exception, such as a non-numeric hit count, skips
        // the rest of the bind, including setting the click listeners.
        try {
            final ThemeItem theme = themes.get(position);
            random = new Random();
            int index = random.nextInt(loadingImages.length);

            // The placeholder and the error image use the same index, so a failed load keeps
            // showing the placeholder.
            Ion.with(activity)
                    .load(theme.getPreviewUrl())
                    .withBitmap()
                    .placeholder(loadingImages[index])
                    .error(loadingImages[index])
                    .intoImageView(holder.thumbImage);

            if (themeHelper.isCoinEnabled()) {
                holder.coinsLayout.setVisibility(View.VISIBLE);
                holder.coinsText.setText(theme.getReward().toUpperCase() + " ");
                // The coin icon is hidden once the reward is unlocked, but the uppercased reward
                // text is still shown.
                if (CoinManager.isUnlocked(theme.getReward())) {
                    holder.coinIcon.setVisibility(View.GONE);
                } else {
                    holder.coinIcon.setVisibility(View.VISIBLE);
                }


            } else {
                holder.coinsLayout.setVisibility(View.GONE);
            }

            // A name longer than 20 characters is cut to its first 19 plus "...". A 25-character
            // name becomes 22 characters, and one of exactly 20 is shown whole.
            if (theme.getDisplayName().length() > 20) {
                holder.themeName.setText(theme.getDisplayName().substring(0, 19) + "...");
            } else {
                holder.themeName.setText(theme.getDisplayName());
            }

            // "0" is shown as is and "150" becomes "150+". A non-numeric value throws and is
            // caught by the outer catch.
            if (Integer.parseInt(theme.getUserHits()) > 0) {
                holder.userHits.setText(theme.getUserHits() + "+");
            } else {
                holder.userHits.setText(theme.getUserHits());
            }

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // elapsedRealtime is monotonic, so changing the clock does not affect the 400
                    // ms window.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 400)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    try {
                        openThemeDownload(theme);
                    } catch (Exception e) {
                        openThemeDownload(theme);
                    }


                }
            });

            holder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 400)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    try {
                        openThemeDownload(theme);
                    } catch (Exception e) {
                        openThemeDownload(theme);
                    }

                }
            });

            holder.bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 400)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    try {
                        openThemeDownload(theme);
                    } catch (Exception e) {
                        openThemeDownload(theme);
                    }


                }
            });
        } catch (Exception ignored) {

        }
    }


    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it applies the layout_* attributes and
        // leaves attaching to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_theme_download, parent, false);
        return new ThemeViewHolder(itemView);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public ImageView thumbImage, downloadIcon, coinIcon;
        RelativeLayout bottomView;
        TextView themeName, userHits, coinsText;
        RelativeLayout rlView, coinsLayout;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.themeName = (TextView) itemView.findViewById(R.id.tv_theme_name);
            this.userHits = (TextView) this.rootView.findViewById(R.id.tv_userhits);
            this.downloadIcon = (ImageView) this.rootView.findViewById(R.id.iv_download);
            this.thumbImage = (ImageView) this.rootView.findViewById(R.id.iv_thumb);
            this.bottomView = (RelativeLayout) this.rootView.findViewById(R.id.rl_bottom_view);
            this.rlView = (RelativeLayout) this.rootView.findViewById(R.id.rlview);
            this.coinsText = (TextView) itemView.findViewById(R.id.tv_coins);
            this.coinIcon = (ImageView) itemView.findViewById(R.id.coin_icon);
            this.coinsLayout = (RelativeLayout) itemView.findViewById(R.id.lay_coins);

            // The card is half the screen wide and that width minus marginDp (converted to pixels)
            // tall. With a screenWidth of 1080 and a margin of 30 px, it is 540 by 510.
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(AppConstants.screenWidth/2, (AppConstants.screenWidth/2) - AbstractUIUtils.dpToPx(activity, AppConstants.marginDp));
            rlView.setLayoutParams(layoutParams);

        }

    }

    /**
     * Copies the theme's fields into extras. Both "url" and "pkg_name" carry the package name, and
     * "from_flg" is always "Animated".
     */
    public void openThemeDownload(ThemeItem theme) {
        final Intent downloadTheme = new Intent(activity, DownloadThemeActivity.class);
        downloadTheme.putExtra("preview", theme.getPreviewUrl());
        downloadTheme.putExtra("name", theme.getName());
        downloadTheme.putExtra("display_name", theme.getDisplayName());
        downloadTheme.putExtra("url", theme.getPackageName());
        downloadTheme.putExtra("pkg_name", theme.getPackageName());
        downloadTheme.putExtra("img_preview", theme.getImagePreview());
        downloadTheme.putExtra("theme_direct_download_link", theme.getDirectDownloadLink());
        downloadTheme.putExtra("theme_direct_available", theme.getDirectAvailable());
        downloadTheme.putExtra("is_download", theme.getIsDownload());
        downloadTheme.putExtra("from_flg", "Animated");
        downloadTheme.putExtra("is_reward", theme.getReward());
        activity.startActivity(downloadTheme);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while the static list is null, so the RecyclerView shows no rows.
        if (themes != null) {
            return themes.size();
        } else {
            return 0;
        }

    }

}
