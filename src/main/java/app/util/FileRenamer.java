/*
 * Renames a downloaded document from a dialog. renameDocument checks the typed name, builds the
 * new path in the same directory and calls renameFile. On success it updates the BrowserEntry and
 * the shown title. The class also holds static settings such as the download directory path.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentero.DataModel.BrowserEntry;
import com.fentero.app.MyBrowserApp;
import com.fentero.fastindianbrowser.R;

import java.io.File;

public final class FileRenamer {

    public static String appName = MyBrowserApp.appName;

    /**
     * Computed once at class load from the public Downloads directory plus appName, so later
     * changes to appName do not change it.
     */
    public static final String downloadPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getPath()
            + "/"
            + appName;

    public static boolean enabled = false;
    public static String carouselPlacement = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID---";
    public static String carouselPlacementTwo = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID---";
    public static String carouselPlacementThree = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID---";
    public static String nativeAdPlacementId = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID---";

    public static void renameDocument(Context context,
            EditText txtDocumentName, View dialogView,
            String mBrowserEntryId, String mBrowserEntryUrl,
            TextView mTextTitle,
            BrowserEntry entry) {

        // An empty name, or one starting with a space, shows a toast and nothing is renamed; other
        // whitespace is not checked.
        if(txtDocumentName.getText().toString().isEmpty()){
            Toast.makeText(context, context.getString(R.string.document_name_is_empty), Toast.LENGTH_SHORT).show();
        }else if(txtDocumentName.getText().toString().startsWith(" ")){
            Toast.makeText(context, context.getString(R.string.document_name_start_with_space), Toast.LENGTH_SHORT).show();
        }else {
            // The new file stays in the source file's directory: the id
            // /storage/Download/App/a.pdf with the name b.pdf gives /storage/Download/App/b.pdf.
            // No extension is added, so a name typed without one has none.
            String fileLocation = new File(mBrowserEntryId).getParentFile()
                    .getAbsolutePath()
                    + "/"
                    + txtDocumentName.getText().toString();
            // If renameFile returns false, no toast is shown and the entry is unchanged.
            if (FileRenamer.renameFile(mBrowserEntryId, fileLocation)) {
                // The entry's id becomes the full new path, while its url holds only the bare
                // name.
                entry.setId(fileLocation);
                entry.setUrl(txtDocumentName.getText().toString());
                mTextTitle.setText(txtDocumentName.getText().toString());
                Toast.makeText(context, context.getString(R.string.rename_file), Toast.LENGTH_SHORT).show();
            } 
        }

    }

    public static boolean renameFile(String sourcePath, String newPath) {
        File source = new File(sourcePath);
        File target = new File(newPath);
        // Returns false if another file already has the new name, which the move would replace,
        // or if the rename fails. On success the modification time is set to now where the
        // storage allows it.
        if (target.exists() || !source.renameTo(target)) {
            return false;
        }
        target.setLastModified(System.currentTimeMillis());
        return true;
    }

    
}
