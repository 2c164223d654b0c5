/*
 * Downloader calls start and submits the task to its pool only when start returns true; run then
 * holds fileLock while it connects with retries, streams the body to the file and reports each
 * stage to the listener. running and pauseRequested are guarded by the task's monitor and polled
 * between reads, so a pause takes effect at the next buffer.
 */
package app.downloader.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP download of a URL into a file, run by Downloader on its thread pool. Pausing keeps the
 * partial file; the next start asks the server for the rest with a Range header and starts the
 * file over when the server sends the whole body instead.
 */
public class DownloadTask implements Runnable {

    /**
     * Called on the download thread.
     */
    public interface Listener {
        void onConnecting(DownloadTask task);

        void onProgress(DownloadTask task);

        void onPaused(DownloadTask task);

        void onCompleted(DownloadTask task);

        void onError(DownloadTask task, Exception error);
    }

    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * A read stalled this long during the transfer ends the run with onError; during the connect
     * step it counts as one failed try.
     */
    private static final int READ_TIMEOUT = 30000;
    /**
     * While bytes arrive, progress is reported at least this often in milliseconds, and also
     * whenever the whole percent changes.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final String key;
    private final String url;
    private final File file;
    private final int connectTryCount;
    /**
     * Held for a whole run, so a run started right after a pause waits until the paused one has
     * closed the file.
     */
    private final Object fileLock = new Object();
    /**
     * volatile because Downloader replaces or clears it from other threads during a run.
     */
    private volatile Listener listener;
    private volatile long downloadedBytes;
    private volatile long totalBytes = -1;
    private boolean running;
    private boolean pauseRequested;

