/*
 * Hosts the downloads screen: a two-tab pager with video and audio download fragments, plus a
 * native banner ad that is requested only when the device is online. A "check" extra equal to
 * "notification" marks a launch from a notification. In that case the back arrow starts the main
 * activity before going back, and the hardware back key starts it instead of going back. The ad
 * helpers follow the same load-then-populate path as the bookmarks screen, and they use the layout
 * fields set in onCreate.
 */
package com.fentero.fastindianbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.tabs.TabLayout;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import app.mediagallery.AudioDownloadsFragment;
import app.mediagallery.VideoDownloadsFragment;
import ui.InternetChecker;
import app.util.FileRenamer;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends AppCompatActivity {
    ImageView backButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private NativeBannerAd bannerAd;
    private LinearLayout adView;
    private NativeAdLayout adContainer;
    private FrameLayout adsLayout, tempLayout;
    /**
     * True when the launch intent's "check" extra equals "notification", ignoring case; read by
     * the back arrow and back key handlers.
     */
    public  boolean fromNotification = false;

    /**
     * Requests one native banner ad; the listener hides the ad area on error and fills it on
     * success, ignoring callbacks for any ad but the current one.
     */
    private void loadAd() {
        bannerAd = new NativeBannerAd(MyDownloadActivity.this, FileRenamer.carouselPlacementThree);
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
                // The placeholder is hidden before the check below, so a callback for a stale ad
                // still removes it.
                tempLayout.setVisibility(View.GONE);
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
     * Inflates the native_banner_fb row into the container, places the AdChoices view, fills the
     * text fields and registers the title and button as clickable.
     */
    private void populateAdView(NativeBannerAd nativeBannerAd) {
        // Clears any earlier registration so the ad is tied only to the new row.
        nativeBannerAd.unregisterView();
        adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MyDownloadActivity.this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_fb, adContainer, false);
        adContainer.addView(adView);
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MyDownloadActivity.this, nativeBannerAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Shows the up arrow only when the theme supplies an action bar; onOptionsItemSelected handles
     * its home id.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        backButton = (ImageView) findViewById(R.id.back_press);

        // Without extras the flag keeps its default of false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String checkExtra = extras.getString("check");
            // Any "check" value other than "notification", in any letter case, clears the flag.
            if (checkExtra.equalsIgnoreCase("notification")) {
                fromNotification = true;
            } else {
                fromNotification = false;
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From a notification the main activity is started first and this screen then goes
                // back; otherwise it only goes back.
                if(fromNotification) {
                    startActivity(new Intent(MyDownloadActivity.this, MyMainActivity.class));
                    onBackPressed();
                }else {
                    onBackPressed();
                }
            }
        });

        setupActionBar();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The adapter builds its fragments through the support fragment manager; the tab layout
        // takes its tab titles from getPageTitle.
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // These must be set before loadAd, whose callbacks use them.
        tempLayout = findViewById(R.id.lytTemp);
        adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        adsLayout = (FrameLayout) findViewById(R.id.ads);
        if (InternetChecker.isConnected(MyDownloadActivity.this)) {
            loadAd();
        } else {
            adsLayout.setVisibility(View.GONE);
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled here; repeats from a held key fall
        // through to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(fromNotification) {
                // From a notification the main activity is started and the key is consumed without
                // onBackPressed, so this screen is not closed here.
                startActivity(new Intent(MyDownloadActivity.this, MyMainActivity.class));
                return true;
            }else {
                onBackPressed();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages in order: position 0 is the video downloads list and position 1 the audio one; the
     * titles and the count follow the same order.
     */
    private class TabsAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"Video", "Audio"};

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Fixed at 2, matching the titles array and the two branches of getItem.
            return 2;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            if (position == 0) {
                return new VideoDownloadsFragment();
            } else if (position == 1) {
                return new AudioDownloadsFragment();
            }
            // Not reached while getCount returns 2.
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen; every item, including this one, is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

    }


}
