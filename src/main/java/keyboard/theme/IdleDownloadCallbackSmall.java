package keyboard.theme;

import errors.DownloadError;
import listeners.DownloadCallback;

/**
 * Completion callback for the small keyboard preview download; success and error both do nothing.
 */
class IdleDownloadCallbackSmall implements DownloadCallback {


    IdleDownloadCallbackSmall(GifPermissionCallback permissionCallback) {

    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(DownloadError error) {

    }

}