    DownloadTask(String key, String url, File file, int connectTryCount) {
        this.key = key;
        this.url = url;
        this.file = file;
        // A setting of 0 or less still makes one attempt.
        this.connectTryCount = Math.max(1, connectTryCount);
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    /**
     * Percent done, 0 while the size is unknown.
     */
    public int getProgress() {
        long total = totalBytes;
        // For example, 2,500,000 of 10,000,000 bytes gives 25; the product is taken in long, so
        // large files do not overflow before the division.
        return total > 0 ? (int) (downloadedBytes * 100 / total) : 0;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * -1 until the server has told the size (or the download has ended without telling it).
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clears a pending pause. Returns true when the task was idle and must now be run.
     */
    synchronized boolean start() {
        // Clearing before the running check lets a start during a pending pause cancel it: the
        // current run goes on and no second run is submitted.
        pauseRequested = false;
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    synchronized void pause() {
        if (running) {
            pauseRequested = true;
        }
    }

    /**
     * Decides a pause under the same lock as start, so a start either keeps this run going or
     * queues a new one, never neither.
     */
    private synchronized boolean stopIfPaused() {
        if (pauseRequested) {
            pauseRequested = false;
            running = false;
            return true;
        }
        return false;
    }

    private synchronized void finish() {
        running = false;
    }

    @Override
    public void run() {
        synchronized (fileLock) {
            download();
        }
    }

    private void download() {
        // A run for a task already complete on disk, such as 1,000 of 1,000 bytes with a
        // 1,000-byte file, reports onCompleted again without connecting.
        if (totalBytes > 0 && downloadedBytes >= totalBytes && file.length() >= totalBytes) {
            finish();
            notifyCompleted();
            return;
        }
        // A pause that came while the task waited in the pool queue ends the run before any
        // network work.
        if (stopIfPaused()) {
            notifyPaused();
            return;
        }
        notifyConnecting();
        HttpURLConnection connection = null;
        try {
            // A paused task goes on from what is on disk; a new one writes the file from the start.
            long offset = downloadedBytes > 0 && file.exists() ? file.length() : 0;
            connection = connect(offset);
            // Null means a pause arrived while connecting; both pause paths have already cleared
            // running in stopIfPaused.
            if (connection == null || transfer(connection, offset)) {
                notifyPaused();
                return;
            }
            // Without a Content-Length the total becomes what was read; with one, a shorter body
            // such as 600 of 1,000 bytes is an error, and the partial file stays for a later
            // resume.
            if (totalBytes < 0) {
                totalBytes = downloadedBytes;
            } else if (downloadedBytes < totalBytes) {
                throw new IOException("Connection closed after " + downloadedBytes + " of " + totalBytes + " bytes");
            }
            finish();
            notifyCompleted();
        } catch (Exception e) {
            // Any failure, such as a connect that used up its tries or a write error, clears
            // running so a later start can submit the task again.
            finish();
            notifyError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Tries up to connectTryCount times; returns null when paused meanwhile.
     */
    private HttpURLConnection connect(long offset) throws IOException {
        int failures = 0;
        while (true) {
            if (stopIfPaused()) {
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            IOException failure;
            try {
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    return connection;
                }
                // Only a Range request gets this restart; with offset 0 a 416 falls through to an
                // ordinary failed try.
                if (code == 416 && offset > 0) {
                    // The saved part does not fit the file on the server: fetch it whole.
                    connection.disconnect();
                    offset = 0;
                    continue;
                }
                failure = new IOException("HTTP " + code + " for " + url);
            } catch (IOException e) {
                failure = e;
            }
            // Each failed try disconnects first, and the last failure is rethrown once the tries
            // run out: with 3 tries, the third 500 response throws.
            connection.disconnect();
            if (++failures >= connectTryCount) {
                throw failure;
            }
        }
    }

    /**
     * Writes the body to the file, appending when the server answered the Range request.
     * Returns true when paused before the end.
     */
    private boolean transfer(HttpURLConnection connection, long offset) throws IOException {
        // A 200 answer to a Range request carries the whole body, so the file is truncated and
        // written from the start.
        boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        if (!append) {
            offset = 0;
        }
        long length = -1;
        String contentLength = connection.getHeaderField("Content-Length");
        if (contentLength != null) {
            try {
                length = Long.parseLong(contentLength.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // The total adds the resumed part: offset 4,000 plus a Content-Length of 6,000 gives
        // 10,000. A missing or unparsable length leaves -1 and progress at 0.
        totalBytes = length >= 0 ? offset + length : -1;
        downloadedBytes = offset;
        File folder = file.getParentFile();
        // If the folder cannot be made, opening the stream throws and the run ends in onError.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        notifyProgress();
        InputStream input = connection.getInputStream();
        OutputStream output = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int percent = getProgress();
            long lastReport = System.currentTimeMillis();
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                downloadedBytes += count;
                // Checked after each write, so the bytes just read are on disk and counted before
                // a pause returns, which keeps file length and downloadedBytes equal for the
                // resume.
                if (stopIfPaused()) {
                    return true;
                }
                long now = System.currentTimeMillis();
                if (getProgress() != percent || now - lastReport >= PROGRESS_INTERVAL) {
                    percent = getProgress();
                    lastReport = now;
                    notifyProgress();
                }
            }
            return false;
        } finally {
            output.close();
            input.close();
        }
    }

    /**
     * Each notify reads the listener once, so a setListener(null) from another thread cannot clear
     * it between the check and the call.
     */
    private void notifyConnecting() {
        Listener current = listener;
        if (current != null) {
            current.onConnecting(this);
        }
    }

    private void notifyProgress() {
        Listener current = listener;
        if (current != null) {
            current.onProgress(this);
        }
    }

    private void notifyPaused() {
        Listener current = listener;
        if (current != null) {
            current.onPaused(this);
        }
    }

    private void notifyCompleted() {
        Listener current = listener;
        if (current != null) {
            current.onCompleted(this);
        }
    }

    private void notifyError(Exception error) {
        Listener current = listener;
        if (current != null) {
            current.onError(this, error);
        }
    }
}
