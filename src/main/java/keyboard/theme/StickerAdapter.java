/*
 * Shows sticker packs as preview cards. Each bind loads the preview URL with Glide using one of
 * three random loading drawables as placeholder and error image. When coins are enabled it shows
 * the upper-cased label and a coin icon unless that label is purchased. Both the preview image and
 * the card open `DownloadStickerActivity` with only the row position as an extra. They share
 * `lastClickTime`, so a second tap within 300 ms of the last accepted one is ignored.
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
import com.lantavel.keyboardmaker.allactivity.DownloadStickerActivity;

import coins.CoinManager;
import model.StickerItem;
import storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    public Context context;
    ArrayList<StickerItem> stickers;
    /**
     * Shared by both listeners on every row, so the debounce covers the whole adapter.
     */
    public long lastClickTime = 0L;
    /**
     * Created from the given context and asked on every bind whether coins are enabled.
     */
    CoinManager helper;
    int[] loadingImages = {R.drawable.load_stk_small1, R.drawable.load_stk_small2, R.drawable.load_stk_small3};

    public StickerAdapter(Context context, ArrayList<StickerItem> stickers)
    {
        this.context = context;
        this.stickers = stickers;
        helper = new CoinManager(context);
    }
    public class StickerHolder extends RecyclerView.ViewHolder
    {
        ImageView preview, coinIcon;
        TextView coinsText;
        RelativeLayout coinsLayout;
        CardView card;
        public StickerHolder(View view)
        {
            super(view);
            preview = (ImageView)view.findViewById(R.id.img_preview);
            card = (CardView)view.findViewById(R.id.mView);
            coinsText = view.findViewById(R.id.tv_coins);
            coinIcon = view.findViewById(R.id.coin_icon);
            coinsLayout = view.findViewById(R.id.lay_coins);
        }
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(StickerHolder holder, final int position)
    {
        // The file checked is the sticker directory plus "/" plus the pack name.
        String stickerDir = StorageUtils.getStickerDir();
        String fileName = stickers.get(position).getPackName();
        File file = new File(stickerDir + "/" + fileName);

        if (file.exists())
        {
            stickers.remove(stickers.get(position).getPackName());
        }

        // `n` falls in 0..2 and picks the same drawable for placeholder and error.
        int n = new Random().nextInt(loadingImages.length);

        Glide.with(context).load(stickers.get(position).getPreviewUrl()).placeholder(loadingImages[n])
                .error(loadingImages[n]).into(holder.preview);




        // With coins disabled the coin layout is hidden and the label is not shown.
        if(helper.isCoinsEnabled())
        {
            holder.coinsLayout.setVisibility(View.VISIBLE);
            // The label is upper-cased with a trailing space, as in the theme list.
            holder.coinsText.setText(stickers.get(position).getLabel().toUpperCase()+" ");

            // The icon is hidden once the label is purchased, so only unpaid packs show a coin.
            if(CoinManager.isPurchased(stickers.get(position).getLabel())) holder.coinIcon.setVisibility(View.GONE);
            else holder.coinIcon.setVisibility(View.VISIBLE);

        }
        else holder.coinsLayout.setVisibility(View.GONE);

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curClickTime = SystemClock.elapsedRealtime();
                // With `lastClickTime` at 2000 ms, a tap at 2250 is ignored and one at 2300 is
                // accepted.
                if ((curClickTime - lastClickTime) >= 300L) {

                    lastClickTime = SystemClock.elapsedRealtime();

                    try {
                        Intent startDownloadingSticker = new Intent(context, DownloadStickerActivity.class);
                        // Only the adapter position goes to the activity, not the sticker item.
                        startDownloadingSticker.putExtra("position", position);
                        context.startActivity(startDownloadingSticker);

                    } catch (Exception e) {

                    }
                }
            }
        });

        // The card repeats the preview's handler, so a tap anywhere on the card opens the same
        // screen.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curClickTime = SystemClock.elapsedRealtime();
                if ((curClickTime - lastClickTime) >= 300L) {

                    lastClickTime = SystemClock.elapsedRealtime();

                    try {
                        Intent intent = new Intent(context, DownloadStickerActivity.class);
                        intent.putExtra("position", position);
                        context.startActivity(intent);

                    } catch (Exception e) {

                    }
                }
            }
        });

    }
    @Override
    public StickerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Inflated against the parent without attaching, so `RecyclerView` adds the card itself.
        return new StickerHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_stickershow, viewGroup, false));
    }

    @Override
    public int getItemCount()
    {
        return stickers.size();
    }
}
