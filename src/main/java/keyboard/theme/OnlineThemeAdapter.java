/*
 * Lists downloadable themes as cards sized to half the screen width. Each bind loads the preview
 * (Ion for ".gif" URLs, Picasso otherwise) with a randomly picked loading drawable as placeholder
 * and error image. It shows a coin label when coins are enabled, trims long names and formats the
 * user hit count. The card, the bottom bar and the download icon all call `startDownload`, which
 * opens `DownloadThemeActivity` with the theme's fields. These three share one `lastClickTime`, so
 * a tap within 400 ms of the last accepted tap anywhere in the adapter is dropped.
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
import com.squareup.picasso.Picasso;
import com.tenor.android.core.util.AbstractUIUtils;

import coins.CoinManager;
import config.AppConstants;
import model.ThemeItem;

import java.util.ArrayList;
import java.util.Random;

public class OnlineThemeAdapter extends RecyclerView.Adapter<OnlineThemeAdapter.OnlineThemeHolder>
{
    /**
     * Static, so the constructor's `this.themes` assignment writes a value shared by every
     * instance; the most recently constructed adapter's list is what all of them read.
     */
    public static ArrayList<ThemeItem> themes;
    private Activity activity;
    /**
     * One timestamp for all rows and all three listeners, so the debounce is adapter-wide rather
     * than per view.
     */
    public long lastClickTime = 0L;
    /**
     * Twenty loading drawables; each bind picks one to use as both placeholder and error image.
     */
    int[] loadingImages = {R.drawable.theme_loding1,R.drawable.theme_loding2,R.drawable.theme_loding3,R.drawable.theme_loding4,R.drawable.theme_loding5,R.drawable.theme_loding6,R.drawable.theme_loding7,R.drawable.theme_loding8,R.drawable.theme_loding9,R.drawable.theme_loding10,
            R.drawable.theme_loding11,R.drawable.theme_loding12,R.drawable.theme_loding13,R.drawable.theme_loding14,R.drawable.theme_loding15,R.drawable.theme_loding16,R.drawable.theme_loding17,R.drawable.theme_loding18,R.drawable.theme_loding19,R.drawable.theme_loding20};
    private Random random;
    /**
     * Built once from the application context and asked on every bind whether coins are enabled.
     */
    CoinManager helper;

    public OnlineThemeAdapter(Activity activity, ArrayList<ThemeItem> themes)
    {
        this.activity = activity;
        this.themes = themes;
        helper = new CoinManager(activity.getApplicationContext());
    }
    /**
     * Looks views up once; the card size is fixed here from the screen width in `AppConstants`, so
     * it is not updated when bound.
     */
    class OnlineThemeHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        TextView nameText, userHitsText;
        ImageView thumbnail, downloadIcon, coinIcon;
        RelativeLayout cardLayout,bottomLayout, coinsLayout;
        TextView coinsText;
        public OnlineThemeHolder(View view)
        {
            super(view);
            rootView = view;
            cardLayout = (RelativeLayout) view.findViewById(R.id.rlview);
            nameText = (TextView) rootView.findViewById(R.id.tv_theme_name);
            userHitsText = (TextView) rootView.findViewById(R.id.tv_userhits);
            downloadIcon = (ImageView) rootView.findViewById(R.id.iv_download);
            thumbnail = (ImageView) rootView.findViewById(R.id.iv_thumb);
            bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_view);
            coinsText = (TextView) view.findViewById(R.id.tv_coins);
            coinIcon = view.findViewById(R.id.coin_icon);
            coinsLayout = (RelativeLayout) view.findViewById(R.id.lay_coins);

            // Width is half of screenWidth, and height is half minus the margin converted from dp.
            // With screenWidth 1080 and an 8 dp margin at density 2, the card is 540 x 524.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstants.screenWidth /2, AppConstants.screenWidth /2 - AbstractUIUtils.dpToPx(activity,AppConstants.marginDp));
            cardLayout.setLayoutParams(params);

        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(OnlineThemeHolder holder, int position)
    {
        // Any exception during binding is swallowed, which leaves the holder with what it showed
        // before, including listeners from an earlier bind if it was recycled.
        try {
            ThemeItem item = themes.get(position);
            // A new `Random` on each bind; `index` falls in 0..19.
            random = new Random();
            int index = random.nextInt(loadingImages.length);
            // The ".gif" suffix check is case-sensitive, so ".GIF" URLs go to Picasso.
            if(item.getPreviewUrl().endsWith(".gif"))
            {
                Ion.with(activity).load(item.getPreviewUrl()).withBitmap().placeholder(loadingImages[index]).error(loadingImages[index]).intoImageView(holder.thumbnail);
            }
            else{
            Picasso.get().load(item.getPreviewUrl()).placeholder(loadingImages[index]).error(loadingImages[index]).into(holder.thumbnail);}

            // With coins disabled, the whole coin layout is hidden and no tag text is set.
            if(helper.isCoinsEnabled())
            {
                holder.coinsLayout.setVisibility(View.VISIBLE);
                // The tag is upper-cased with a trailing space, so "abc" shows as "ABC ".
                holder.coinsText.setText(item.getTag().toUpperCase()+" ");

                // The coin icon is shown only for tags not yet purchased; `isPurchased` is static
                // and looked up by tag.
                if(CoinManager.isPurchased(item.getTag())) holder.coinIcon.setVisibility(View.GONE);
                else holder.coinIcon.setVisibility(View.VISIBLE);

            }
            else holder.coinsLayout.setVisibility(View.GONE);

            // Names over 20 characters keep their first 19 characters plus "...", so a
            // 25-character name shows as 22 characters.
            if(item.getDisplayName().length()>20)
            {
                holder.nameText.setText(item.getDisplayName().substring(0,19)+"...");
            }
            else  holder.nameText.setText(item.getDisplayName());
            // getUserHits() must parse as an int, or the outer catch ends the bind before the
            // listeners are set. A positive value gets a "+", so "50" shows as "50+".
            if(Integer.parseInt(item.getUserHits())>0)holder.userHitsText.setText(item.getUserHits()+"+");
            else  holder.userHitsText.setText(item.getUserHits());

            // `item` is the bind-time local, so the listener starts the download for the theme
            // shown in this row.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    long curClickTime = SystemClock.elapsedRealtime();
                    // With `lastClickTime` at 1000 ms, a tap at 1300 is ignored and a tap at 1400
                    // is accepted and becomes the new baseline.
                    if ((curClickTime - lastClickTime) >= 400L) {

                        lastClickTime = SystemClock.elapsedRealtime();

                        // If the first call throws, `startDownload` runs once more with the same
                        // item; an exception from that second call is not caught here.
                        try {
                            startDownload(item);
                        }
                        catch (Exception e)
                        {
                            startDownload(item);
                        }

                    }
                }
            });
            // Same debounce and download path as the icon, so tapping anywhere on the card opens
            // the theme.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    long curClickTime = SystemClock.elapsedRealtime();
                    if ((curClickTime - lastClickTime) >= 400L) {

                        lastClickTime = SystemClock.elapsedRealtime();

                        try {
                            startDownload(item);
                        }
                        catch (Exception e)
                        {
                            startDownload(item);
                        }

                    }
                }
            });
            // The bottom bar repeats the same handler and shares the same timestamp.
            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    long curClickTime = SystemClock.elapsedRealtime();
                    if ((curClickTime - lastClickTime) >= 400L) {

                        lastClickTime = SystemClock.elapsedRealtime();

                        try {
                            startDownload(item);
                        }
                        catch (Exception e)
                        {
                            startDownload(item);
                        }

                    }
                }
            });
        } catch (Exception e)
        {
        }
    }

    /**
     * Packs the theme's fields into extras for `DownloadThemeActivity`. Both "url" and "pkg_name"
     * carry the package name, "from_flg" is "Animated" for ".gif" previews and "Trending"
     * otherwise, and "is_reward" carries the tag.
     */
    public void startDownload(ThemeItem item)
    {
        Intent intent = new Intent(activity, DownloadThemeActivity.class);
        intent.putExtra("preview", item.getPreviewUrl());
        intent.putExtra("name",item.getName());
        intent.putExtra("display_name",item.getDisplayName());
        intent.putExtra("url", item.getPackageName());
        intent.putExtra("pkg_name", item.getPackageName());
        intent.putExtra("img_preview", item.getImagePreview());
        intent.putExtra("theme_direct_download_link", item.getDirectDownloadLink());
        intent.putExtra("theme_direct_available", item.getDirectAvailable());
        intent.putExtra("is_download", item.getIsDownload());
        intent.putExtra("from_flg", item.getPreviewUrl().endsWith(".gif")?"Animated":"Trending");
        intent.putExtra("is_reward", item.getTag());
        activity.startActivity(intent);
    }

@Override
public OnlineThemeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so card layout params resolve, but `RecyclerView` attaches the
        // view.
        return new OnlineThemeHolder(LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_online_theme_download, viewGroup, false));
        }

        @Override
        public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return themes!=null?themes.size():0;
        }
}
