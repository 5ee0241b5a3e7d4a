package downloader;

// Part of the PRDownloader stand-in: called on the main thread.
public interface OnProgressListener {
    void onProgress(Progress progress);
}
