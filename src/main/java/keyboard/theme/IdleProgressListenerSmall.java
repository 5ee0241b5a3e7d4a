package keyboard.theme;

import listeners.ProgressCallback;

/**
 * Progress listener for the medium background download; every progress report is dropped.
 */
class IdleProgressListenerSmall implements ProgressCallback {


    IdleProgressListenerSmall(GifPermissionCallback permissionCallback) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
