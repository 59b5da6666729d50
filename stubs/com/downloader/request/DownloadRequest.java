// Stands in for the downloader library's request (com.downloader.request.DownloadRequest): a plain
// HTTP GET to dirPath/fileName on its own thread, with callbacks posted to the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, List<String>> headers;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.headers = builder.headers;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    // This stand-in never pauses or cancels, so these listeners are accepted but not called.
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String message = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(new Error(message));
                        }
                    }
                });
            }
        }).start();
        // Ids count up from 1 across all requests. The library instead derives the id from url,
        // dirPath and fileName, so repeating the same request gets a new id here.
        return NEXT_ID.getAndIncrement();
    }

    /** Runs the GET and writes the body to the file; returns null on success, else the message. */
    private String download() {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            // Redirects are followed by hand so that an http to https hop is followed too.
            for (int hops = 0; ; hops++) {
                connection = (HttpURLConnection) target.openConnection();
                connection.setInstanceFollowRedirects(false);
                if (headers != null) {
                    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                        for (String value : header.getValue()) {
                            connection.addRequestProperty(header.getKey(), value);
                        }
                    }
                }
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code / 100 == 3 && location != null && hops < 10) {
                    connection.disconnect();
                    target = new URL(target, location);
                    continue;
                }
                if (code / 100 != 2) {
                    return "HTTP " + code;
                }
                break;
            }
            if (onStartOrResumeListener != null) {
                final OnStartOrResumeListener startListener = onStartOrResumeListener;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startListener.onStartOrResume();
                    }
                });
            }
            long total = connection.getContentLengthLong();
            File file = new File(dirPath, fileName);
            file.getParentFile().mkdirs();
            long current = 0;
            // The body is written straight into the final file, not into a temporary file renamed
            // on completion as in the library, so a failed download leaves a partial file under
            // fileName.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(current, total > 0 ? total : current);
                        final OnProgressListener progressListener = onProgressListener;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
