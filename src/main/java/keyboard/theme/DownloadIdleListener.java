package keyboard.theme;

import downloader.OnStartOrResumeListener;

/**
 * Ignores its constructor argument; onStartOrResume() does nothing.
 */
class DownloadIdleListener implements OnStartOrResumeListener {
    DownloadIdleListener(PermissionCallback permissionCallback) {}

    @Override
    public void onStartOrResume() {}
}
