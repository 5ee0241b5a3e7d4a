/*
 * Network helpers built on the platform connectivity service and HttpURLConnection. read and
 * download both go through fetch, which streams the response body in 8 KB chunks into the given
 * OutputStream. read collects the body in memory, while download writes it to a file and deletes
 * that file unless the copy completed. Every call blocks the calling thread, so these belong off
 * the main thread.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Tells whether the device has a network connection, and downloads over HTTP. */
public class NetworkUtils {
    private static NetworkUtils instance;

    /** Hears the bytes so far of a download; isCancelled stops it. */
    public interface Progress {
        void onBytes(long current, long total);

        boolean isCancelled();
    }

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    /**
     * Returns false when the service is unavailable or there is no active network; a network that
     * is still connecting also counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The body of url, read on the calling thread; throws as download does. */
    public static byte[] read(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fetch(url, out, null);
        return out.toByteArray();
    }

    /**
     * Copies url into file on the calling thread, reporting the bytes so far. Returns false if
     * progress cancelled it; throws on a bad URL, a failed connection or an HTTP error status. A
     * file that did not arrive whole is deleted.
     */
    public static boolean download(String url, File file, Progress progress) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Stays false if fetch throws or reports cancellation, so the finally block removes the
        // partial file; it becomes true only after the whole body was copied.
        boolean complete = false;
        try (OutputStream out = new FileOutputStream(file)) {
            complete = fetch(url, out, progress);
            return complete;
        } finally {
            if (!complete) {
                file.delete();
            }
        }
    }

    private static boolean fetch(String url, OutputStream out, Progress progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connect, and each read, wait at most 15 seconds before an exception ends the
        // transfer.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Error statuses (4xx, 5xx) become an IOException, so an error page is never written
            // into out.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // The length is -1 when the server sends none; it is passed to onBytes unchanged, so
            // listeners must guard against it.
            long total = connection.getContentLengthLong();
            long current = 0;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked before each chunk is written, so a cancel drops the chunk just read
                    // and returns false without writing anything more to out.
                    if (progress != null && progress.isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, count);
                    current += count;
                    if (progress != null) {
                        progress.onBytes(current, total);
                    }
                }
            }
            return true;
        } finally {
            // Runs on every exit, including the early cancel return and the error throw, and
            // releases the connection.
            connection.disconnect();
        }
    }
}
