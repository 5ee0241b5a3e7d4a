package keyboard.theme;

import listeners.ProgressCallback;

/**
 * Progress listener for the small keyboard preview download; reports are ignored and nothing is
 * shown.
 */
class ProgressListenerSmall implements ProgressCallback {


    ProgressListenerSmall(GifPermissionCallback permissionCallback) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
