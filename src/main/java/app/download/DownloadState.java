package app.download;

/**
 * What MainBrowserActivity's download-complete receiver compares against.
 */
public class DownloadState {
    /**
     * Id of the last file DownloadHandler queued with Android's DownloadManager. Starts at -2:
     * real ids are never negative, and -1 is what the receiver reads when the completion intent
     * carries no id, which must not match either.
     */
    public static long lastDownloadId = -2L;
}
