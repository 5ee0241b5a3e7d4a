/*
 * Shows sparkle effects for theme creation as thumbnails, with position 0 as the "off" choice and
 * a tick on the selected item. The selection is a local file path kept under "sparkle_path_tmp" in
 * shared preferences; rows compare the file-name part of their URL with the file-name part of that
 * path. Tapping "off" clears the key. Tapping another item requests storage permissions, then
 * either uses a file already in the sparkles directory or downloads it with `FileDownloader` while
 * showing progress. On success it saves the path, refreshes every row and passes the path to
 * `setBackgroundImage`, so the context must be a `CreateThemeActivity`. The nested callbacks reach
 * the adapter and holder through explicit back references.
 */
package keyboard.theme;

import android.Manifest;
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
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import config.AppSettings;
import download.FileDownloader;
import errors.DownloadError;
import listeners.DownloadCallback;
import listeners.ProgressCallback;
import model.SoundItem;
import priority.DownloadPriority;
import config.PrefKeys;
import storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SparkleAdapter  extends RecyclerView.Adapter<SparkleAdapter.SparkleHolder>
{
    ArrayList<SoundItem> sparkles;
    Context context;
    /**
     * The sparkles directory with a trailing slash; it is only created, if missing, after
     * permissions are granted.
     */
    File sparkleDir;
    int[] effectImages = new int[]{R.drawable.effect_loading1,R.drawable.effect_loading2,R.drawable.effect_loading3,R.drawable.effect_loading4,R.drawable.effect_loading5,R.drawable.effect_loading6};
    SharedPreferences prefs;
    Random random;
    /**
     * One editor is reused for every write, and each write is saved with `commit`, which writes
     * synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    public SparkleAdapter(Context context, ArrayList<SoundItem> sparkles)
    {
        this.context = context;
        this.sparkles = sparkles;
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME,Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sparkleDir = new File(StorageUtils.getSparklesDir() + "/");
    }
    class SparkleHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail,tickIcon;

        public final CircleProgressBar progressBar;
        SparkleHolder(View view)
        {
            super(view);
            thumbnail = (ImageView)view.findViewById(R.id.iv_image);
            tickIcon = (ImageView)view.findViewById(R.id.imageTick);
            progressBar = (CircleProgressBar) view.findViewById(R.id.progress_download);
        }
    }
    @Override
    public void onBindViewHolder(SparkleHolder holder, int position)
    {
        String name ="", selectedName="";
        try{
            // The slice keeps the leading slash, so ".../x/glow.png" yields "/glow.png". A null
            // URL, or one without '/', leaves `name` empty.
            name = sparkles.get(position).getUrl().substring(sparkles.get(position).getUrl().lastIndexOf('/'));
        }catch (Exception e){}

        try{
            // The stored value is a full local path. After "off" is chosen it is "", where
            // lastIndexOf returns -1 and substring throws, so selectedName stays empty.
            selectedName = prefs.getString("sparkle_path_tmp","").substring(prefs.getString("sparkle_path_tmp","").lastIndexOf('/'));
        }catch (Exception e){}

        // Matching is by file name alone, so two items with the same last URL segment would both
        // show the tick.
        if(name.equals(selectedName))
        {
            holder.tickIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.tickIcon.setVisibility(View.GONE);
        }
        // Picks one of six placeholders, 0..5, anew on every bind.
        random = new Random();
        int index = random.nextInt(effectImages.length);
        // Row 0 always shows the built-in "off" drawable and hides its progress bar; other rows
        // leave the bar's visibility as it was.
        if(position==0)
        {
            Glide.with(context).load(R.drawable.off_effect).placeholder(effectImages[index]).into(holder.thumbnail);
            holder.progressBar.setVisibility(View.GONE);
        }
        else
        {
            Glide.with(context).load(sparkles.get(position).getThumbUrl()).placeholder(effectImages[index]).into(holder.thumbnail);
        }


        // A new listener per bind captures this position and holder, which the download callbacks
        // later update.
        holder.thumbnail.setOnClickListener(new SparkleClickListener(this,position,holder));
    }

    /**
     * Handles a tap on a thumbnail. Row 0 turns the effect off directly; any other row goes
     * through the permission request and then the download-or-reuse path.
     */
    class SparkleClickListener implements View.OnClickListener {
        final int position;
        final SparkleAdapter adapter;
        final SparkleHolder holder;

        SparkleClickListener(SparkleAdapter adapter, int position, SparkleHolder holder)
        {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override public void onClick(View view)
        {
            // Set on every tap, including "off", so the theme is marked as changed even when the
            // same item is chosen again.
            AppSettings.themeChanged = true;
            if(position==0)
            {
                // An empty string marks "off"; the redraw moves the tick and the activity receives
                // an empty path.
                adapter.prefsEditor.putString("sparkle_path_tmp","");
                adapter.prefsEditor.commit();
                adapter.notifyDataSetChanged();
                ((CreateThemeActivity)adapter.context).setBackgroundImage("");
            }
            else{
                // Only `onPermissionsGranted` acts on the result; if permission is refused nothing
                // happens.
                PermissionHelper.requestPermissions(adapter.context, new StoragePermissionCallback(this),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        }

        /**
         * Reacts to the permission request for the tapped item; `onPermissionsResult` is left
         * empty.
         */
        class StoragePermissionCallback implements PermissionHelper.PermissionCallback {
            final SparkleClickListener clickListener;

            StoragePermissionCallback(SparkleClickListener clickListener)
            {
                this.clickListener = clickListener;
            }

            @Override
            public void onPermissionsResult(boolean permanently) { }

            @Override
            public void onPermissionsGranted() {
                // Creates the sparkles directory before the existence check and the download.
                if (!clickListener.adapter.sparkleDir.exists())
                    clickListener.adapter.sparkleDir.mkdirs();

                StringBuilder path = new StringBuilder();
                path.append(StorageUtils.getSparklesDir());
                // `name` has the same "/file" form as in `onBindViewHolder`, so `path` is the
                // directory plus "/glow.png" and later matches that row's tick check.
                String name = clickListener.adapter.sparkles.get(clickListener.position).getUrl().substring(clickListener.adapter.sparkles.get(clickListener.position).getUrl().lastIndexOf('/'));
                path.append(name);
                // a file downloaded before is used without downloading it again
                if(new File(path.toString()).exists())
                {
                    clickListener.holder.progressBar.setVisibility(View.GONE);
                    clickListener.adapter.prefsEditor.putString("sparkle_path_tmp",path.toString());
                    clickListener.adapter.prefsEditor.commit();
                    clickListener.adapter.notifyDataSetChanged();
                    ((CreateThemeActivity)clickListener.adapter.context).setBackgroundImage(path.toString());
                }
                else{
                    // Downloads into the sparkles directory under `name` with the tag
                    // "downloadTest" at medium priority; progress and completion go to the nested
                    // listener classes.
                    String url = clickListener.adapter.sparkles.get(clickListener.position).getUrl();

                    clickListener.holder.progressBar.setVisibility(View.VISIBLE);

                    FileDownloader.create(url, StorageUtils.getSparklesDir(), name)
                            .setTag("downloadTest").setPriority(DownloadPriority.MEDIUM).build()
                            .setProgressListener(new ProgressListener(this))
                            .enqueue(new SparkleDownloadCallback(this,path));
                }
            }

            /**
             * Finishes the download for the tapped row. On error only the progress bar is hidden,
             * so the preference and the current selection stay unchanged.
             */
            class SparkleDownloadCallback implements DownloadCallback
            {
                final StringBuilder path;
                final StoragePermissionCallback permissionCallback;

                SparkleDownloadCallback(StoragePermissionCallback permissionCallback,StringBuilder path)
                {
                    this.permissionCallback = permissionCallback;
                    this.path = path;
                }

                @Override
                public void onError(DownloadError error) {
                    permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess()
                {
                    // On success it follows the same steps as the already-downloaded branch: hide
                    // the bar, save the path, redraw the ticks and apply the effect.
                    permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
                    permissionCallback.clickListener.adapter.prefsEditor.putString("sparkle_path_tmp",path.toString());
                    permissionCallback.clickListener.adapter.prefsEditor.commit();
                    permissionCallback.clickListener.adapter.notifyDataSetChanged();
                    ((CreateThemeActivity)permissionCallback.clickListener.adapter.context).setBackgroundImage(path.toString());
                }
            }

            /**
             * Drives the tapped row's circular bar while the download runs.
             */
            class ProgressListener implements ProgressCallback
            {
                final StoragePermissionCallback permissionCallback;

                ProgressListener(StoragePermissionCallback permissionCallback)
                {
                    this.permissionCallback = permissionCallback;
                }

                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    // A total of 0 or less means the size is unknown, so the bar is left unchanged
                    // instead of dividing by zero.
                    if (totalBytes > 0)
                    {
                        // The multiply happens in `long` before the cast, so 512 of 2048 bytes
                        // gives 25.
                        int progress = (int) ((downloadedBytes * 100) / totalBytes);
                        permissionCallback.clickListener.holder.progressBar.setProgress(progress);
                    }
                }
            }
        }
    }
    @Override
    public SparkleHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Reuses the sound-list row layout for sparkle items.
        return new SparkleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_allsoundlist, viewGroup, false));
    }
    @Override
    public int getItemCount()
    {
        // The count includes the "off" entry at position 0.
        return sparkles.size();
    }
}
