/*
 * Bridges the download list and the Downloader singleton. The static startDownload and
 * stopDownload pack a URL into an intent for onStartCommand; starting also packs the list position
 * and item. onStartCommand then starts or pauses the Downloader task keyed by that URL. Each
 * started download gets a BroadcastListener that turns task callbacks into local broadcasts for
 * the list. After every command, and after every paused, completed or failed event, the service
 * asks whether Downloader still runs anything and stops itself with the newest start ID.
 */
package download.manager.arc.DownloadManager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.download.model.DownloadItem;
import app.downloader.core.DownloadTask;
import app.downloader.core.Downloader;
import download.manager.arc.DownloadManager.util.DownloadUtils;

import java.io.File;

/**
 * Runs the downloads of the download list through Downloader and tells the list how each one goes
 * with a local broadcast: the list position under EXTRA_POSITION and a DownloadItem under
 * EXTRA_APP_INFO whose state is 1 connecting, 3 downloading (progress in percent, name = size
 * text), 4 paused, 5 error or 6 complete. Stops itself once no download runs.
 */
public class DownloadService extends Service {
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "avdwn.avdn.com.avdn.DownloadManager:action_download_broad_cast";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_APP_INFO = "extra_app_info";

    /**
     * Private actions: only the static helpers below build these intents.
     */
    private static final String ACTION_START = "download.manager.arc.DownloadManager:action_start";
    private static final String ACTION_STOP = "download.manager.arc.DownloadManager:action_stop";
    private static final String EXTRA_URL = "extra_url";

    /**
     * Newest start ID, written on every command and read whenever the idle check runs.
     */
    private volatile int lastStartId;

    /**
     * url is the download's key and the address fetched; the file is
     * item.getFilePath()/item.getUrl().item.getPackageName().
     */
    public static void startDownload(Context context, int position, String url, DownloadItem item) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_APP_INFO, item);
        context.startService(intent);
    }

    /**
     * Pauses the download; state 4 is broadcast once it has stopped.
     */
    public static void stopDownload(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // An intent without a URL, or a null intent, does nothing but the idle check.
        if (intent != null && intent.getStringExtra(EXTRA_URL) != null) {
            String url = intent.getStringExtra(EXTRA_URL);
            if (ACTION_START.equals(intent.getAction())) {
                DownloadItem item = (DownloadItem) intent.getSerializableExtra(EXTRA_APP_INFO);
                if (item != null) {
                    int position = intent.getIntExtra(EXTRA_POSITION, -1);
                    // E.g. filePath /sdcard/Download, url abc and packageName mp4 give
                    // /sdcard/Download/abc.mp4. The item's url field is the file's base name,
                    // separate from the url that is fetched.
                    File file = new File(item.getFilePath(), item.getUrl() + "." + item.getPackageName());
                    // The same url serves as both key and address, so a later stopDownload with
                    // that url pauses this task.
                    Downloader.getInstance().start(url, url, file, new BroadcastListener(position, item));
                }
            } else if (ACTION_STOP.equals(intent.getAction())) {
                Downloader.getInstance().pause(url);
            }
        }
        stopWhenIdle();
        // START_NOT_STICKY: if the process is killed, the service is not recreated and downloads
        // do not resume on their own.
        return START_NOT_STICKY;
    }

    private void stopWhenIdle() {
        if (!Downloader.getInstance().hasRunningTasks()) {
            // stopSelf with the saved ID stops only if no later start command has arrived, so a
            // command received in between keeps the service running.
            stopSelf(lastStartId);
        }
    }

    /**
     * Broadcasts one download's events for the list row at position.
     */
    private class BroadcastListener implements DownloadTask.Listener {
        private final int position;
        private final DownloadItem item;

        BroadcastListener(int position, DownloadItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onConnecting(DownloadTask task) {
            // Connecting carries the item's own name, not a size text, in the name field.
            send(1, task.getProgress(), item.getName());
        }

        @Override
        public void onProgress(DownloadTask task) {
            // Progress events do not run the idle check; only pauses, completion and errors can
            // end the service.
            send(3, task.getProgress(), sizeText(task));
        }

        @Override
        public void onPaused(DownloadTask task) {
            send(4, task.getProgress(), sizeText(task));
            stopWhenIdle();
        }

        @Override
        public void onCompleted(DownloadTask task) {
            send(6, task.getProgress(), sizeText(task));
            stopWhenIdle();
        }

        @Override
        public void onError(DownloadTask task, Exception error) {
            // The name is blanked on error, so no size is shown.
            send(5, task.getProgress(), "");
            stopWhenIdle();
        }

        private String sizeText(DownloadTask task) {
            return DownloadUtils.getDownloadPerSize(task.getDownloadedBytes(), task.getTotalBytes());
        }

        /**
         * Each broadcast carries its own copy of the item, so no receiver shares it with this
         * thread.
         */
        private void send(int state, int progress, String name) {
            // The copy starts with an empty name and takes url, summary, icon URL, package name
            // and file path from the original; state, progress and name are then set. The original
            // item is never changed, so every event starts from the same base.
            DownloadItem info = new DownloadItem("", item.getUrl(), item.getSummary(), item.getIconUrl(), item.getPackageName(), item.getFilePath());
            info.setState(state);
            info.setProgress(progress);
            info.setName(name);
            Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_APP_INFO, info);
            // Local broadcast: only receivers registered with LocalBroadcastManager in this
            // process get it.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }
}
