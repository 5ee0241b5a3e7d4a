package listeners;

// Stands in for Fast Android Networking's DownloadProgressListener: called on the main thread.
public interface ProgressCallback {
    void onProgress(long bytesDownloaded, long totalBytes);
}
