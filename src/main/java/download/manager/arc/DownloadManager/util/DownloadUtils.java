/*
 * Formats download byte counts as megabyte text for the download list.
 */
package download.manager.arc.DownloadManager.util;

import java.util.Locale;

public class DownloadUtils {

    /**
     * Done and total in megabytes, e.g. "1.20MB/3.40MB"; only the done part while the total is
     * unknown (zero or less).
     */
    public static String getDownloadPerSize(long finished, long total) {
        if (total <= 0) {
            return toMegabytes(finished);
        }
        return toMegabytes(finished) + "/" + toMegabytes(total);
    }

    private static String toMegabytes(long bytes) {
        // Divides by 1048576 and always prints two decimals with a dot: 1258291 bytes give 1.20MB.
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }
}
