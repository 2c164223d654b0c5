/*
 * Two mutable settings, both defaulting to 3; values below 1 are raised to 1 where they are used.
 */
package app.downloader.core;

/**
 * Settings handed to Downloader.init: how many downloads run at the same time and how many
 * times a download tries to connect before it reports an error.
 */
public class DownloadConfig {

    private int maxThreadCount = 3;
    /**
     * Counts attempts, not retries: 3 means one try and two more.
     */
    private int connectTryCount = 3;

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount) {
        this.maxThreadCount = maxThreadCount;
    }

    public int getConnectTryCount() {
        return connectTryCount;
    }

    public void setConnectTryCount(int connectTryCount) {
        this.connectTryCount = connectTryCount;
    }
}
