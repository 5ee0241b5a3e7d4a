/*
 * Pause callback for pack downloads; it keeps nothing and does nothing.
 */
package keyboard.theme;

import downloader.OnPauseListener;

class DownloadPauseListener implements OnPauseListener {
    DownloadPauseListener(PermissionCallback permissionCallback) {}

    @Override
    public void onPause() {}
}
