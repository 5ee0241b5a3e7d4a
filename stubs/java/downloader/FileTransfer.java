package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Part of the download-library stand-ins (PRDownloader, Fast Android Networking): the HTTP copy both use.
public class FileTransfer {

    public interface Sink {
        void onBytes(long current, long total);

        boolean isCancelled();
    }

    /**
     * Copies url into file on the calling thread, reporting the bytes so far. Returns false if the
     * sink cancelled it; throws on a bad URL, a failed connection or an HTTP error status. A file
     * that did not arrive whole is deleted.
     */
    public static boolean fetch(String url, File file, Sink sink) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        boolean complete = false;
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (sink.isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, count);
                    current += count;
                    sink.onBytes(current, total);
                }
            }
            complete = true;
            return true;
        } finally {
            connection.disconnect();
            if (!complete) {
                file.delete();
            }
        }
    }
}
