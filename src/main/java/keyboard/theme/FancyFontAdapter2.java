/*
 * Lists online fancy fonts, each shown either as a preview image or as its name, with an icon
 * telling whether the font is already downloaded. A font counts as downloaded when its name is a
 * key in DefaultValues.downloadedFonts; this is checked when a row is bound and again when it is
 * tapped. A tap on a font not yet downloaded hands the FontItem to
 * DownloadFancyFontActivity.instance, which must exist by then. A tap on a downloaded font only
 * shows a toast.
 */
package keyboard.theme;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.DownloadFancyFontActivity;
import defaults.DefaultValues;
import model.FontItem;

import java.util.ArrayList;

public class FancyFontAdapter2 extends RecyclerView.Adapter < FancyFontAdapter2.FancyFontViewHolder > {

    ArrayList < FontItem > fonts;
    Activity activity;

    public FancyFontAdapter2(Activity activity, ArrayList < FontItem > fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    public FontItem getFont(int position) {
        return fonts.get(position);
    }

    @Override
    public FancyFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_fancyfont, parent, false);
        return new FancyFontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FancyFontViewHolder holder, final int position) {
        // The icon reflects the map at bind time and changes only when the row is rebound, for
        // example after notifyDataSetChanged.
        if (DefaultValues.downloadedFonts.keySet().contains(getFont(position).name)) {
            holder.fontIcon.setBackgroundResource(R.drawable.ic_save);
        } else {
            holder.fontIcon.setBackgroundResource(R.drawable.ic_download);
        }

        // Both branches set both views' visibility, so a recycled row never keeps the other kind's
        // view showing.
        if (getFont(position).isImage) {
            holder.nameText.setVisibility(View.GONE);
            holder.backgroundImage.setVisibility(View.VISIBLE);
            Glide.with(activity)
                .load(getFont(position).imageUrl)
                .into(holder.backgroundImage);
        } else {
            holder.backgroundImage.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(getFont(position).name);
        }

        // The listener captures the position given at this bind, and each bind replaces the
        // previous listener with a new one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here, so a font downloaded after the row was bound gets the toast
                // instead of a second download.
                if (DefaultValues.downloadedFonts.keySet().contains(getFont(position).name)) {
                    Toast.makeText(activity, "already downloaded..!", Toast.LENGTH_SHORT).show();
                } else {
                    DownloadFancyFontActivity.instance.downloadFont(getFont(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    class FancyFontViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView fontIcon;
        TextView nameText;
        RelativeLayout itemLayout;
        ImageView backgroundImage;

        public FancyFontViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            fontIcon = (ImageView)root.findViewById(R.id.imageView1);
            nameText = (TextView)root.findViewById(R.id.textView1);
            itemLayout = (RelativeLayout)root.findViewById(R.id.rl_item);
            backgroundImage = (ImageView)root.findViewById(R.id.iv_fancy_bg);
        }
    }
}
