package downloader;

import java.io.File;
import java.io.IOException;

import network.NetworkUtils;

// Part of the download-library stand-ins (PRDownloader, Fast Android Networking): the HTTP copy both use, the app's own NetworkUtils.download.
public class FileTransfer {

    public interface Sink extends NetworkUtils.Progress {
    }

    public static boolean fetch(String url, File file, Sink sink) throws IOException {
        return NetworkUtils.download(url, file, sink);
    }
}
