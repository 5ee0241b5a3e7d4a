package downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

// Stands in for PRDownloader (com.mindorks.android:prdownloader, not served): downloads a URL into a file.
public class Downloader {
    static final ExecutorService executor = Executors.newFixedThreadPool(3);
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    static final AtomicInteger lastId = new AtomicInteger();

    /** Starts describing a download of url into dirPath/fileName. */
    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    /** Cancels every download that has not finished; each one's cancel listener is called. */
    public static void cancelAll() {
        for (DownloadRequest request : running.values()) {
            request.cancel();
        }
    }
}
