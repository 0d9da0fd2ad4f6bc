// Stand-in for PRDownloader's DownloadRequest (the library is not served by any registry): it
// really downloads the URL to dirPath + fileName on a background thread and calls the listeners
// on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * Downloads here are never paused.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        // The listener is dropped in this stub, whereas the library keeps it and calls it when
        // PRDownloader.pause stops this download.
        return this;
    }

    /**
     * Downloads here are never cancelled.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        // The listener is dropped here too, whereas the library calls it after PRDownloader.cancel
        // stops this download.
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener onDownloadListener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadListener.onDownloadComplete();
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadListener.onError(new Error(e));
                        }
                    });
                }
            }
        });
        // The id comes from a running counter, unlike the library, which derives it from url,
        // dirPath and fileName, so the same request there gets the same id.
        return NEXT_ID.getAndIncrement();
    }

    private void download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            final long total = connection.getContentLengthLong();
            new File(dirPath).mkdirs();
            post(new Runnable() {
                @Override
                public void run() {
                    if (onStartOrResumeListener != null) {
                        onStartOrResumeListener.onStartOrResume();
                    }
                }
            });
            long current = 0;
            progress(current, total);
            try (OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    progress(current, total);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void progress(long current, long total) {
        final Progress progress = new Progress(current, total);
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
