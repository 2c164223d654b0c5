/*
 * Shows the .mp4, .avi, .mkv and .gif files from FileRenamer's download folder as a list ordered
 * newest first, each labelled with its duration, and offers deleting, sharing and renaming. On
 * every resume the public static list is emptied, filled again from the folder and wrapped in a
 * new adapter. Deletion edits that list in place and notifies the adapter in the static field, and
 * renaming refreshes it.
 */
package app.mediagallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentero.DataModel.BrowserEntry;
import app.suggest.VideoListAdapter;
import app.util.FileRenamer;
import com.fentero.fastindianbrowser.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class VideoDownloadsFragment extends Fragment {
    /**
     * Swapped for a new instance on every resume; delete and rename notify whichever one is stored
     * here then.
     */
    public static VideoListAdapter adapter;
    /**
     * Static, so it outlives any one fragment; deletion removes by row position, so indexes here
     * must match the rows shown.
     */
    public static List<BrowserEntry> videoFiles = new ArrayList<>();
    RecyclerView recyclerView;
    TextView emptyView;
    private AlertDialog renameDialog;

    /**
     * Appends without clearing; onResume clears the list first so nothing is listed twice.
     */
    private void loadVideoFiles() {
        File targetDirectory = new File(FileRenamer.downloadPath);

        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }

        File[] files = new File(String.valueOf(targetDirectory)).listFiles();

        // A null result means the folder could not be listed; it and an empty folder both end in a
        // toast and an empty list.
        if (files == null || files.length == 0) {
            Toast.makeText(getActivity(), "Video not Downloaded", Toast.LENGTH_SHORT).show();
        } else {
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].getName();
                String filePath = files[i].getAbsolutePath();
                // Suffixes are matched case-sensitively, so clip.mkv qualifies while clip.MKV and
                // clip.webm are skipped.
                if (filePath.endsWith(".mp4")|| filePath.endsWith(".avi")|| filePath.endsWith(".mkv")|| filePath.endsWith(".gif")){
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getActivity(), Uri.parse(filePath));
                    // Duration metadata is in milliseconds; a file without it counts as 0. Example:
                    // 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s.
                    String durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The remainder is truncated: 59999 ms counts as 59 s.
                    int videoDurationInSeconds = durationMillis == null ? 0 : Integer.parseInt(durationMillis) / 1000;
                    try {
                        // If release fails the error is only printed and the entry is still added.
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Each unit is what remains after the larger ones: 3725 s gives 3725 / 60 - 60
                    // = 2 min and 3725 - 3600 - 120 = 5 s.
                    int hours = videoDurationInSeconds / 3600;

                    int minutes = (videoDurationInSeconds / 60) - (hours * 60);
                    int seconds = videoDurationInSeconds - (hours * 3600) - (minutes * 60);

                    // Hours are printed only when there are some: the example above shows as
                    // "01:02:05", and 125 s as "02:05".
                    String duration = hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                            : String.format("%02d:%02d", minutes, seconds);

                    // confirmDelete treats getId as the file path, and the rename dialog starts
                    // from getUrl.
                    BrowserEntry entry = new BrowserEntry(filePath, filename, duration);
                    videoFiles.add(entry);
                }
            }
        }
    }

    private void setupViews(View view) {
        emptyView = view.findViewById(R.id.dnf);
        recyclerView = view.findViewById(R.id.recyclerview_wa_video);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupAdapter() {
        // The empty view shows only while the list is empty.
        if (videoFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Each call makes a new adapter over the same static list and stores it in the static
        // field.
        adapter = new VideoListAdapter(this, videoFiles);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_download_video, container, false);
        getActivity();
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading because loading only appends.
        videoFiles.clear();
        loadVideoFiles();
        setupAdapter();
    }

    public void confirmDelete(Context context, BrowserEntry entry, int position) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to delete this Audio?");
        // Back presses and outside taps do not close it; only Yes or No does.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File file = new File(entry.getId());
                // When the file no longer exists, Yes does nothing and the row stays.
                if (file.exists()) {
                    file.delete();

                    videoFiles.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds rows from position onward so they update to their shifted positions;
                    // removing row 0 of 3 leaves 2 and rebinds from 0.
                    adapter.notifyItemRangeChanged(position, videoFiles.size());
                    Toast.makeText(context, "Audio Successfully Delete!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void shareVideo(Context context, String filename, String filepath) {
        // Uses the provider authority package name plus ".provider"; without a matching
        // FileProvider declaration, getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filepath));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "\nLet Me Recommend You This Application\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n");
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share video to.."));
    }

    /**
     * The name field opens with entry.getUrl() all selected, so typing replaces it; OK hands it to
     * FileRenamer and redraws the list.
     */
    public void showRenameDialog(final Context context, final BrowserEntry entry, final TextView titleView) {
        View view_rename = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        final EditText editText = view_rename.findViewById(R.id.edt_rename);
        editText.setText(entry.getUrl());
        editText.requestFocus();
        editText.selectAll();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view_rename);
        renameDialog = builder.create();
        // The keyboard opens on the preselected name.
        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        renameDialog.show();
        view_rename.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {

                // FileRenamer gets the old id and url, the title view and the entry, so any change
                // to them is made there; the adapter then rebinds all rows.
                FileRenamer.renameDocument(context, editText, view, entry.getId(), entry.getUrl(), titleView, entry);
                adapter.notifyDataSetChanged();
                renameDialog.dismiss();
            }
        });
        view_rename.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                renameDialog.dismiss();
            }
        });
    }

}
