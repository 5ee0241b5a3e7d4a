/*
 * Handles a granted storage request for one tapped row and reaches all shared state through
 * listener.adapter. It first stages selection keys on the adapter's editor and shows the progress
 * dialog. Then it checks the full GIF, the medium background and the small preview in turn,
 * queuing a download for each missing file. Only the medium file's outcome drives the UI and the
 * commit. The other two downloads report to callbacks that do nothing.
 */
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

    GifPermissionCallback(GifBackgroundClickListener clickListener) {
        listener = clickListener;
    }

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


        adapter.diyGifDir = new File(StorageUtils.getBaseDir() + "DIYGIFBackground");
        adapter.diyGifDir.mkdirs();
        adapter.progressDialog.show();

        // Local file names are the server paths with "Animated" and every slash removed, as the
        // downloader saves them.
        String gifName = adapter.items.get(listener.position).getGifPath().replace("Animated", "").replace("/", "");

        String gifDir = StorageUtils.getBaseDir()+"DIYGIFBackground";
        new File(gifDir).mkdirs();

        // Example: a gif path of Animated/abc/x.gif becomes /abc/x.gif and then abcx.gif.
        File gifFile = new File(gifDir, gifName);
        String gifImagePath = gifDir + "/" + gifName;
        // Staged with the other keys and saved only by a later commit.
        adapter.prefsEditor.putString("gif_bg_image", gifImagePath);
        String destPath = gifDir + "/";

        // Set as soon as access is granted, before any file has arrived.
        AppSettings.gifSelected = true;
        // An existing file is reused. Otherwise the full GIF is queued at IMMEDIATE priority with
        // idle listeners, so nothing waits for it.
        if (!gifFile.exists()) {
            String serverUrl = adapter.prefs.getString(AppConstants.SERVER_URL_KEY, "");
            String gifUrl = adapter.items.get(listener.position).getGifPath();
            FileDownloader.create(serverUrl + gifUrl, destPath, gifName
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
        String mediumName = adapter.items.get(listener.position).getMediumPath().replace("Animated", "").replace("/", "");
       final String mediumPath =  StorageUtils.getBaseDir()+"DIYGIFBackground/" + mediumName;
        // ApplyThemeDownloadCallback reads this field to set the preview when the medium download
        // succeeds.
        adapter.bigPreviewPath = mediumPath;
        File mediumFile = new File(StorageUtils.getBaseDir()+"DIYGIFBackground", mediumName);
        // Checked once and reused below, so the branch taken here and the commit further down
        // agree.
        boolean mediumOnDisk = mediumFile.exists();

        adapter.prefsEditor.putString("keyboard_gif_bigPreview", mediumPath);
        adapter.prefsEditor.putString("bg_bitmap_tmp", mediumPath);
        // When the medium file is missing, the dialog stays open until ApplyThemeDownloadCallback
        // closes it on success or error. Only success commits.
        if (!mediumOnDisk) {
            String serverUrl = adapter.prefs.getString(AppConstants.SERVER_URL_KEY, "");
            String mediumUrl = adapter.items.get(listener.position).getMediumPath();
            FileDownloader.create(serverUrl + mediumUrl, destPath,
                    mediumName .replace("/",""))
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
            // The file is already here, so the preview is applied and the dialog closed at once,
            // even while the other downloads may still be queued.
            adapter.progressDialog.dismiss();
            adapter.notifyDataSetChanged();
            AppSettings.themeChanged = true;
        }
        /*end screen background image*/

        /*start keyboard preview image*/
        String smallName = adapter.items.get(listener.position).getSmallPath().replace("Animated", "").replace("/", "");
        String smallPreviewPath = StorageUtils.getBaseDir()+"DIYGIFBackground/" + smallName;
        adapter.prefsEditor.putString("keyboard_gif_smallPreview", smallPreviewPath);
        // In the download case ApplyThemeDownloadCallback commits instead. Here nothing else
        // would, so the staged keys are written now.
        if (mediumOnDisk) {
            adapter.prefsEditor.commit();
        }
        File smallFile = new File(StorageUtils.getBaseDir()+"DIYGIFBackground", smallName);
        // The small preview is fetched at IMMEDIATE priority, and its listeners ignore both
        // progress and outcome.
        if (!smallFile.exists()) {
            String serverUrl = adapter.prefs.getString(AppConstants.SERVER_URL_KEY, "");
            String smallUrl = adapter.items.get(listener.position).getSmallPath();
            FileDownloader.create(serverUrl + smallUrl, destPath, smallName.replace("/",""))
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
