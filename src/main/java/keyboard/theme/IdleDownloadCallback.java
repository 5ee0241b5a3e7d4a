package keyboard.theme;

import errors.DownloadError;
import listeners.DownloadCallback;

/**
 * Completion callback for the full GIF download; both outcomes are ignored, and the passed
 * callback is not kept.
 */
class IdleDownloadCallback implements DownloadCallback {


    IdleDownloadCallback(GifPermissionCallback callback) {

    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(DownloadError error) {

    }

}
