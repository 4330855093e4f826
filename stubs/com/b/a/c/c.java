// Stand-in for the HTTP client's file-download callback, under the shortened name the app calls:
// the body is written to destDir/fileName, progress is reported on the main thread and the file
// is handed to onSuccess.
package com.b.a.c;

import com.b.a.i.d;
import com.b.a.i.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class c extends Callback<File> {

    /** Least time between two progress reports while loading. */
    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    private final String destDir;
    private final String fileName;
    private volatile float fraction;

    /**
     * @param destDir  folder the file is written to (made when missing)
     * @param fileName name of the file; null takes the last segment of the URL
     */
    public c(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /** Progress of the download; called on the main thread. */
    public void downloadProgress(d progress) {
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new com.b.a.f.c("cannot create folder " + dir, null);
        }
        File file = new File(dir, fileName != null ? fileName : lastSegment(response));
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException ex) {
            throw new com.b.a.f.c("cannot write " + file, ex);
        }
        boolean done = false;
        try {
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                try {
                    out.write(buffer, 0, read);
                } catch (IOException ex) {
                    throw new com.b.a.f.c("cannot write " + file, ex);
                }
                current += read;
                if (total > 0) {
                    fraction = (float) current / total;
                }
                long now = System.nanoTime();
                if (now - lastReport >= PROGRESS_INTERVAL_NANOS) {
                    lastReport = now;
                    report(new d(fraction, d.LOADING));
                }
            }
            try {
                out.close();
            } catch (IOException ex) {
                throw new com.b.a.f.c("cannot write " + file, ex);
            }
            done = true;
        } finally {
            if (!done) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the failure already on its way matters more
                }
                file.delete();
            }
        }
        fraction = 1f;
        report(new d(1f, d.FINISH));
        return file;
    }

    /** Reports the ERROR state at the fraction reached, then calls onError. */
    @Override
    public void deliverError(e<File> response) {
        downloadProgress(new d(fraction, d.ERROR));
        onError(response);
    }

    private void report(final d progress) {
        com.b.a.a_2.runOnMain(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }

    private static String lastSegment(Response response) {
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last;
    }
}
