/*
 * Keeps every DownloadTask in a map under one lock. start creates or reuses the task for a key,
 * sets its listener and submits it to the executor only when the task reports it was idle. pause
 * and removeTask only signal the task, which stops itself at its next read; the queries read the
 * task's own running flag.
 */
package app.downloader.core;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide list of downloads, keyed by the caller's key, run on a pool of
 * DownloadConfig.getMaxThreadCount threads. A task stays listed after it pauses, fails or
 * completes, until removeTask.
 */
public class Downloader {
    private static final Downloader instance = new Downloader();
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Defaults apply until init; a start before init creates the pool from them, with three
     * threads.
     */
    private DownloadConfig config = new DownloadConfig();
    private ExecutorService executor;

    private Downloader() {
    }

    public static Downloader getInstance() {
        return instance;
    }

    /**
     * A second init swaps the pool; downloads already on the old one run to their end.
     */
    public synchronized void init(Context context, DownloadConfig config) {
        this.config = config;
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxThreadCount()));
    }

    /**
     * Starts or resumes the download listed under key, adding it when new. A running download
     * only takes the new listener.
     */
    public synchronized DownloadTask start(String key, String url, File file, DownloadTask.Listener listener) {
        DownloadTask task = tasks.get(key);
        if (task == null) {
            // The try count is read when the task is created, so a later init does not change
            // tasks already listed.
            task = new DownloadTask(key, url, file, config.getConnectTryCount());
            // url and file are fixed here: a later start under the same key with a different url
            // or file resumes the old download.
            tasks.put(key, task);
        }
        task.setListener(listener);
        if (task.start()) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxThreadCount()));
            }
            executor.execute(task);
        }
        return task;
    }

    /**
     * The task stops at its next read and reports onPaused; its partial file stays.
     */
    public synchronized void pause(String key) {
        DownloadTask task = tasks.get(key);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Null when nothing is listed under key.
     */
    public synchronized DownloadTask getTask(String key) {
        return tasks.get(key);
    }

    /**
     * Forgets the task and stops it quietly if it runs; the file on disk stays.
     */
    public synchronized void removeTask(String key) {
        DownloadTask task = tasks.remove(key);
        if (task != null) {
            task.setListener(null);
            task.pause();
        }
    }

    public synchronized boolean isRunning(String key) {
        DownloadTask task = tasks.get(key);
        return task != null && task.isRunning();
    }

    public synchronized boolean hasRunningTasks() {
        for (DownloadTask task : tasks.values()) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }
}
