/*
 * Shows the saved download items in a ListView and keeps their rows in step with progress
 * broadcasts. onCreate loads the items, gives any item that already has a Downloader task that
 * task's progress and size, and may start the last item. onActivityCreated then attaches the
 * adapter. While the fragment is resumed, a local broadcast receiver updates the matching item
 * and, if its row is on screen, sets that row's views directly instead of rebinding the list. Row
 * clicks come back through onItemClick, which stops, removes or starts a download depending on the
 * item's state.
 */
package app.download.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentero.fastindianbrowser.R;

import download.manager.arc.DownloadManager.service.DownloadService;

import app.downloader.core.DownloadTask;
import app.downloader.core.Downloader;

import app.download.adapter.DownloadListAdapter;
import app.download.listener.ItemClickListener;
import app.download.manager.DownloadSourceManager;
import app.download.model.DownloadItem;

import java.io.File;
import java.util.List;

public class DownloadListFragment extends Fragment implements ItemClickListener<DownloadItem> {
    /**
     * The adapter copies from this same list. Broadcasts index into it by position, so its order
     * must match the adapter's.
     */
    public List<DownloadItem> downloads;
    private DownloadListAdapter adapter;
    ListView listView;
    private DownloadReceiver receiver;

    /**
     * LocalBroadcastManager delivers on the main thread, so this receiver may touch views. Each
     * case copies the broadcast's state onto the stored item and refreshes only an on-screen row.
     * States with no case are ignored.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("avdwn.avdn.com.avdn.DownloadManager:action_download_broad_cast")) {
                final int position = intent.getIntExtra("extra_position", -1);
                DownloadItem downloadInfo = (DownloadItem) intent.getSerializableExtra("extra_app_info");
                // Drops a broadcast that has no item, no position, or a position past the end of
                // the list, e.g. position 5 in a list of 3, which would throw on get.
                if (downloadInfo == null || position == -1 || position >= downloads.size()) {
                    return;
                }
                // The values go onto the item at this position, which is the same instance the
                // adapter's list refers to.
                final DownloadItem info = downloads.get(position);
                switch (downloadInfo.getState()) {
                    case 0:
                        info.setState(0);
                        info.setProgress(downloadInfo.getProgress());
                        info.setName(downloadInfo.getName());
                        // Rows that are off screen are not changed here. getView rebinds them from
                        // the updated item when they scroll into view.
                        if (isVisible(position)) {

                            DownloadListAdapter.ViewHolder holder = getViewHolder(position);
                            holder.statusText.setText(info.getStatusDescription());
                            holder.downloadButton.setText(info.getActionLabel());
                            holder.progressBar.setProgress(info.getProgress());
                            // Unlike getView's "name / status", this shows the name and the
                            // percent, e.g. "a - 40 %".
                            holder.sizeText.setText(info.getName() + " - " + info.getProgress() + " %");
                            holder.actionIcon.setImageResource(R.drawable.ic_open_in_new_black_24dp);
                        }
                        break;
                    case 1:
                        info.setState(1);
                        if (isVisible(position)) {
                            DownloadListAdapter.ViewHolder holder = getViewHolder(position);
                            holder.statusText.setText(info.getStatusDescription());
                            holder.downloadButton.setText(info.getActionLabel());
                            holder.actionIcon.setImageResource(R.drawable.ic_cast_connected_black_24dp);
                        }
                        break;
                    case 3:
                        info.setState(3);
                        info.setProgress(downloadInfo.getProgress());
                        info.setName(downloadInfo.getName());
                        if (isVisible(position)) {

                            DownloadListAdapter.ViewHolder holder = getViewHolder(position);
                            holder.progressBar.setProgress(info.getProgress());
                            holder.sizeText.setText(info.getName() + " - " + info.getProgress() + " %");
                            holder.statusText.setText(info.getStatusDescription());
                            holder.downloadButton.setText(info.getActionLabel());
                            holder.actionIcon.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);

                        }
                        break;
                    case 4:
                        info.setState(4);
                        if (isVisible(position)) {
                            DownloadListAdapter.ViewHolder holder = getViewHolder(position);
                            holder.statusText.setText(info.getStatusDescription());
                            holder.downloadButton.setText(info.getActionLabel());
                            holder.actionIcon.setImageResource(R.drawable.ic_play_arrow_green_24dp);
                        }
                        break;
                    case 6:
                        info.setState(6);
                        info.setProgress(downloadInfo.getProgress());
                        info.setName(downloadInfo.getName());

                        if (isVisible(position)) {
                            DownloadListAdapter.ViewHolder holder = getViewHolder(position);
                            holder.statusText.setText(info.getStatusDescription());
                            holder.downloadButton.setText(info.getActionLabel());
                            holder.sizeText.setText(info.getName() + " - " + info.getProgress() + " %");
                            holder.progressBar.setProgress(info.getProgress());
                            holder.actionIcon.setImageResource(R.drawable.ic_open_in_new_black_24dp);
                            // This replaces the adapter's listener on this row only, and only
                            // until getView binds the row again.
                            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The file in the item's folder named from URL and package name:
                                    // "/dl/", "clip" and "mp4" give "/dl/clip.mp4", shared through the
                                    // app's provider so the player may read it.
                                    File file = new File(info.getFilePath(), info.getUrl()+"."+info.getPackageName());
                                    // The authority must match a FileProvider declared as the
                                    // package name plus ".provider". Otherwise getUriForFile
                                    // throws IllegalArgumentException.
                                    Uri myUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                                    Intent mpIntent = new Intent();
                                    mpIntent.setAction(android.content.Intent.ACTION_VIEW);
                                    mpIntent.setDataAndType(myUri, "video/mp4");
                                    // Without the read grant, the receiving app could not open the
                                    // content URI.
                                    mpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(mpIntent);
                                }
                            });

                        }
                        break;
                    case 5:
                        info.setState(5);
                        // The name is emptied, so the row shows only the percent, e.g. " - 40 %".
                        info.setName("");
                        if (isVisible(position)) {
                            DownloadListAdapter.ViewHolder holder = getViewHolder(position);
                            holder.statusText.setText(info.getStatusDescription());
                            holder.sizeText.setText(" - " + info.getProgress() + " %");
                            holder.downloadButton.setText(info.getActionLabel());
                            holder.actionIcon.setImageResource(R.drawable.ic_autorenew_red_24dp);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The flag is stored in the arguments so that it survives when the fragment is recreated.
     * onCreate reads it.
     */
    public static DownloadListFragment newInstance (boolean autoStart) {
        Bundle args = new Bundle ();
        args.putBoolean ("autostart", autoStart);
        DownloadListFragment fragment = new DownloadListFragment ();
        fragment.setArguments (args);
        return fragment;
    }

