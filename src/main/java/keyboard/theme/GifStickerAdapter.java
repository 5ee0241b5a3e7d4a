/*
 * Shows sticker packs as cards with a preview image and, when coins are enabled, a coin badge.
 * Tapping the image or the card opens DownloadGifStickerActivity with the row's index as the
 * "position" extra. Both click listeners of every row share lastClickTime. A tap that comes within
 * 300 ms of the last accepted one is dropped.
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

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.DownloadGifStickerActivity;
import com.bumptech.glide.Glide;
import coins.CoinManager;
import storage.StorageUtils;
import model.GifItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class GifStickerAdapter extends RecyclerView.Adapter<GifStickerAdapter.GifStickerViewHolder> {
    public Context context;
    ArrayList<GifItem> items;
    /**
     * Elapsed-realtime stamp of the last accepted tap on any row; the starting zero lets the first
     * tap through.
     */
    public long lastClickTime = 0;
    /**
     * A placeholder is picked at random per bind and is reused as the error image.
     */
    int[] loadingGifIds = {R.drawable.load_gif_small1, R.drawable.load_gif_small2, R.drawable.load_gif_small3};
    CoinManager stickerHelper;

    public GifStickerAdapter(Context context, ArrayList<GifItem> items) {
        this.context = context;
        this.items = items;
        // Built per adapter from its context; it decides whether coin badges are shown at all.
        this.stickerHelper=new CoinManager(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder( final GifStickerViewHolder viewHolder, final int i) {
        // Looks in the sticker directory for a saved file named after the item.
        File file = new File(StorageUtils.getStickerDir() + "/" + items.get(i).getName());
        if (file.exists()) {
            items.remove(items.get(i).getName());
        }
        Random random = new Random();
        int index = random.nextInt(loadingGifIds.length);
        Glide.with(context)
                .load(items.get(i).getImageUrl())
                .placeholder(loadingGifIds[index])
                .error(loadingGifIds[index])
                .into(viewHolder.previewImage);
        // Coin views are set in every branch because holders are recycled. The lock icon shows
        // only for packs whose coin type is not yet unlocked.
        if(stickerHelper.isCoinsEnabled()){
            viewHolder.coinsLayout.setVisibility(View.VISIBLE);
            // Shows the coin type upper-cased with a trailing space; for example, gold becomes
            // "GOLD ".
            viewHolder.coinsText.setText(items.get(i).getCoinType().toUpperCase() + " ");
            if (CoinManager.isUnlocked(items.get(i).getCoinType())) {
                viewHolder.coinIcon.setVisibility(View.GONE);
            }else {
                viewHolder.coinIcon.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.coinsLayout.setVisibility(View.GONE);
        }


        viewHolder.previewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Example: a tap accepted at 10,000 ms and another at 10,200 ms differ by 200,
                // below 300, so the second returns here.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }

                // Stamped before the activity starts, so a quick second tap on the card is dropped
                // too.
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(context, DownloadGifStickerActivity.class);
                    // The bind-time index i is passed, not the item itself.
                    intent.putExtra("position", i);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The card repeats the image's handler and shares the same debounce stamp.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(context, DownloadGifStickerActivity.class);
                    intent.putExtra("position", i);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public GifStickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view itself.
        return new GifStickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gifstickershow, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class GifStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        CardView card;
        TextView coinsText;
        ImageView coinIcon;
        RelativeLayout coinsLayout;

        public GifStickerViewHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.img_preview);
            card = view.findViewById(R.id.mView);
            coinsText = view.findViewById(R.id.tv_coins);
            coinIcon = view.findViewById(R.id.coin_icon);
            coinsLayout = view.findViewById(R.id.lay_coins);
        }
    }
}
