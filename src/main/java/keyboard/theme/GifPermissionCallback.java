package keyboard.theme;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import storage.StorageUtils;
import config.AppConstants;
import config.AppSettings;
import download.FileDownloader;
import priority.DownloadPriority;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import java.io.File;

/**
 * Runs once storage access is granted. It stages the selection, then fetches the full GIF, the
 * medium background and the small keyboard preview into DIYGIFBackground, skipping any file
 * already on disk. The selection is committed once the medium background is on disk.
 */
class GifPermissionCallback implements PermissionHelper.PermissionCallback {

    final GifBackgroundClickListener listener;

    GifPermissionCallback(GifBackgroundClickListener ClickListener) {
        listener = ClickListener;
    }

    /**
     * Results are handled in onGranted; this hook does nothing.
     */
    @Override
    public void onResult(boolean permanently) {

    }

    @Override
    public void onGranted() {

        GifBackgroundAdapter adapter = listener.adapter;
        // The choice is committed only once the medium background is on disk, so a failed
        // download leaves the earlier background chosen.
        adapter.prefsEditor.putBoolean("gif_select", true);
        adapter.prefsEditor.putBoolean("bg_select", false);
        adapter.prefsEditor.putString("gif_name_tmp", adapter.items.get(listener.position).getName());
        adapter.prefsEditor.putString("from_bg", "sdcard");


        String baseDir = StorageUtils.getBaseDir();
        adapter.diyGifDir = new File(baseDir + "DIYGIFBackground");
        adapter.diyGifDir.mkdirs();
        // Only the medium-background step closes this dialog: either directly when its file
        // exists, or through ApplyThemeDownloadCallback.
        adapter.progressDialog.show();

        // Local file names are the server paths with "Animated" and every slash removed, as the
        // downloader saves them.
        String replace_gif_url = adapter.items.get(listener.position).getGifPath().replace("Animated", "").replace("/", "");

        String gifFile = StorageUtils.getBaseDir()+"DIYGIFBackground";
        new File(gifFile).mkdirs();

        File gifBigTempFile = new File(gifFile, replace_gif_url);
        String gifImagePath = gifFile + "/" + replace_gif_url;
        adapter.prefsEditor.putString("gif_bg_image", gifImagePath);
        String destPath = gifFile + "/";

        // Set before any file has arrived.
        AppSettings.gifSelected = true;
        if (!gifBigTempFile.exists()) {
            String serverUrlKey = adapter.prefs.getString(AppConstants.SERVER_URL_KEY, "");
            String url = adapter.items.get(listener.position).getGifPath();
            // The full GIF downloads at immediate priority. Its callbacks do nothing, so its
            // completion is never observed here.
            FileDownloader.create(serverUrlKey + url, destPath, replace_gif_url
                    .replace("/",""))
                    .setTag("downloadTest")
                    .setPriority(DownloadPriority.IMMEDIATE)
                    .build()
                    .setProgressListener(
                            new IdleProgressListener(this)
                    ).enqueue(
                            new IdleDownloadCallback(this)
                    );
        }
        /*screen background image*/
        String replace_gif_url_tmp = adapter.items.get(listener.position).getMediumPath().replace("Animated", "").replace("/", "");
       final String small_preview =  StorageUtils.getBaseDir()+"DIYGIFBackground/" + replace_gif_url_tmp;
        // ApplyThemeDownloadCallback reads this later to show the preview once the medium file
        // arrives.
        adapter.bigPreviewPath = small_preview;
        File gifFile_temp = new File(StorageUtils.getBaseDir()+"DIYGIFBackground", replace_gif_url_tmp);
        boolean mediumOnDisk = gifFile_temp.exists();

        adapter.prefsEditor.putString("keyboard_gif_bigPreview", small_preview);
        adapter.prefsEditor.putString("bg_bitmap_tmp", small_preview);
        // This is the only download that drives the UI. When the file is already present, the
        // preview shows and the dialog closes at once.
        if (!mediumOnDisk) {
            String serverUrlKey = adapter.prefs.getString(AppConstants.SERVER_URL_KEY, "");
            String url_tmp = adapter.items.get(listener.position).getMediumPath();
            FileDownloader.create(serverUrlKey + url_tmp, destPath,
                    replace_gif_url_tmp .replace("/",""))
                    .setTag("downloadTest")
                    .setPriority(DownloadPriority.MEDIUM)
                    .build()
                    .setProgressListener(
                            new IdleProgressListenerSmall(this)
                    ).enqueue(
                            new ApplyThemeDownloadCallback (this)
                    );
        } else {
            ((CreateThemeActivity) adapter.context).setKeyboardBackground(adapter.bigPreviewPath);
            adapter.progressDialog.dismiss();
            adapter.notifyDataSetChanged();
            AppSettings.themeChanged = true;
        }
        /*end screen background image*/

        /*start keyboard preview image*/
        String replace_gif_url_s = adapter.items.get(listener.position).getSmallPath().replace("Animated", "").replace("/", "");
        String small_preview_s = StorageUtils.getBaseDir()+"DIYGIFBackground/" + replace_gif_url_s;
        adapter.prefsEditor.putString("keyboard_gif_smallPreview", small_preview_s);
        if (mediumOnDisk) {
            adapter.prefsEditor.commit();
        }
        File gifFile_tmp = new File(StorageUtils.getBaseDir()+"DIYGIFBackground", replace_gif_url_s);
        // The small keyboard preview is fetched quietly; no UI waits on it.
        if (!gifFile_tmp.exists()) {
            String serverUrlKey = adapter.prefs.getString(AppConstants.SERVER_URL_KEY, "");
            String url_s = adapter.items.get(listener.position).getSmallPath();
            FileDownloader.create(serverUrlKey + url_s, destPath, replace_gif_url_s.replace("/",""))
                    .setTag("downloadTest")
                    .setPriority(DownloadPriority.IMMEDIATE)
                    .build()
                    .setProgressListener(
                            new ProgressListenerSmall(this)
                    ).enqueue(
                            new IdleDownloadCallbackSmall(this)
                    );
        }
    }
}
