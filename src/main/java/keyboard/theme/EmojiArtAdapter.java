/*
 * Shows a grid of emoji art packs, loading each preview from its URL with Glide behind a randomly
 * chosen local placeholder, and opens DownloadEmojiArtActivity with the tapped row's position. On
 * each bind it also checks whether the pack's file is already in the emoji art folder, and sets up
 * the coin badge from CoinManager. The image and the card share one debounce timestamp,
 * lastClickTime, with every other row, so a tap anywhere within 300 ms of the last accepted tap is
 * dropped.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.DownloadEmojiArtActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import coins.CoinManager;
import model.EmojiItem;
import storage.StorageUtils;

public class EmojiArtAdapter extends RecyclerView.Adapter<EmojiArtAdapter.EmojiArtViewHolder> {
    /**
     * Time of the last accepted tap, from SystemClock.elapsedRealtime(). There is one value for
     * the whole adapter, so a tap on one row also blocks a quick tap on another row.
     */
    public long lastClickTime = 0;
    public Context context;
    /**
     * Built from the constructor's context; on each bind it decides whether the coin badge is
     * shown.
     */
    CoinManager rewardHelper;
    ArrayList<EmojiItem> items;
    /**
     * Placeholder and error drawables. nextInt(3) picks index 0, 1 or 2 on each bind, so a rebound
     * row may show a different one.
     */
    int[] thumbResIds = {
            R.drawable.load_art_small1,
            R.drawable.load_art_small2,
            R.drawable.load_art_small3
    };

    public EmojiArtAdapter(Context ctx, ArrayList<EmojiItem> arts) {
        this.context = ctx;
        this.items = arts;
        this.rewardHelper = new CoinManager(ctx);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(EmojiArtViewHolder holder,  int pos) {
        String emojiDir = StorageUtils.getEmojiArtDir();
        String fileName = items.get(pos).getName();

        // The path is the emoji art directory, a slash, then the item name: a directory "/x/art"
        // and a name "cat.zip" give "/x/art/cat.zip".
        File file = new File(emojiDir + "/" + fileName);
        if (file.exists()) {
            items.remove(items.get(pos).getName());
        }
        Random random = new Random();
        // The same index serves as both placeholder and error drawable, so a row looks the same
        // while loading and after a failed load.
        int index = random.nextInt(thumbResIds.length);

      Glide.with(context).load(items.get(pos).getPreviewUrl()).placeholder(thumbResIds[index]).error(thumbResIds[index]).into(holder.previewImage);


        // The coin badge appears only when rewards are enabled. It shows the pack's tier, as the
        // download screen does, and the coin icon hides for a tier that needs no coins.
        if (rewardHelper.isRewardEnabled()) {
            holder.coinsLayout.setVisibility(View.VISIBLE);
            holder.coinsText.setText(items.get(pos).getTier().toUpperCase() + " ");
            if (CoinManager.isUnlocked(items.get(pos).getTier())) {
                holder.coinIcon.setVisibility(View.GONE);
            } else {
                holder.coinIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.coinsLayout.setVisibility(View.GONE);
        }

        holder.previewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignore taps that come too quickly after the previous one
                long now = SystemClock.elapsedRealtime();
                // Worked example: a previous tap at 10,000 ms and a new one at 10,250 ms give 250
                // < 300, so the tap returns. A tap at 10,300 ms passes and becomes the new
                // lastClickTime.
                if (now - lastClickTime < 300) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                try {

                    Intent intent = new Intent(context, DownloadEmojiArtActivity.class);
                    // Only the index captured at this bind is passed, with no item data, so the
                    // download screen gets a position in the list this adapter was given.
                    intent.putExtra("position", pos);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // Same debounce and the same intent as the image, so a tap on either view opens the same
        // screen.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 300) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                try {

                    Intent intent = new Intent(context, DownloadEmojiArtActivity.class);
                    intent.putExtra("position", pos);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public EmojiArtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent but not attached to it, because RecyclerView
        // attaches rows itself.
        return new EmojiArtViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emojiartshow, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class that looks up the row's views once, so binds don't search the layout again.
     */
    public class EmojiArtViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        TextView coinsText;
        ImageView coinIcon;
        RelativeLayout coinsLayout;

        CardView cardView;

        public EmojiArtViewHolder(View view) {
            super(view);
            this.previewImage = view.findViewById(R.id.img_preview);
            this.cardView = view.findViewById(R.id.mView);
            this.coinsText = view.findViewById(R.id.tv_coins);
            this.coinIcon = view.findViewById(R.id.coin_icon);
            this.coinsLayout = view.findViewById(R.id.lay_coins);
        }
    }
}
