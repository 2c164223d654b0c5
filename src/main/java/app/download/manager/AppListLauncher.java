/*
 * Saves the given file as a download source, then opens AppListActivity with extras saying it came
 * from here and whether to auto-start.
 */
package app.download.manager;

import android.content.Context;
import android.content.Intent;

import app.download.data.FileInfo;
import download.manager.arc.DownloadManager.ui.activity.AppListActivity;

public class AppListLauncher {

    public static void launch(Context context,FileInfo fi,Boolean autoStartAc)
    {


        // This only adds fi if no stored source has the same id.
        DownloadSourceManager.getInstance().addItem(fi,context);

        Intent i =new Intent(context, AppListActivity.class);
        i.putExtra("fromac",true);
        i.putExtra("autostartac",autoStartAc);

        context.startActivity(i);

    }
}
