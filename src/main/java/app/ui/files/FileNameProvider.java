/*
 * Singleton giving the download folder as FileRenamer.downloadPath plus a slash; every getInstance
 * call returns the one eagerly built instance.
 */
package app.ui.files;

import android.content.Context;

import app.util.FileRenamer;

/**
 * Where downloaded videos go: the folder the downloaded-media lists read.
 */
public class FileNameProvider {
    private static final FileNameProvider instance = new FileNameProvider();

    private FileNameProvider() {
    }

    public static FileNameProvider getInstance(Context context) {
        return instance;
    }

    /**
     * Ends with "/", so a file name can be appended directly.
     */
    public String getDownloadFolder() {
        return FileRenamer.downloadPath + "/";
    }
}
