package downloader;

// Part of the PRDownloader stand-in (its Error): why a download failed.
public class DownloadError extends Exception {
    public DownloadError(String message) {
        super(message);
    }
}
