package downloader;

// Part of the PRDownloader stand-in: called on the main thread.
public interface OnPauseListener {
    void onPause();
}
