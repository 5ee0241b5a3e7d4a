package errors;

// Stands in for Fast Android Networking's ANError: why a download failed.
public class DownloadError extends Exception {
    public DownloadError(String message) {
        super(message);
    }
}
