/*
 * Lists effect packs with thumbnails, treats row 0 as the off choice, and ticks the pack saved
 * under animation_path_tmp. Taps go through PackClickListener and PermissionCallback, which
 * download the pack's archive into directory. PackDownloadCallback then stores the path and calls
 * extractPack, and showChoice passes the result on. Those classes use this adapter's context,
 * packs, prefsEditor and directory directly, so one editor serves the whole flow.
 */
package keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import config.PrefKeys;
import storage.StorageUtils;
import model.SoundItem;
import unzip.UnzipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SoundListAdapter extends RecyclerView.Adapter < SoundListAdapter.SoundViewHolder > {

    ArrayList < SoundItem > packs;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int[] loadingImages = {
        R.drawable.effect_loading1, R.drawable.effect_loading2,
        R.drawable.effect_loading3, R.drawable.effect_loading4,
        R.drawable.effect_loading5, R.drawable.effect_loading6
    };
    Random random;
    File directory;

    public SoundListAdapter(Context context, ArrayList < SoundItem > packs) {
        this.context = context;
        this.packs = packs;
        this.prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        // File drops the trailing slash, so callers add '/' themselves when building file names
        // inside it.
        directory = new File(StorageUtils.getEffectsDir() + "/");
    }

    public void extractPack(SoundViewHolder holder, int position) {
        try {
            // The archive is found by getName(), while PermissionCallback names the download from
            // the URL's last segment, so the two must agree. Extraction goes into directory
            // itself. A failure is only printed, and the archive is deleted either way.
            UnzipUtils.unzip(directory.getAbsolutePath() + "/" + packs.get(position).getName() + ".zip", directory.getAbsolutePath(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        new File(directory.getAbsolutePath() + "/" + packs.get(position).getName() + ".zip").delete();
        holder.progressBar.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    /** The editor previews the chosen pack; the Effects screen makes it the keyboard's. */
    void showChoice(String path) {
        if (context instanceof CreateThemeActivity)
            ((CreateThemeActivity) context).showPreview(path);
        else
            prefsEditor.putString("animation_path", path).commit();
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, final int position) {
        String selectedAnimationName = "";
        String animationName = "";
        try {
            // Takes the URL from its last '/', for example /snow.zip. A URL with no '/' or a
            // failing getUrl leaves the name empty.
            animationName = packs.get(position).getUrl().substring(packs.get(position).getUrl().lastIndexOf('/'));
        } catch (Exception e) {}

        try {
            String path = prefs.getString("animation_path_tmp", "");
            // A stored path ending in /snow becomes /snow.zip, to compare with the URL form. With
            // an empty stored path, lastIndexOf gives -1 and substring throws, so the name stays
            // empty and matches only rows whose own name also stayed empty.
            selectedAnimationName = path.substring(path.lastIndexOf('/'));
            selectedAnimationName += ".zip";
        } catch (Exception e) {}

        if (animationName.equals(selectedAnimationName)) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }

        random = new Random();
        // Each bind picks a random one of the six loading drawables as the placeholder.
        int randomIndex = random.nextInt(loadingImages.length);

        if (position == 0) {
            Glide.with(context)
                .load(R.drawable.off_effect)
                .placeholder(loadingImages[randomIndex])
                .into(holder.thumbImage);
            // Row 0 never downloads, so this bind hides its progress bar.
            holder.progressBar.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                .load(packs.get(position).getThumbUrl())
                .placeholder(loadingImages[randomIndex])
                .into(holder.thumbImage);
        }

        // A new listener on each bind carries this row's position and holder, so a recycled holder
        // acts for its current row.
        holder.thumbImage.setOnClickListener(new PackClickListener(this, position, holder));
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allsoundlist, parent, false);
        return new SoundViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    class SoundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        ImageView tickImage;
        public final CircleProgressBar progressBar;

        SoundViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.iv_image);
            tickImage = (ImageView) view.findViewById(R.id.imageTick);
            progressBar = (CircleProgressBar) view.findViewById(R.id.progress_download);
        }
    }
}
