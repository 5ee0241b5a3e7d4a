/*
 * Lists online themes in a grid of half-screen tiles, each with a Picasso-loaded preview behind a
 * random placeholder, a shortened name, a hit count and a coin badge. A tap on the tile, its
 * bottom bar or its download icon passes the theme's fields as extras to DownloadThemeActivity
 * through openThemeDownload. The list lives in a static field, so the most recently built adapter
 * sets it for every instance. The three tap targets of all rows share one 400 ms debounce
 * timestamp.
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
import com.squareup.picasso.Picasso;
import com.tenor.android.core.util.AbstractUIUtils;

import java.util.ArrayList;
import java.util.Random;

import coins.CoinManager;
import config.AppConstants;
import model.ThemeItem;

public class ThemeAdapter2 extends RecyclerView.Adapter<ThemeAdapter2.ThemeViewHolder> {

    /**
     * Static: each constructor call replaces it for all instances and for any other code reading
     * ThemeAdapter2.themes. It may be null, which getItemCount treats as an empty list.
     */
    public static ArrayList<ThemeItem> themes;
    private Activity activity;
    private Random random;
    public long lastClickTime = 0;
    CoinManager rewardHelper;
    /**
     * Twenty placeholders. nextInt(20) picks 0 to 19 on each bind, and the same drawable serves as
     * placeholder and error.
     */
    int[] thumbResIds = {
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
            R.drawable.theme_loding20
    };

    public ThemeAdapter2(Activity act, ArrayList<ThemeItem> themes) {
        this.activity = act;
        ThemeAdapter2.themes = themes;
        // Built with the application context, not the activity.
        this.rewardHelper = new CoinManager(act.getApplicationContext());
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(ThemeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Any exception ends the bind where it happens and is dropped. Later steps for that row,
        // such as setting the click listeners, are skipped.
        try {
            // item is final, so the listeners keep the theme bound here rather than reading a
            // later position.
            final ThemeItem item = themes.get(position);
            random = new Random();
            int index = random.nextInt(thumbResIds.length);

            Picasso.get().load(item.getPreviewUrl()).placeholder(thumbResIds[index]).error(thumbResIds[index]).into(holder.thumbImage);

            // The badge text is the reward flag in upper case plus a space. The coin icon hides
            // when CoinManager.isUnlocked returns true for that flag.
            if (rewardHelper.isRewardEnabled()) {
                holder.coinsLayout.setVisibility(View.VISIBLE);
                holder.coinsText.setText(item.getRewardFlag().toUpperCase() + " ");
                if (CoinManager.isUnlocked(item.getRewardFlag())) {
                    holder.coinIcon.setVisibility(View.GONE);
                } else {
                    holder.coinIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.coinsLayout.setVisibility(View.GONE);
            }


            // Names over 20 characters become the first 19 plus "...", so a 25-character name
            // shows as 22 characters. A name of exactly 20 characters shows whole.
            if (item.getDisplayName().length() > 20) {
                holder.nameText.setText(item.getDisplayName().substring(0, 19) + "...");
            } else {
                holder.nameText.setText(item.getDisplayName());
            }
            // getUserHits() must be a numeric string. A positive count gets a "+" suffix, so "120"
            // shows as "120+". A non-numeric value throws NumberFormatException, which the outer
            // catch absorbs before any listener is set.
            if (Integer.parseInt(item.getUserHits()) > 0) {
                holder.hitsText.setText(item.getUserHits() + "+");
            } else {
                holder.hitsText.setText(item.getUserHits());
            }


            // All three tap targets share lastClickTime, so a tap on any of them blocks the others
            // for 400 ms.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore taps that come too quickly after the previous one
                    long now = SystemClock.elapsedRealtime();
                    // Worked example: a tap at 5,000 ms after one at 4,700 ms gives 300 < 400, so
                    // it returns. Only an accepted tap updates lastClickTime.
                    if (now - lastClickTime < 400) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    // If the first call throws, it is tried once more; a second throw propagates
                    // out of onClick.
                    try {
                        openThemeDownload(item);
                    } catch (Exception ignored) {
                        openThemeDownload(item);
                    }
                }
            });

            // Same debounce and action as the download icon.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastClickTime < 400) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    try {
                        openThemeDownload(item);
                    } catch (Exception ignored) {
                        openThemeDownload(item);
                    }
                }
            });


            // Third tap target, with the same debounce and action.
            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastClickTime < 400) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    try {
                        openThemeDownload(item);
                    } catch (Exception ignored) {
                        openThemeDownload(item);
                    }
                }
            });

        } catch (Exception ignored) {
        }

    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, because RecyclerView attaches
        // rows itself.
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_theme_download, parent, false));
    }

    public void openThemeDownload(ThemeItem item) {
        // Both "url" and "pkg_name" carry the package name. "from_flg" is always "Trending", and
        // "is_reward" carries the reward flag.
        Intent intent = new Intent(activity, DownloadThemeActivity.class);
        intent.putExtra("preview", item.getPreviewUrl());
        intent.putExtra("name", item.getName());
        intent.putExtra("display_name", item.getDisplayName());
        intent.putExtra("url", item.getPackageName());
        intent.putExtra("pkg_name", item.getPackageName());
        intent.putExtra("img_preview", item.getImagePreview());
        intent.putExtra("theme_direct_download_link", item.getDirectDownloadLink());
        intent.putExtra("theme_direct_available", item.getDirectAvailable());
        intent.putExtra("is_download", item.getIsDownload());
        intent.putExtra("from_flg", "Trending");
        intent.putExtra("is_reward", item.getRewardFlag());
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        if (themes != null) {
            return themes.size();
        } else {
            return 0;
        }
    }

    /**
     * Inner class because it needs the adapter's activity for the dp-to-pixel conversion.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameText, hitsText;
        RelativeLayout rootLayout;
        ImageView thumbImage;
        ImageView downloadIcon;
        RelativeLayout bottomLayout;
        TextView coinsText;
        ImageView coinIcon;
        RelativeLayout coinsLayout;

        public ThemeViewHolder(View view) {
            super(view);
            itemView = view;

            this.rootLayout = view.findViewById(R.id.rlview);
            this.nameText = itemView.findViewById(R.id.tv_theme_name);
            this.hitsText = itemView.findViewById(R.id.tv_userhits);
            this.downloadIcon = itemView.findViewById(R.id.iv_download);
            this.thumbImage = itemView.findViewById(R.id.iv_thumb);
            this.bottomLayout = itemView.findViewById(R.id.rl_bottom_view);
            this.coinsText = view.findViewById(R.id.tv_coins);
            this.coinIcon = view.findViewById(R.id.coin_icon);
            this.coinsLayout = view.findViewById(R.id.lay_coins);

            // Square-ish tile: half the screen wide, slightly shorter than wide
            RelativeLayout.LayoutParams size = new RelativeLayout.LayoutParams(
                    AppConstants.screenWidth / 2,
                    AppConstants.screenWidth / 2 - AbstractUIUtils.dpToPx(activity, AppConstants.marginDp));
            // Example: with screenWidth 1080 px and marginDp converting to 30 px, the tile is 540
            // by 510 px. A screenWidth of 0 would give zero-size tiles.
            this.rootLayout.setLayoutParams(size);
        }
    }

}
