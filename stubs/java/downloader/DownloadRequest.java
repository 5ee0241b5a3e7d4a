package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import network.NetworkUtils;

// Part of the PRDownloader stand-in: one download; its listeners are called on the main thread.
public class DownloadRequest {
    final String url;
    final File file;
    OnStartOrResumeListener startListener;
    OnPauseListener pauseListener;
    OnCancelListener cancelListener;
    OnProgressListener progressListener;
    volatile boolean cancelled;
    int id;

    public static class Builder {
        final String url, dirPath, fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, new File(dirPath, fileName));
        }
    }

    DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Runs the download on a background thread and returns its id. */
    public int start(final OnDownloadListener listener) {
        id = Downloader.lastId.incrementAndGet();
        Downloader.running.put(id, this);
        final Handler main = new Handler(Looper.getMainLooper());
        Downloader.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    Downloader.running.remove(id);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (startListener != null) startListener.onStartOrResume();
                    }
                });
                try {
                    boolean complete = NetworkUtils.download(url, file, new NetworkUtils.Progress() {
                        @Override
                        public void onBytes(long current, long total) {
                            final Progress progress = new Progress(current, total);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null && !cancelled) progressListener.onProgress(progress);
                                }
                            });
                        }

                        @Override
                        public boolean isCancelled() {
                            return cancelled;
                        }
                    });
                    if (complete && !cancelled) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete();
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (!cancelled) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new DownloadError(e.toString()));
                            }
                        });
                    }
                } finally {
                    Downloader.running.remove(id);
                }
            }
        });
        return id;
    }

    void cancel() {
        if (cancelled) return;
        cancelled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }
}
