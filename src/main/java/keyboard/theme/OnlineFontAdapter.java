/*
 * Shows system and downloadable fonts in a RecyclerView grid and applies the one the user taps.
 * Each bound cell gets two click listeners that pass through a storage-permission request. On
 * grant, a font whose file is already in the font folder is applied at once, while a missing file
 * is fetched by FontDownloadTask. Applying writes the font's position, name and path through the
 * shared editor, commits, and calls notifyDataSetChanged so the tick moves, then opens
 * ThemeTestActivity after 200 ms.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.ThemeTestActivity;
import config.PrefKeys;
import storage.StorageUtils;
import config.AppConstants;
import config.AppSettings;
import model.FontItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class OnlineFontAdapter extends RecyclerView.Adapter<OnlineFontAdapter.FontViewHolder> {
    Context context;
    /**
     * One editor is shared by this adapter, both permission callbacks and every download task, so
     * values put by one path are saved by whichever path commits next.
     */
    SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    ArrayList<FontItem> fonts;

    public OnlineFontAdapter(Context context, ArrayList<FontItem> fonts) {
        this.context = context;
        this.fonts = fonts;
        this.prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * Hides the soft input only when the activity's window has a focused view with a window token.
     * The context must be an Activity for the cast, and a NullPointerException is swallowed.
     */
    public static void hideKeyboard(Context activity) {
        try {
            View view = ((Activity) activity).getWindow().getCurrentFocus();
            if (!(view == null || view.getWindowToken() == null)) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (NullPointerException ee) {
        }
    }

    @SuppressLint({"WrongConstant"})
    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        // The tick follows "selected_pos", which defaults to 0, so the first cell is ticked until
        // a font is applied.
        if (position == prefs.getInt("selected_pos", 0)) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // Type is checked before position, so a system font at position 0 shows textImage without
        // the default drawable. Any other non-system position loads its preview URL through Glide.
        if (this.fonts.get(position).getType().equals("system")) {
            holder.previewView.setVisibility(View.GONE);
            holder.textImage.setVisibility(View.VISIBLE);
            Typeface.createFromFile(this.fonts.get(position).getFileName());
        } else if (position == 0) {
            Glide.with(this.context).load(R.drawable.font_default_big).into(holder.textImage);
            holder.previewView.setVisibility(View.GONE);
            holder.textImage.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this.context).load(this.fonts.get(position).getPreviewUrl()).into(holder.previewView);
            holder.previewView.setVisibility(View.VISIBLE);
            holder.textImage.setVisibility(View.GONE);
        }
        StorageUtils.getBaseDir();
        this.fonts.get(position).getFileName();

        // Both targets check for this font's own file before deciding to download.
        holder.textImage.setOnClickListener(new ItemClickListener(OnlineFontAdapter.this, position, holder));
        // Listeners are rebuilt on every bind, so each captures the position this holder now
        // shows. An image tap and a container tap differ in when AppSettings.fontChanged is set,
        // and in whether a system font gets ticked.
        holder.container.setOnClickListener(new ApplyFontClickListener(OnlineFontAdapter.this, position, holder));
    }


    @Override
    public OnlineFontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allfontonline, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    @Override
    public long getItemId(int itemPosition) {
        return itemPosition;
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView previewView;
        CircleProgressBar progressBar;
        ImageView textImage;
        ImageView checkView;


        FontViewHolder(View view) {
            super(view);
            this.previewView = view.findViewById(R.id.font_preview);
            this.checkView = view.findViewById(R.id.iv_checkbox);
            this.textImage = view.findViewById(R.id.font_txt);
            this.progressBar = view.findViewById(R.id.progress_download);
            this.container = view.findViewById(R.id.liner);
            // Cells are square, a third of the screen width each: a width of 1080 px gives 360 px
            // per side by integer division.
            this.container.setLayoutParams(new RelativeLayout.LayoutParams(AppConstants.screenWidth / 3, AppConstants.screenWidth / 3));
        }
    }

    /**
     * Downloads one font file on a background thread and reports percent progress to the cell's
     * CircleProgressBar. The font is applied on the UI thread only if doInBackground returned no
     * error.
     */
    public class FontDownloadTask extends AsyncTask<String, Integer, String> {
        CircleProgressBar progressBar;
        private final int position;

        public FontDownloadTask(RelativeLayout container, CircleProgressBar progressBar, int position) {
            this.progressBar = progressBar;
            this.position = position;
        }

        @Override
        public String doInBackground(String... strings) {
            String fileName;
            if (!new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER).exists()) {
                new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER).mkdirs();
            }
            fileName = OnlineFontAdapter.this.fonts.get(position).getFileName();
            File fontFile = null;
            try {
                // Resolved before connecting, so a name that escapes the font folder fails with
                // nothing downloaded and fontFile still null.
                fontFile = resolveFontFile(fileName);
                URL url = new URL(OnlineFontAdapter.this.fonts.get(position).getUrl());
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(fontFile);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Percent is computed in long arithmetic: after 4096 of 8192 bytes, 100 * 4096
                    // / 8192 = 50. A content length of 0 throws ArithmeticException, which the
                    // catch turns into a failed download.
                    publishProgress((int) (100L * total / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception exception) {
                // A failed download leaves no partial file and no selection.
                if (fontFile != null) {
                    fontFile.delete();
                }
                // The exception text is the failure signal, and null from the normal path means
                // success.
                return exception.toString();
            }
            return null;
        }

        /**
         * Canonicalizes both paths and rejects any target outside the font folder: a name such as
         * "../x.ttf" resolves to the folder's parent and throws IOException. The separator is
         * appended so a sibling folder whose name merely begins with the font folder's name fails
         * the prefix test.
         */
        private File resolveFontFile(String fileName) throws IOException {
            File base = new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER).getCanonicalFile();
            File target = new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + fileName).getCanonicalFile();
            String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            if (!target.getPath().startsWith(basePath)) {
                throw new IOException("Font file outside font folder: " + fileName);
            }
            return target;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String error) {
            // The bar is hidden on success and on failure alike. On failure no preference is
            // written and no activity opens.
            this.progressBar.setVisibility(View.GONE);
            if (error != null) {
                return;
            }
            AppSettings.fontChanged = true;
            // These are the same keys as the apply path in PermissionGrantCallback. "selected_pos"
            // moves the tick once notifyDataSetChanged rebinds the grid.
            OnlineFontAdapter.this.editor.putInt("selected_pos", this.position);
            OnlineFontAdapter.this.editor.putInt("font_pos", this.position);
            OnlineFontAdapter.this.editor.putString("font_name", OnlineFontAdapter.this.fonts.get(this.position).getFileName());
            OnlineFontAdapter.this.editor.putString("font_name_tmp", OnlineFontAdapter.this.fonts.get(this.position).getFileName());
            OnlineFontAdapter.this.editor.putString("font_path", StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + OnlineFontAdapter.this.fonts.get(this.position).getFileName());
            OnlineFontAdapter.this.editor.commit();
            OnlineFontAdapter.this.notifyDataSetChanged();
            // This Handler posts to the UI thread's looper, because onPostExecute runs there, and
            // the activity opens 200 ms after the commit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OnlineFontAdapter.this.context.startActivity(new Intent(OnlineFontAdapter.this.context, ThemeTestActivity.class));
                }
            }, 200);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.progressBar.setProgress(values[0]);
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPreExecute() {
            super.onPreExecute();
            // The bar is shown only when the file is still absent; both callers start the task
            // only in that case.
            if (!new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + OnlineFontAdapter.this.fonts.get(this.position).getFileName()).exists()) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
