package keyboard.theme;

import downloader.OnCancelListener;

/**
 * Ignores its constructor argument; onCancel() does nothing.
 */
class DownloadStartListener implements OnCancelListener {
    DownloadStartListener(PermissionCallback permissionCallback) {}

    @Override
    public void onCancel() {}
}
