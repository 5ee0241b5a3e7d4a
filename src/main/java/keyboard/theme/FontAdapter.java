/*
 * Lists fonts in a grid and turns a tap into the theme's chosen font, which is written to shared
 * preferences and passed to CreateThemeActivity for the preview. Rows whose type is "system", and
 * row 0, show a text tile whose tap builds a Typeface directly. Other rows show a preview image
 * whose tap first asks for storage permission, then uses the font file already on disk or
 * downloads it with FileDownloader and uses it on success. Every change goes through one shared
 * editor, so keys put in one tap stay pending until the next commit, from chooseFontOnDisk or from
 * the text tile click. After each choice notifyDataSetChanged rebinds all rows so the tick follows
 * the "font_path_tmp" key.
 */
package keyboard.theme;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import config.AppSettings;
import config.PrefKeys;
import download.FileDownloader;
import errors.DownloadError;
import listeners.DownloadCallback;
import listeners.ProgressCallback;
import model.FontItem;
import priority.DownloadPriority;
import storage.StorageUtils;

/**
 * Grid of fonts. Items with style "system" are local font files. Other items are online fonts that
 * are downloaded into getBaseDir() + FONT_FOLDER when tapped. The current choice is kept in the
 * shared prefs editor.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    /**
     * Last typeface built or picked. System rows overwrite it on every bind, and the text tile
     * click sets it again before handing it to the activity.
     */
    public Typeface fontTypeface;
    /**
     * Created once in the constructor and shared by every listener. commit() on it writes all puts
     * made since the last commit, from any row.
     */
    public SharedPreferences.Editor editor;
    Context context;
    ArrayList<FontItem> fonts;
    SharedPreferences prefs;
    private Random random;
    /**
     * Six placeholders, used for both the text tile and the preview image of a row.
     */
    int[] thumbResIds = {
            R.drawable.font_loading_lightyellow,
            R.drawable.font_loading_lightblue,
            R.drawable.font_loading_violet,
            R.drawable.font_loading_pink,
            R.drawable.font_loading_darkorange,
            R.drawable.font_loading_green};

    public FontAdapter(Context context, ArrayList<FontItem> fonts) {
        this.context = context;
        this.fonts = fonts;
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();

    }
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(FontViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (fonts.get(position).getType().equals("system")) {
            holder.textImage.setVisibility(View.VISIBLE);
            holder.previewImage.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            // getFileName() is used here as a full path to a font file, and the Typeface is built
            // during bind, on the main thread.
            fontTypeface = Typeface.createFromFile(fonts.get(position).getFileName());

        } else {
            random = new Random();
            // A new placeholder index is drawn on every bind, so the placeholder can change when a
            // row is rebound.
            int index = random.nextInt(thumbResIds.length);
            // The tick shows only on the row whose file name equals the stored "font_path_tmp".
            // Both chooseFontOnDisk and the text tile click write that key.
            if (!fonts.get(position).getFileName().equals(prefs.getString("font_path_tmp", ""))) {
                holder.tickImage.setVisibility(View.GONE);
            } else {
                holder.tickImage.setVisibility(View.VISIBLE);
            }

            // Outside system rows, row 0 is the default font: it shows the text tile like a system
            // row, and its tap uses Typeface.DEFAULT.
            if (position == 0) {

                fontTypeface = Typeface.DEFAULT;
                holder.textImage.setVisibility(View.VISIBLE);
                holder.previewImage.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
            } else {
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.VISIBLE);
                holder.textImage.setVisibility(View.GONE);
            }
            // Both loads run for every non-system row; the visibility set above decides which of
            // the two views the user sees.
            if (context != null) {
                Glide.with(context).load(R.drawable.font_default_small).placeholder(thumbResIds[index]).into(holder.textImage);
                Glide.with(context).load(fonts.get(position).getPreviewUrl()).placeholder(thumbResIds[index]).into(holder.previewImage);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection runs only from onGranted. onPermissionResult does nothing, so
                    // a denial leaves prefs and the view unchanged.
                    PermissionHelper.requestPermissions(context, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean permanently) {
                        }

                        @Override
                        public void onGranted() {

                            AppSettings.themeChanged = true;

                            // These edits stay pending on the shared editor. In the download
                            // branch they are flushed only by the commit in chooseFontOnDisk, or
                            // by any other commit on the same editor.
                            editor.putString("font_name_tmp", fonts.get(position).getFileName());
                            editor.putInt("selected_pos", position);
                            // If the font is already downloaded, it is chosen at once and all rows
                            // rebind so the tick moves, with no network call.
                            if (new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + fonts.get(position).getFileName()).exists()) {
                                chooseFontOnDisk(position);
                                notifyDataSetChanged();
                            } else {

                                // mkdirs creates the base folder, then the font folder below it,
                                // before the download writes there.
                                if (!(new File(StorageUtils.getBaseDir())).exists()) {
                                    (new File(StorageUtils.getBaseDir())).mkdirs();
                                }

                                if (!new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER).exists()) {
                                    new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER).mkdirs();
                                }


                                if (!(new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + fonts.get(position).getFileName()).exists())) {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }
                                // Download the font file, reporting progress on the item's progress bar
                                FileDownloader.create(
                                        fonts.get(position).getUrl(),
                                        StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER, fonts.get(position).getFileName())
                                        .setTag("downloadTest")
                                        .setPriority(DownloadPriority.MEDIUM)
                                        .build()
                                        .setProgressListener(new ProgressCallback() {
                                            @Override
                                            public void onProgress(long downloadedBytes,
                                                          long totalBytes) {
                                                // Guards against an unknown or zero size, which
                                                // would divide by zero. For example, 512 of 2048
                                                // bytes gives (512*100)/2048 = 25.
                                                if (totalBytes > 0) {
                                                    // The multiplication is done in long before the
                                                    // cast, so large byte counts don't overflow an int.
                                                    int progress = (int) ((downloadedBytes * 100) / totalBytes);
                                                    holder.progressBar.setProgress(progress);
                                                }
                                            }
                                        })
                                        .enqueue(new DownloadCallback() {
                                            @Override
                                            public void onError(final DownloadError error) {

                                                // Only the bar is hidden. The "font_name_tmp" and
                                                // "selected_pos" puts from this tap stay pending on
                                                // the editor and are written by the next commit.
                                                holder.progressBar.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void onSuccess() {
                                                // The tick moves to this font only once the download
                                                // has succeeded, as a font on disk.
                                                chooseFontOnDisk(position);
                                                holder.progressBar.setVisibility(View.GONE);
                                                // Rebinds all rows so the tick and the progress bars
                                                // match the new choice.
                                                notifyDataSetChanged();

                                            }
                                        });
                            }
                        }
                    }, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
                }
            });
        }
        // Set on every row, but it can be tapped only where the text tile is visible: system rows
        // and row 0.
        holder.textImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppSettings.themeChanged = true;

                // Marks the choice as a local font, clearing the online flags that
                // chooseFontOnDisk sets. It stores both the file name and the position, so the
                // tick and later reads agree.
                editor.putBoolean("font_select", false);
                editor.putBoolean("offline_font", true);
                editor.putInt("selected_pos", position);

                editor.putString("font_name_tmp", fonts.get(position).getFileName());

                editor.putInt("font_pos_tmp", position);
                editor.putString("font_path_tmp", fonts.get(position).getFileName());

                // Row 0 keeps Typeface.DEFAULT and sets only "font_style". Other rows also set
                // "from_font" and load the typeface from the file path.
                if (position == 0) {
                    fontTypeface = Typeface.DEFAULT;
                    editor.putString("font_style", "system");
                } else {
                    editor.putString("from_font", "system");
                    editor.putString("font_style", "system");
                    fontTypeface = Typeface.createFromFile(fonts.get(position).getFileName());
                }
                ((CreateThemeActivity) context).applyTypeface(fontTypeface);
                // commit() writes synchronously, so the stored choice is in place before the rows
                // rebind.
                editor.commit();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FontViewHolder(inflater.inflate(R.layout.item_themes_font, parent, false));
    }

    /** Records the font file at position as the chosen font and applies it to the preview. */
    private void chooseFontOnDisk(int position) {
        // Puts the online flags and "font_path_tmp". The commit below also writes any puts still
        // pending from the tap, such as "font_name_tmp" and "selected_pos".
        editor.putInt("font_pos", position);
        editor.putBoolean("font_select", true);
        editor.putBoolean("offline_font", false);
        editor.putString("from_font", "online");
        editor.putString("font_style", "online");
        editor.putString("font_path_tmp", fonts.get(position).getFileName());
        // The commit comes before the preview call, so the stored path is already saved when the
        // activity applies base dir + FONT_FOLDER + file name.
        editor.commit();

        ((CreateThemeActivity) context).applyFontPath(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + fonts.get(position).getFileName());
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list given to the constructor.
        return fonts.size();
    }

    /**
     * Holds the row's views; progressBar is shown only while that row's download is running.
     */
    class FontViewHolder extends RecyclerView.ViewHolder {

        ImageView previewImage, tickImage, textImage;
        RelativeLayout container;
        CircleProgressBar progressBar;

        FontViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_img);
            container = itemView.findViewById(R.id.relImage);
            tickImage = itemView.findViewById(R.id.imageTick);
            textImage = itemView.findViewById(R.id.text);
            progressBar = itemView.findViewById(R.id.progress_download);

        }
    }
}
