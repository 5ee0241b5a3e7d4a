package downloader;

// Part of the PRDownloader stand-in: bytes received so far and the file's size (-1 if unknown).
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
