package keyboard.theme;

import downloader.DownloadError;
import downloader.OnDownloadListener;

/**
 * onDownloadComplete() stores the path and commits it before extractPack rebinds the rows, so the tick lands on
 * this pack. onError() only hides the row's progress bar, so the pack can be tapped again.
 */
class PackDownloadCallback implements OnDownloadListener {
    final PermissionCallback permissionCallback;
    final StringBuilder path;

    PackDownloadCallback(PermissionCallback permissionCallback, StringBuilder path) {
        this.permissionCallback = permissionCallback;
        this.path = path;
    }

    @Override
    public void onDownloadComplete() {
        permissionCallback.clickListener.adapter.prefsEditor.putString("animation_path_tmp", path.toString());
        permissionCallback.clickListener.adapter.prefsEditor.commit();
        permissionCallback.clickListener.adapter.extractPack(
            permissionCallback.clickListener.holder,
            permissionCallback.clickListener.position);
        permissionCallback.clickListener.adapter.showChoice(path.toString());
    }

    @Override
    public void onError(DownloadError err) {
        permissionCallback.clickListener.holder.progressBar.setVisibility(android.view.View.GONE);
    }
}
