/*
 * Shows the open browser tabs as a horizontal strip with a new-tab button, a tab menu and a native
 * banner ad. The host activity, taken in onCreate, supplies the tab manager that the adapter reads
 * for the count, titles, thumbnails and selection, and every tap on a row, button or menu item is
 * passed back to that host. Tab callbacks from the host become RecyclerView notifications plus an
 * updated count label, and they do nothing once onDestroyView has cleared the adapter. The event
 * bus is registered only between onStart and onStop, and the ad loads only when a connection is
 * present.
 */
package app.mediagallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fentero.app.MyBrowserApp;
import app.bridge.BrowserViewCallback;
import app.bridge.PageStateListener;
import app.util.FileRenamer;
import app.browser.BrowserTab;
import com.fentero.app.tabs.ImageUtils;
import com.fentero.fastindianbrowser.InjectableApp;
import com.fentero.fastindianbrowser.R;
import core.data.bus.EventBus;
import app.data.DebugLog;
import ui.InternetChecker;
import ui.ViewUtils;
import com.fentero.view.customView.CustomItemAnimator;
import com.fentero.view.customView.HighlightTransitionDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabDrawerFragment extends Fragment implements View.OnClickListener, PageStateListener {

    EventBus eventBus;

    View newTabButton;

    RecyclerView tabsList;
    public TabAdapter adapter;

    private InjectableApp tabManager;

    FrameLayout menuTabButton;

    ImageView menuTabIcon;
    public BrowserViewCallback host;

    ImageView plusIcon;
    ImageView notifCountBox;

    TextView notifCountText;
    private FrameLayout tempLayout;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout adContainer;
    private FrameLayout adsLayout;

    public TabDrawerFragment() {
        // Injection runs in the constructor, so injected fields are set before any lifecycle
        // method runs.
        MyBrowserApp.getAppComponent().injectFragment(this);
    }

    /**
     * Called from onCreateView before any of these fields is used; the tab list gets a horizontal,
     * non-reversed layout.
     */
    private void bindViews(View view) {
        newTabButton = view.findViewById(R.id.new_tab_button);
        tabsList = (RecyclerView) view.findViewById(R.id.tabs_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        this.tabsList.setLayoutManager(manager);
        this.menuTabIcon = (ImageView) view.findViewById(R.id.menu_tab);
        this.menuTabButton = (FrameLayout) view.findViewById(R.id.menu_tab_button);

        this.plusIcon = (ImageView) view.findViewById(R.id.icon_plus);
        this.notifCountBox = (ImageView) view.findViewById(R.id.notif_count_box);
        this.notifCountText = (TextView) view.findViewById(R.id.notif_count_text);
    }

    /**
     * The root view is kept by the listener and handed to renderNativeAd, which looks up the ad
     * container inside it.
     */
    private void loadNativeAd(View view) {

        nativeBannerAd = new NativeBannerAd(getActivity(), FileRenamer.carouselPlacementThree);

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On a load error the whole ad area is hidden, not just the placeholder.
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
                tempLayout.setVisibility(View.GONE);

                // A callback for an ad that is no longer the current one, or that arrives after
                // onDestroyView set the field to null, renders nothing.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderNativeAd(nativeBannerAd, view);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);

        // load the ad
        nativeBannerAd.loadAd();

    }

    /**
     * Builds the popup anchored on the menu button each time it is opened.
     */
    private void showTabMenu() {

        final PopupMenu popup = new PopupMenu(getActivity(), this.menuTabButton);
        popup.getMenuInflater().inflate(R.menu.tab_menu, popup.getMenu());
        // Force the popup to show the item icons
        try {
            // Reaches the popup's private helper by reflection to call setForceShowIcon(true); if
            // the field or method is not found, the trace is printed and the menu still shows,
            // without icons.
            Field mPopup = popup.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object popupObject = mPopup.get(popup);
            Class.forName(popupObject.getClass().getName()).getMethod("setForceShowIcon", new Class[]{Boolean.TYPE}).invoke(popupObject, new Object[]{Boolean.valueOf(true)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.close_menu) {
                    host.onCloseAllTabs();
                } else if (item.getItemId() == R.id.exit_menu) {
                    host.onExit();
                }
                // Returning true marks every item as handled, including items matching neither id.
                return true;
            }
        });
        popup.show();

    }

    private void renderNativeAd(NativeBannerAd nativeBannerAd, View view) {
        // Drops any views registered earlier for this ad before the new ones are registered at the
        // end.
        nativeBannerAd.unregisterView();

        adContainer = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Add the Ad view into the ad container.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_fb, adContainer, false);
        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // LinearLayout itself rather than the container.
        adContainer.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, adContainer);
        // The choices container is emptied first so an earlier options view is not shown twice.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(com.fentero.fastindianbrowser.R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(com.fentero.fastindianbrowser.R.id.native_ad_social_context);

        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(com.fentero.fastindianbrowser.R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(com.fentero.fastindianbrowser.R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button take clicks; the icon view is passed to
        // registration separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onTabAdded() {
        if (this.adapter != null) {
            // The inserted row is taken to be the current tab, so the tab manager must have
            // selected the new tab before this callback.
            this.adapter.notifyItemInserted(getTabManager().indexOfCurrentTab());
            notifCountText.setText("" + this.adapter.getItemCount());
            // The scroll is posted 300 ms later so the insert has been laid out first; any
            // exception during the scroll is printed rather than thrown.
            this.tabsList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabsList.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onTabRemoved(int index) {
        if (this.adapter != null) {
            this.adapter.notifyItemRemoved(index);
            // The count comes from the adapter, which reads the tab manager's size, so it already
            // reflects the removal.
            notifCountText.setText("" + this.adapter.getItemCount());
        }
    }

    @Override
    public void onTabsChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageChanged(int position) {
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(position);
        }
    }

    /**
     * Looked up from the host once and cached; onCreate normally fills it already.
     */
    public InjectableApp getTabManager() {
        if (this.tabManager == null) {
            this.tabManager = host.getTabManager();
        }
        return this.tabManager;
    }

    public void refreshTabs() {
        // Skipped when the fragment is detached or its view has been destroyed.
        if (getActivity() != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.menu_tab_button:
                showTabMenu();
                break;
            case R.id.new_tab_button:
                host.showMainScreen();
                Toast.makeText(getActivity(), "New Tab Open", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must implement BrowserViewCallback, otherwise this cast throws
        // ClassCastException.
        this.host = (BrowserViewCallback) getActivity();
        this.tabManager = host.getTabManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_drawer, group, false);
        // ButterKnife binding is followed by manual lookups, which assign the fields this method
        // uses.
        ButterKnife.bind(this, v);
        bindViews(v);
        this.newTabButton.setOnClickListener(this);

        this.menuTabButton.setOnClickListener(this);
        // Fully opaque black is the tint for the three icons.
        this.menuTabIcon.setColorFilter(Color.BLACK);
        this.plusIcon.setColorFilter(Color.BLACK);
        this.notifCountBox.setColorFilter(Color.BLACK);

        CustomItemAnimator itemAnimator = new CustomItemAnimator();
        // With change animations off and a zero change duration, notifyItemChanged rebinds a row
        // at once with no cross-fade; add, remove and move take 200 ms each.
        itemAnimator.setSupportsChangeAnimations(false);

        itemAnimator.setAddDuration(200);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setRemoveDuration(200);
        itemAnimator.setMoveDuration(200);
        // The list draws without an offscreen layer.
        this.tabsList.setLayerType(View.LAYER_TYPE_NONE, null);
        this.tabsList.setItemAnimator(itemAnimator);

        this.adapter = new TabAdapter(getActivity());
        this.tabsList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Declares that the list's own size does not depend on its contents, so item changes need
        // no full relayout of the list.
        this.tabsList.setHasFixedSize(true);

        tempLayout = v.findViewById(R.id.lytTemp);
        adContainer = (NativeAdLayout) v.findViewById(R.id.native_ad_container);

        adsLayout = (FrameLayout) v.findViewById(R.id.ads);


        // With no connection the ad area is hidden and no ad request is made.
        if (InternetChecker.isConnected(getActivity())) {
            loadNativeAd(v);
        } else {
            adsLayout.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes every tab callback and refreshTabs a no-op until the next
        // onCreateView.
        this.adapter = null;
        // The ad of this view is released; a callback still to come for it finds none and is ignored.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("resume tab ");
        if (this.adapter != null) {
            // Rebinds every row, since tabs may have changed while the fragment was not resumed.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events reach this fragment only while it is
        // started.
        this.eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.eventBus.unregister(this);
    }

    /**
     * Holds no tab data of its own: count and rows are read from the tab manager on each call, so
     * notifications must match changes already made there.
     */
    public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
        Context context;
        private final int layoutId;

        private TabAdapter(FragmentActivity activity) {
            this.layoutId = R.layout.tab_list_item_tab;
            this.context = activity;
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
            // Each row gets its own drawable instance, so one row's highlight transition does not
            // affect another.
            HighlightTransitionDrawable itemBackground = new HighlightTransitionDrawable(v.getContext());
            ViewUtils.setBackground(v, itemBackground);
            return new TabViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final TabViewHolder holder, int position) {
            // The tag holds the position at bind time; jumpDrawablesToCurrentState ends any
            // drawable state animation carried over from a recycled row.
            holder.deleteAction.setTag(Integer.valueOf(position));
            ViewCompat.jumpDrawablesToCurrentState(holder.deleteAction);

            BrowserTab currentTab = getTabManager().getTabAt(position);
            // If no tab exists at this position, the row keeps whatever it showed from its
            // previous binding.
            if (currentTab != null) {
                holder.title.setText(currentTab.getTitle());
                // The thumbnail is decoded again on every bind.
                Bitmap decodedThumbnail = ImageUtils.decodeBitmap(currentTab.getThumbnail(), 320.0f, 600.0f, false, Bitmap.Config.RGB_565);
                holder.favicon.setImageBitmap(decodedThumbnail);
                HighlightTransitionDrawable background = (HighlightTransitionDrawable) holder.itemBackground.getBackground();
                background.setCrossFadeEnabled(false);
                // The selected tab fades to the highlight over 200 ms. Every other row shows plain
                // at once.
                if (currentTab.isSelected()) {
                    background.startTransition(200);
                } else {
                    background.resetTransition();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Read live, so a changed tab count without a matching notification leaves the list
            // out of step.
            return getTabManager().size();
        }

        final TabDrawerFragment getFragment() {
            return TabDrawerFragment.this;
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            FrameLayout deleteAction;
            ImageView favicon;
            LinearLayout itemBackground;
            TextView title;

            TabViewHolder(View itemView) {
                super(itemView);
                this.title = (TextView) itemView.findViewById(R.id.textTab_tab);
                this.favicon = (ImageView) itemView.findViewById(R.id.faviconTab_tab);
                ImageView deleteButton = (ImageView) itemView.findViewById(R.id.deleteButton_tab);
                this.itemBackground = (LinearLayout) itemView.findViewById(R.id.tab_item_background_tab);
                LinearLayout tabImageLayout = (LinearLayout) itemView.findViewById(R.id.tabImageIconLayout_tab);
                this.deleteAction = (FrameLayout) itemView.findViewById(R.id.deleteAction_tab);
                RelativeLayout browserItem = (RelativeLayout) itemView.findViewById(R.id.browserItem_tab);
                this.deleteAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The app-wide flag is raised before the host is asked to close the tab.
                        MyBrowserApp.suppressTabSwitch = true;
                        // getAdapterPosition gives the row's current position, which can differ
                        // from the tag set at bind time after inserts or removals.
                        TabViewHolder.this.getAdapter().getFragment().host.onCloseTab(TabViewHolder.this.getAdapterPosition());
                        Toast.makeText(TabAdapter.this.context, "Tab is Close...", Toast.LENGTH_SHORT).show();
                    }
                });

                this.itemBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Switches to the tab at the row's current adapter position rather than
                        // the position it was bound with.
                        TabViewHolder.this.getAdapter().getFragment().host.onSwitchToTab(TabViewHolder.this.getAdapterPosition());

                    }
                });

            }

            final TabAdapter getAdapter() {
                return TabAdapter.this;
            }
        }
    }

}
