/*
 * Shows the saved bookmarks from the Sugar ORM store in a list, with a native banner ad above it
 * when the device is online. A plain row tap opens the bookmark's link in the main activity, while
 * the adapter's listener callback opens a menu to open, share, copy or delete. A single deletion
 * removes the row from the in-memory list and deletes the record, then reloads from the store
 * after 800 ms and swaps in a fresh adapter. The bookmarks list, the adapter field and the list
 * view are shared by all these paths, and the positions they receive index the current bookmarks
 * list.
 */
package com.fentero.fastindianbrowser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fentero.fastindianbrowser.main.MyMainActivity;
import com.fentero.fastindianbrowser.main.MainBaseActivity;

import app.history.Bookmark;
import app.suggest.BookmarkAdapter;
import ui.AppUtils;
import ui.InternetChecker;
import app.util.FileRenamer;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class MyBookmarksActivity extends MainBaseActivity implements BookmarkAdapter.OnItemClickListener {
    TextView emptyText;
    TextView titleText;
    RelativeLayout emptyView;
    ListView listView;
    BookmarkAdapter adapter;
    /**
     * Set in onCreate from the system clipboard service and used by the copy action of the item
     * menu.
     */
    public ClipboardManager clipboardManager;
    /**
     * Holds the last clip copied, a plain-text clip of a bookmark's label.
     */
    public ClipData clipData;
    /**
     * Loaded from the store in onCreate and reloaded after each deletion; a failed load leaves the
     * value it held before, which on the first load is null.
     */
    List<Bookmark> bookmarks;


    /**
     * The current ad request; the load callback compares against it so that only this ad fills the
     * view.
     */
    private NativeBannerAd bannerAd;
    private LinearLayout adView;
    private NativeAdLayout adContainer;
    /**
     * adsLayout is the whole ad area, hidden when offline or on error; tempLayout is a placeholder
     * hidden once an ad arrives.
     */
    private FrameLayout adsLayout, tempLayout;

    /**
     * Must run after setContentView, since these ids come from the bookmarks layout.
     */
    private void bindViews() {
        emptyText = (TextView) findViewById(R.id.fragmentEmptyText);
        titleText = findViewById(R.id.backButtonText);
        emptyView = findViewById(R.id.fragmentEmptyView);
        listView = findViewById(R.id.listViewFragment);

    }

    /**
     * Requests one native banner ad for the placement id held in
     * FileRenamer.carouselPlacementThree; adsLayout, adContainer and tempLayout must be set before
     * the callbacks fire.
     */
    private void loadAd() {
        bannerAd = new NativeBannerAd(MyBookmarksActivity.this, FileRenamer.carouselPlacementThree);
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed request hides the whole ad area so no blank space remains.
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is shown and the placeholder hidden even when the check below then
                // drops the ad.
                adContainer.setVisibility(View.VISIBLE);
                tempLayout.setVisibility(View.GONE);
                // Ignores a callback for any ad other than the current request.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                populateAdView(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    /**
     * Fills the ad container with a freshly inflated native_banner_fb row, then registers that row
     * with the ad for clicks and impressions.
     */
    private void populateAdView(NativeBannerAd nativeBannerAd) {
        // Drops any view the ad was registered to before, so the new row is its only registration.
        nativeBannerAd.unregisterView();
        adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MyBookmarksActivity.this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_fb, adContainer, false);
        // Inflated without attaching and then added here, so each call appends one more row to the
        // container.
        adContainer.addView(adView);
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MyBookmarksActivity.this, nativeBannerAd, adContainer);
        // The AdChoices slot is cleared first so exactly one options view sits at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // as the ad's image view.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * A position of -1 means every bookmark. Any other value is a position in bookmarks, not a
     * database id. The yes handler branches on the same -1 value.
     */
    public void showDeleteDialog(int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.delet_item));
        alertDialog.setMessage(getString((position == -1) ? R.string.dlt_all_warn : R.string.dlt_warn));
        alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            if (position != -1)
                deleteBookmark(position);
            else
                deleteAllBookmarks();
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        alertDialog.show();
    }


    /**
     * Deletes every stored bookmark, then after 800 ms reloads the list and sets a new adapter on
     * the list. That adapter is local, so later calls through the adapter field reach the one
     * built before.
     */
    public void deleteAllBookmarks() {

        SugarRecord.listAll(Bookmark.class);
        SugarRecord.deleteAll(Bookmark.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the reload throws, bookmarks keeps the list it held before the deletion.
                try {
                    bookmarks = SugarRecord.listAll(Bookmark.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BookmarkAdapter mAdapter = new BookmarkAdapter(MyBookmarksActivity.this, bookmarks);
                mAdapter.setListener(MyBookmarksActivity.this);
                listView.setAdapter(mAdapter);
                Toast.makeText(MyBookmarksActivity.this, " Bookmark all item is successfully Delete  ", Toast.LENGTH_SHORT).show();
            }
        }, 800);


    }

    /**
     * id is a position in bookmarks; that bookmark's label is the text sent to the main activity
     * under "bookmarksurl".
     */
    public void openBookmark(int id) {
        String link = bookmarks.get(id).getLabel();
        // A null label makes the whole call do nothing.
        if (link != null) {
            Intent i = new Intent(MyBookmarksActivity.this, MyMainActivity.class);
            i.putExtra("bookmarksurl", link);
            startActivity(i);
            // This screen finishes, so going back from the main activity does not return here.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Shares through the system chooser as plain text: the folder value becomes EXTRA_TITLE, and
     * the body is that value, a newline, then the label.
     */
    public void shareBookmark(int id) {
        String link = bookmarks.get(id).getLabel();
        String title = bookmarks.get(id).getFolder();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Opens a menu titled with the bookmark's folder value; the chosen index follows
     * R.array.camera_choice: 0 open, 1 share, 2 copy, 3 delete.
     */
    @Override
    public void onItemClick(int position, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyBookmarksActivity.this);
        alertDialog.setTitle(bookmarks.get(position).getFolder());
        alertDialog.setItems(R.array.camera_choice, (dialog, item) -> {
            switch (item) {
                case 0:
                    openBookmark(position);
                    break;
                case 1:
                    shareBookmark(position);
                    break;
                case 2:
                    // The label is copied as plain text under the clip label "input".
                    clipData = ClipData.newPlainText("input", bookmarks.get(position).getLabel());
                    clipboardManager.setPrimaryClip(clipData);
                    AppUtils.showMessage(getString(R.string.copied), MyBookmarksActivity.this);
                    break;
                case 3:
                    // Deletion goes through a confirmation dialog, which then calls deleteBookmark
                    // with this same position.
                    showDeleteDialog(position);
                    break;


            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    @Keep
    public void deleteBookmark(int id) {
        // remove(int) drops the row at that position, so the screen updates at once, before the
        // store is touched; the 800 ms reload then brings the list back in line with the store.
        Bookmark book = bookmarks.remove(id);
        adapter.notifyDataSetChanged();
        // The record leaves the store only after the list has dropped it.
        book.delete();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    bookmarks = SugarRecord.listAll(Bookmark.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(MyBookmarksActivity.this, " Bookmark item is successfully Delete  ", Toast.LENGTH_SHORT).show();
                // The reloaded list gets its own adapter, so the next deletion shows on screen.
                adapter = new BookmarkAdapter(MyBookmarksActivity.this, bookmarks);
                adapter.setListener(MyBookmarksActivity.this);
                listView.setAdapter(adapter);
            }
        }, 800);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks);
        // Views must be bound before titleText, emptyText and listView are used below.
        bindViews();
        ImageView backButton = (ImageView) findViewById(R.id.back_press);
        TextView deleteAllText = (TextView) findViewById(R.id.delete);
        ButterKnife.bind(this, MyBookmarksActivity.this);

        tempLayout = findViewById(R.id.lytTemp);
        adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        adsLayout = (FrameLayout) findViewById(R.id.ads);
        // The ad fields above are assigned first because the ad callbacks use them.
        if (InternetChecker.isConnected(MyBookmarksActivity.this)) {
            loadAd();
        } else {
            adsLayout.setVisibility(View.GONE);
        }
        titleText.setText("Bookmarks");
        emptyText.setText("No Bookmark Saved Yet");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // If this load throws, bookmarks stays null for the adapter built below.
            bookmarks = SugarRecord.listAll(Bookmark.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new BookmarkAdapter(MyBookmarksActivity.this, bookmarks);
        adapter.setListener(MyBookmarksActivity.this);
        listView.setAdapter(adapter);
        // emptyView is shown in place of the list while the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
        // A second notify is posted to the main thread's queue, so it runs after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        // A plain row tap opens the bookmark at once, unlike the adapter listener, which shows the
        // action menu.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBookmark(position);
            }
        });
        refresh();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when at least one bookmark is loaded; -1 selects the
                // delete-all path.
                if (bookmarks != null && bookmarks.size() > 0) {
                    showDeleteDialog(-1);
                }

            }
        });

    }


    private void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
