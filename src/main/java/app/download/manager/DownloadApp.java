/*
 * Application subclass that, when the process starts, keeps the application context in a static
 * field and sets up the Downloader singleton with a fixed config.
 */
package app.download.manager;

import android.app.Application;
import android.content.Context;

import app.downloader.core.DownloadConfig;
import app.downloader.core.Downloader;

public class DownloadApp extends Application {


    private static Context appContext;

    public void initDownloader(Context context) {
        DownloadConfig config = new DownloadConfig();

        // A cap of 10 threads and 3 connection tries go into the config handed to Downloader.init.
        config.setMaxThreadCount(10);

        config.setConnectTryCount(3);

        Downloader.getInstance().init(context, config);
    }



    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        initDownloader(appContext);

    }


}
