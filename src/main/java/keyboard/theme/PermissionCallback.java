/*
 * After storage permission is granted, either reuses a pack folder already on disk or downloads
 * the pack's archive, showing the tapped row's progress bar during the download. The folder path
 * is the effects directory plus the URL's last segment without its extension. PackDownloadCallback
 * receives the same path and stores it once the download completes. Denial does nothing.
 */
package keyboard.theme;

import android.view.View;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import downloader.Downloader;
import storage.StorageUtils;

import java.io.File;

class PermissionCallback implements PermissionHelper.PermissionListener {
    final PackClickListener clickListener;

    PermissionCallback(PackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGranted() {
        if (!clickListener.adapter.directory.exists()) {
            clickListener.adapter.directory.mkdirs();
        }

        StringBuilder path = new StringBuilder().append(StorageUtils.getEffectsDir());
        // The name runs from the last '/' inclusive to the last '.', so a URL ending in /snow.zip
        // gives /snow, and the path becomes the effects directory followed by /snow.
        String selectedAnimationName = clickListener.adapter.packs.get(clickListener.position).getUrl().substring(
            clickListener.adapter.packs.get(clickListener.position).getUrl().lastIndexOf('/'),
            clickListener.adapter.packs.get(clickListener.position).getUrl().lastIndexOf('.'));
        path.append(selectedAnimationName);

        // An existing folder is taken as already extracted, so it is selected without downloading
        // again.
        if (new File(path.toString()).exists()) {
            clickListener.holder.progressBar.setVisibility(View.GONE);
            clickListener.adapter.prefsEditor.putString("animation_path_tmp", path.toString());
            clickListener.adapter.prefsEditor.commit();
            clickListener.adapter.notifyDataSetChanged();
            clickListener.adapter.showChoice(path.toString());
        } else {
            clickListener.holder.progressBar.setVisibility(View.VISIBLE);
            Downloader.download(
                clickListener.adapter.packs.get(clickListener.position).getUrl(),
                clickListener.adapter.directory.getAbsolutePath(),
                selectedAnimationName + ".zip") // filename
                .build()
                .setOnStartOrResumeListener(new DownloadIdleListener(this))
                .setOnPauseListener(new DownloadPauseListener(this))
                .setOnCancelListener(new DownloadStartListener(this))
                .setOnProgressListener(new DownloadProgressListener(this))
                .start(new PackDownloadCallback(this, path));
        }
    }

    @Override
    public void onDenied(boolean permanently) {}
}
