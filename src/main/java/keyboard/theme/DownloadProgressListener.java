/*
 * Turns download progress into a percentage on the tapped pack row's progress bar; for example,
 * 512 of 2048 bytes gives 25.
 */
package keyboard.theme;

import downloader.OnProgressListener;
import downloader.Progress;

class DownloadProgressListener implements OnProgressListener {
    final PermissionCallback permissionCallback;

    DownloadProgressListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(Progress p) {
        // The 100L keeps the product in long arithmetic before the division.
        int progress = (int) (p.currentBytes * 100L / p.totalBytes);
        permissionCallback.clickListener.holder.progressBar.setProgress(progress);
    }
}