    @Override
    public View onCreateView (
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.frag_list_view, container, false);
        listView = view.findViewById (R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
        // With no items, only the empty view is set. The adapter is attached only when items exist
        // at this point.
        if (downloads.size () == 0) {
                listView.setEmptyView (getView ().findViewById (R.id.empty_list));
        } else {
            listView.setAdapter (adapter);


            // Copies the list loaded in onCreate into the adapter.
            adapter.setItems (downloads);
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // The adapter and list are made here, before onCreateView and onActivityCreated, which
        // both use them.
        adapter = new DownloadListAdapter ();
        adapter.setListener (this);
        downloads = DownloadSourceManager.getInstance().getItems (getContext ());

        // An item with a live task is set to state 4, with the task's progress and its
        // downloaded-per-total size as the name. This lets the list show downloads that began
        // before this fragment existed.
        for (DownloadItem downloadInfo : downloads) {
            DownloadTask task = Downloader.getInstance().getTask(downloadInfo.getIconUrl ());
            if (task != null) {
                downloadInfo.setProgress (task.getProgress());
                downloadInfo.setName (download.manager.arc.DownloadManager.util.DownloadUtils.getDownloadPerSize(task.getDownloadedBytes(), task.getTotalBytes()));
                downloadInfo.setState (4);
            }
        }

        Bundle args = getArguments ();
        // Autostart begins only the last item, e.g. index 2 of three items.
        if (args != null && args.getBoolean ("autostart", false)) {
            if (downloads.size () > 0) {
                startDownload (downloads.size () - 1, downloads.get (downloads.size () - 1).getIconUrl (), downloads.get (downloads.size () - 1));
            }
        }
    }

    @Override
    public void onResume () {
        super.onResume ();
        // Paired with onPause, so broadcasts are handled only while the fragment is resumed.
        registerReceiver ();


    }

    @Override
    public void onPause () {
        super.onPause ();
        unregisterReceiver ();

    }

    private void registerReceiver () {
        // A new receiver is made each time. The earlier one was unregistered in onPause.
        receiver = new DownloadReceiver ();
        IntentFilter filter = new IntentFilter ();
        filter.addAction ("avdwn.avdn.com.avdn.DownloadManager:action_download_broad_cast");
        LocalBroadcastManager.getInstance(this.getContext ()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver () {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this.getContext ()).unregisterReceiver(receiver);
        }
    }

    /**
     * Converts an adapter position to a child index, since ListView children cover only the
     * visible rows: position 12 with first visible 10 is child 2. Callers check isVisible first.
     */
    public DownloadListAdapter.ViewHolder getViewHolder (int position) {
        return (DownloadListAdapter.ViewHolder) listView.getChildAt (position - listView.getFirstVisiblePosition ()).getTag ();
    }

    public boolean isVisible (int position) {
        return listView.getFirstVisiblePosition () <= position && position <= listView.getLastVisiblePosition ();
    }

    /**
     * Cancels the task, drops the item at that position, and copies the list into the adapter
     * again before redrawing. Every later position moves down by one.
     */
    private void removeDownload (String url, int position) {
        Downloader.getInstance().removeTask(url);
        downloads.remove (position);
        adapter.setItems (downloads);
        adapter.notifyDataSetChanged ();
    }

    private void startDownload (int position, String url, DownloadItem downloadInfo) {
        DownloadService.startDownload(getActivity (), position, url, downloadInfo);
    }


    private void locateFile (DownloadItem info) {
        String path = info.getFilePath();
        File file = new File(path, info.getUrl() + "." + info.getPackageName());
    }

    private void stopDownload (String url) {
        DownloadService.stopDownload(getActivity (), url);
    }

    /**
     * Downloads are keyed by the item's icon URL. States 3 and 1 stop the download, and state 8
     * from the remove icon deletes the item unless its task is running. States 6 and 7 start
     * nothing, and any other state starts the download for that row.
     */
    @Override
    public void onItemClick (View view, int pos, DownloadItem item) {
        if (item.getState () == 3 || item.getState () == 1) {
            stopDownload (item.getIconUrl ());
        } else if (item.getState () == 6) {
            locateFile (item);
        } else if (item.getState () == 7) {
            // nothing to do in this state
        } else if (item.getState () == 8) {
            // A running item is not removed and its state stays 8, so its next action click takes
            // this branch too.
            if (Downloader.getInstance().isRunning(item.getIconUrl ())) {
                Toast.makeText(getContext(), "Download Process Running...", Toast.LENGTH_SHORT).show();
            } else {

                // The item is removed from the stored source first, then from the list and the
                // Downloader.
                DownloadSourceManager.getInstance().removeItem(getContext(), item.getIconUrl());
                removeDownload(item.getIconUrl(), pos);
            }
        } else {
            startDownload (pos, item.getIconUrl (), item);
        }
    }
}
