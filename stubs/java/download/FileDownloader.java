package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import network.NetworkUtils;
import errors.DownloadError;
import listeners.DownloadCallback;
import listeners.ProgressCallback;
import priority.DownloadPriority;

// Stands in for Fast Android Networking's file download (AndroidNetworking.download, not served).
public class FileDownloader {
    /** Queued downloads wait in priority order (IMMEDIATE first), then in the order they came. */
    static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    static final AtomicLong order = new AtomicLong();

    /** Starts describing a download of url into dirPath/fileName. */
    public static Builder create(String url, String dirPath, String fileName) {
        return new Builder(url, new File(dirPath, fileName));
    }

    public static class Builder {
        final String url;
        final File file;
        DownloadPriority priority = DownloadPriority.MEDIUM;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        // Downloads are not looked up by tag here, so the tag is not kept.
        public Builder setTag(Object tag) {
            return this;
        }

        public Builder setPriority(DownloadPriority priority) {
            this.priority = priority;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request implements Runnable, Comparable<Request> {
        final Builder builder;
        final long sequence = order.incrementAndGet();
        ProgressCallback progressCallback;
        DownloadCallback callback;

        Request(Builder builder) {
            this.builder = builder;
        }

        public Request setProgressListener(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        /** Queues the download; the callbacks are called on the main thread. */
        public void enqueue(DownloadCallback callback) {
            this.callback = callback;
            executor.execute(this);
        }

        @Override
        public int compareTo(Request other) {
            int byPriority = builder.priority.compareTo(other.builder.priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }

        @Override
        public void run() {
            final Handler main = new Handler(Looper.getMainLooper());
            try {
                NetworkUtils.download(builder.url, builder.file, new NetworkUtils.Progress() {
                    @Override
                    public void onBytes(final long current, final long total) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressCallback != null) progressCallback.onProgress(current, total);
                            }
                        });
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            } catch (final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new DownloadError(e.toString()));
                    }
                });
            }
        }
    }
}
