package listeners;

import errors.DownloadError;

// Stands in for Fast Android Networking's DownloadListener: called on the main thread.
public interface DownloadCallback {
    void onSuccess();

    void onError(DownloadError error);
}
