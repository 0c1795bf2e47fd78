/*
 * Drives one HTTP download: run opens the connection, resumes from the partial file's length when
 * the server answers 206, writes the body in 8 KB chunks and reports progress, completion or
 * failure to the DownloadTaskListener. start and stop hand off through the volatile thread field.
 * The read loop goes on only while that field names the running thread, so stop ends it at the
 * next chunk and a later start begins a fresh run. Other threads read speed and percent while the
 * run updates them.
 */
package com.lornerex.manager1.core;

import com.lornerex.manager1.exception.FileAlreadyExistException;
import com.lornerex.manager1.exception.NoMemoryException;
import com.lornerex.manager1.utils.DownloadUtils;
import com.tormerel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads a URL on a thread of its own into a partial file in DownloadUtils.TEMP_ROOT, which a
 * later start resumes with a Range request, then moves it into DownloadUtils.FILE_ROOT.
 */
public class DownloadTask implements Runnable {
    /**
     * Error codes passed to errorDownload; run maps the caught exception to one of them.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_FILE_EXIST = 3;
    public static final int ERROR_NO_MEMORY = 4;
    /** The connect and read timeout, in milliseconds. */
    public static int TIME_OUT = 30000;

    private final String url;
    private final File file, tempFile;
    private final DownloadTaskListener listener;
    /** The thread running the task; stop() clears it, and the old run ends before a new one starts. */
    private volatile Thread thread;
    /**
     * Set by stop; run's finally removes the partial file once the run ends, so a deleted task
     * leaves nothing behind.
     */
    private volatile boolean deleted;
    /**
     * Written by run and read by getSpeed and getPercent; speed is in bytes per second over the
     * last window of at least 500 ms.
     */
    private long downloadSize, totalSize, speed;

    public DownloadTask(String url, DownloadTaskListener listener) {
        this.url = url;
        this.listener = listener;
        String name = DownloadUtils.getFileName(url);
        file = new File(DownloadUtils.FILE_ROOT, name);
        tempFile = new File(DownloadUtils.TEMP_ROOT, name);
    }

    public String getUrl() {
        return url;
    }

    public String getSpeed() {
        // A speed of 1536 gives "1.5 KB/s".
        return FileUtils.getFileSize(speed) + "/s";
    }

    public String getPercent() {
        // A whole-number percent, so 3 MB of 12 MB gives "25"; an unknown total (-1) or a total of
        // zero gives "0".
        return String.valueOf(totalSize > 0 ? downloadSize * 100 / totalSize : 0);
    }

    public void start() {
        // The field is set before the thread starts, so the new run's loop sees itself as the
        // current thread.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Stops the download; the partial file is kept for a later start unless it is deleted.
     */
    public void stop(boolean delete) {
        // With the field cleared, the loop, the finish check and the error path all see that the
        // run is no longer current, so neither finishDownload nor errorDownload is called for it.
        thread = null;
        deleted = delete;
        if (delete) {
            // run's finally deletes it again, since the running thread may still be appending to
            // it.
            tempFile.delete();
        }
    }

    @Override
    public synchronized void run() {
        HttpURLConnection connection = null;
        try {
            // A finished file with the same name is never overwritten; this becomes
            // ERROR_FILE_EXIST.
            if (file.exists()) {
                throw new FileAlreadyExistException(file + " exists");
            }
            tempFile.getParentFile().mkdirs();
            // Bytes left by an earlier run are where the download resumes.
            downloadSize = tempFile.length();
            speed = 0;
            listener.preDownload(this);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // With 1000 bytes already on disk this asks for "bytes=1000-".
            if (downloadSize > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloadSize + "-");
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // The whole file comes again.
                downloadSize = 0;
            }
            long length = connection.getContentLengthLong();
            // The response carries only the rest, so the total adds what was kept: 1000 kept plus
            // 4000 sent gives 5000. An unknown length (-1) leaves the total at -1.
            totalSize = length < 0 ? -1 : downloadSize + length;
            // Only this response's bytes must fit, since the kept part is already on disk; an
            // unknown length of -1 never trips this.
            if (length > tempFile.getParentFile().getUsableSpace()) {
                throw new NoMemoryException(length + " bytes do not fit");
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(tempFile, downloadSize > 0)) {
                byte[] buffer = new byte[8192];
                long time = System.currentTimeMillis(), bytes = 0;
                int count;
                // The thread test comes first, so no further read is made after stop.
                while (thread == Thread.currentThread() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    downloadSize += count;
                    bytes += count;
                    // Speed is bytes over the window: 600000 bytes in 600 ms gives 1000000 bytes
                    // per second. time moves on by the window, so the next window starts where
                    // this one ended.
                    long elapsed = System.currentTimeMillis() - time;
                    if (elapsed >= 500) {
                        speed = bytes * 1000 / elapsed;
                        time += elapsed;
                        bytes = 0;
                        listener.updateProcess(this);
                    }
                }
            }
            // Also reached when stop ended the loop; then the partial file stays and nothing is
            // reported.
            if (thread == Thread.currentThread()) {
                // With an unknown total of -1 this never fires, so any body that ends counts as
                // complete.
                if (downloadSize < totalSize) {
                    throw new SocketException("The connection closed early");
                }
                // A failed move becomes ERROR_UNKNOWN and leaves the partial file in place.
                if (!tempFile.renameTo(file)) {
                    throw new IOException("Cannot move " + tempFile + " to " + file);
                }
                listener.finishDownload(this);
            }
        } catch (Exception e) {
            // Clearing the field marks the task as stopped, so a later start runs it again.
            if (thread == Thread.currentThread()) {
                thread = null;
                // A timeout gives ERROR_TIMEOUT, and a closed socket (including the early close
                // above) or an unknown host gives ERROR_NETWORK.
                listener.errorDownload(this, e instanceof SocketTimeoutException ? ERROR_TIMEOUT
                        : e instanceof SocketException || e instanceof UnknownHostException ? ERROR_NETWORK
                        : e instanceof FileAlreadyExistException ? ERROR_FILE_EXIST
                        : e instanceof NoMemoryException ? ERROR_NO_MEMORY : ERROR_UNKNOWN, e.getMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every exit, so a stop(true) during the run also removes bytes written after
            // that call's own delete.
            if (deleted) {
                tempFile.delete();
            }
        }
    }
}
