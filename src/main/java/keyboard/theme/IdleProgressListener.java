package keyboard.theme;

import listeners.ProgressCallback;

/**
 * Progress listener for the full GIF download; it drops every progress report.
 */
class IdleProgressListener implements ProgressCallback {


    IdleProgressListener(GifPermissionCallback permissionCallback) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
