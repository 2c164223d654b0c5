/*
 * Reports whether external storage is mounted with write access; a read-only mount gives false.
 */
package ui;

import android.os.Environment;

public final class DeviceUtils {

    public static boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
