/*
 * Builds the browser's settings screen. It binds the layout's switches and buttons, sets each
 * switch from its stored preference, and writes every change back through
 * BrowserSettings.setBoolean. The chosen search engine lives in the static searchEngineIndex:
 * onCreate derives it from the stored engine flags, the single-choice dialog updates it as rows
 * are tapped, and the dialog's OK handler turns it into seven mutually exclusive FAB_VALUE_*
 * flags. On create and on resume, removeAds passes a fixed id to the inherited handleUrl. When
 * online, onCreate also shows a placeholder and requests a native ad, whose listener swaps the
 * placeholder for the filled ad view; onDestroy releases that ad.
 */
package com.fentero.fastindianbrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.gc.materialdesign.views.Switch;
import com.fentero.fastindianbrowser.main.MySplashActivity;
import com.fentero.fastindianbrowser.main.MainBaseActivity;

import app.util.FileRenamer;
import ui.AppInstaller;
import ui.InternetChecker;
import ui.BrowserSettings;

import java.util.ArrayList;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Settings activity that relies on MainBaseActivity for handleUrl and its other base behaviour.
 * View fields are filled by bindViews and initAdsIfOnline, and the ad fields by loadNativeAd, so
 * none of them is usable before onCreate has run those steps.
 */
public class MySettingsActivity extends MainBaseActivity {

    /**
     * Static, so the value is shared by every instance of this screen and outlives a single
     * activity. Values 0 to 6 match the dialog rows in order: Google, Yahoo, Bing, DuckDuckGo,
     * Ask, Baidu, Yandex. The same value serves as the dialog's checked row and as the key the OK
     * handler uses to pick which flag to set.
     */
    public static int searchEngineIndex = 0;
    LinearLayout rateButton;
    /**
     * Spacer whose height initAdsIfOnline sets to one fifth of the screen height, so it matches
     * the ad media area.
     */
    private Space adSpace;
    LinearLayout shareButton;
    /**
     * Placeholder frame shown while an ad request is in flight. The ad listener reads it, so it
     * must be assigned before loadNativeAd runs.
     */
    private FrameLayout tempBigLayout;
    /**
     * Sorted map from powers of one thousand to one-letter magnitude suffixes, filled once by the
     * static block below.
     */
    private static final NavigableMap<Long, String> suffixByMagnitude;

    static {
        // The keys run from 10^3 up to 10^18 in steps of a factor of 1000, and the TreeMap keeps
        // them in ascending order.
        TreeMap treeMap = new TreeMap();
        suffixByMagnitude = treeMap;
        treeMap.put(1000L, "k");
        treeMap.put(1000000L, "M");
        treeMap.put(1000000000L, "G");
        treeMap.put(1000000000000L, "T");
        treeMap.put(1000000000000000L, "P");
        treeMap.put(1000000000000000000L, "E");
    }
    /**
     * Must run after setContentView, because findViewById only searches the inflated settings
     * layout; called earlier, every lookup would return null and the setOnClickListener calls
     * would throw. Each listener forwards to a single action: the engine dialog, sharing, rating
     * or closing the screen.
     */
    private void bindViews() {
        this.searchEngineText = (TextView) findViewById(R.id.fabText);
        this.desktopSwitch = (Switch) findViewById(R.id.desktopSwith);
        this.downloadSwitch = (Switch) findViewById(R.id.downloadSwith);
        this.imagesSwitch = (Switch) findViewById(R.id.loadImages);
        this.shareButton = (LinearLayout) findViewById(R.id.share_app);
        this.searchEngineButton = (LinearLayout) findViewById(R.id.fab2);
        this.backButton = (ImageView) findViewById(R.id.back_press);
        this.rateButton = (LinearLayout) findViewById(R.id.ratebrowsesimply);
        this.searchEngineButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                showSearchEngineDialog();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                shareApp();
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                rate();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Shows the DESKTOP preference on the switch, treating a missing value as false, and then
     * keeps the preference in step with both the switch's own check events and taps on the view.
     */
    private void setupDesktopSwitch() {
        getContext();
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DESKTOP", false)) {
            this.desktopSwitch.setChecked(true);
        } else {
            this.desktopSwitch.setChecked(false);
        }
        // Fires when the switch changes state. It stores the state read back from isCheck rather
        // than the isChecked argument, so the stored value always matches what the switch now
        // displays.
        this.desktopSwitch.setOncheckListener(new Switch.OnCheckListener() { 
            @Override
            public void onCheck(Switch switchR, boolean isChecked) {
                if (desktopSwitch.isCheck()) {
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("DESKTOP", true, activity);
                    return;
                }
                MySettingsActivity activity2 = MySettingsActivity.this;
                activity2.getContext();
                BrowserSettings.setBoolean("DESKTOP", false, activity2);
            }
        });
        // A tap flips the switch by hand and stores the new state. For example, a checked switch
        // becomes unchecked and DESKTOP is written as false.
        this.desktopSwitch.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                if (desktopSwitch.isCheck()) {
                    desktopSwitch.setChecked(false);
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("DESKTOP", false, activity);
                    return;
                }
                desktopSwitch.setChecked(true);
                MySettingsActivity activity2 = MySettingsActivity.this;
                activity2.getContext();
                BrowserSettings.setBoolean("DESKTOP", true, activity2);
            }
        });
    }
    /**
     * After the base back handling, the screen is finished and a fade-in/fade-out pair is
     * requested. overridePendingTransition only affects the transition when called right after
     * finish, so the two calls stay in this order.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * The native ad requested when online is released with the screen.
     */
    @Override
    public void onDestroy() {
        // nativeAd is only created by loadNativeAd, which runs only when a connection was found,
        // so offline sessions reach this point with null and skip the release.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * The order matters here. The layout must be inflated before views are bound, and views must
     * be bound before the label and switches are touched. The ad setup runs last, once the rest of
     * the screen is ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        bindViews();
        ButterKnife.bind(this, this);
        getContext();
        BrowserSettings.isGoogleSelected(this);
        getContext();
        BrowserSettings.isYahooSelected(this);
        getContext();
        BrowserSettings.isBingSelected(this);
        getContext();
        BrowserSettings.isDuckDuckGoSelected(this);
        getContext();
        BrowserSettings.isAskSelected(this);
        getContext();
        BrowserSettings.isBaiduSelected(this);
        getContext();
        BrowserSettings.isYandexSelected(this);
        getContext();
        // Sets the label from the FAB_VALUE_* flags first. The chain below then overrides it from
        // BrowserSettings, so its result only stands when none of those checks reports true.
        loadSearchEngineLabel(this.searchEngineText, this);
        getContext();
        // Checks run from Google down to Yandex, and the first engine reported as selected wins,
        // setting both the label and the index. For example, if Yahoo and Bing both reported true,
        // the label would read Yahoo and the index would be 1.
        if (BrowserSettings.isGoogleSelected(this)) {
            this.searchEngineText.setText("Google");
            searchEngineIndex = 0;
        } else {
            getContext();
            if (BrowserSettings.isYahooSelected(this)) {
                this.searchEngineText.setText("Yahoo");
                searchEngineIndex = 1;
            } else {
                getContext();
                if (BrowserSettings.isBingSelected(this)) {
                    this.searchEngineText.setText("Bing");
                    searchEngineIndex = 2;
                } else {
                    getContext();
                    if (BrowserSettings.isDuckDuckGoSelected(this)) {
                        this.searchEngineText.setText("DuckDuckGo");
                        searchEngineIndex = 3;
                    } else {
                        getContext();
                        if (BrowserSettings.isAskSelected(this)) {
                            this.searchEngineText.setText("Ask");
                            searchEngineIndex = 4;
                        } else {
                            getContext();
                            if (BrowserSettings.isBaiduSelected(this)) {
                                this.searchEngineText.setText("Baidu");
                                searchEngineIndex = 5;
                            } else {
                                getContext();
                                if (BrowserSettings.isYandexSelected(this)) {
                                    this.searchEngineText.setText("Yandex");
                                    searchEngineIndex = 6;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The three switches are set up only after bindViews has assigned them; each setup reads
        // its preference and attaches its listeners.
        setupImagesSwitch();
        setupDesktopSwitch();
        setupDownloadSwitch();
        // removeAds runs before the ad request is made, and onResume repeats it each time the
        // screen returns to the foreground.
        removeAds();
        initAdsIfOnline();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the same handleUrl call every time the screen returns to the foreground.
        removeAds();
    }
    ImageView backButton;
    Switch downloadSwitch;
    Switch imagesSwitch;
    /**
     * Ad object owned by this activity from loadNativeAd until onDestroy destroys it; it is null
     * if no request was made.
     */
    private NativeAd nativeAd;
    /**
     * Container that receives the inflated ad view. It is looked up in loadNativeAd and shown or
     * hidden by the ad listener.
     */
    private NativeAdLayout nativeAdContainer;
    /**
     * Ad layout inflated by showNativeAd and registered with the ad for clicks.
     */
    private LinearLayout nativeAdView;
    Switch desktopSwitch;
    LinearLayout searchEngineButton;
    TextView searchEngineText;
    /**
     * The same view id also gets a plain click listener in bindViews; either path ends at
     * AppInstaller.rateApp with this activity as the context.
     */
    @OnClick({R.id.ratebrowsesimply})
    public void rate() {
        getContext();
        AppInstaller.rateApp(this);
    }
    /**
     * Rows come from R.array.fab_choice, and the row checked at open is searchEngineIndex. Nothing
     * is written to preferences until OK is pressed.
     */
    public void showSearchEngineDialog() {
        getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_search_engine);
        // A tap on a row stores its position in searchEngineIndex at once. Cancel therefore writes
        // no flags, but the static index keeps the last tapped row.
        builder.setSingleChoiceItems(R.array.fab_choice, searchEngineIndex, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialogInterface, int i) {
                searchEngineIndex = i;
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        // OK turns the index into flags: the chosen engine's FAB_VALUE_* flag is written true and
        // the other six false, so exactly one flag is true afterwards. For example, index 3 shows
        // DuckDuckGo and sets FAB_VALUE_FOUR true and the rest false. An index outside 0 to 6
        // matches no branch and writes nothing.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialogInterface, int i) {
                int selected = searchEngineIndex;
                if (selected == 0) {
                    searchEngineIndex = 0;
                    searchEngineText.setText("Google");
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", true, activity);
                    MySettingsActivity activity2 = MySettingsActivity.this;
                    activity2.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", false, activity2);
                    MySettingsActivity activity3 = MySettingsActivity.this;
                    activity3.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", false, activity3);
                    MySettingsActivity activity4 = MySettingsActivity.this;
                    activity4.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", false, activity4);
                    MySettingsActivity activity5 = MySettingsActivity.this;
                    activity5.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", false, activity5);
                    MySettingsActivity activity6 = MySettingsActivity.this;
                    activity6.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", false, activity6);
                    MySettingsActivity activity7 = MySettingsActivity.this;
                    activity7.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", false, activity7);
                } else if (selected == 1) {
                    searchEngineIndex = 1;
                    searchEngineText.setText("Yahoo");
                    MySettingsActivity activity8 = MySettingsActivity.this;
                    activity8.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", true, activity8);
                    MySettingsActivity activity9 = MySettingsActivity.this;
                    activity9.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", false, activity9);
                    MySettingsActivity activity10 = MySettingsActivity.this;
                    activity10.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", false, activity10);
                    MySettingsActivity activity11 = MySettingsActivity.this;
                    activity11.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", false, activity11);
                    MySettingsActivity activity12 = MySettingsActivity.this;
                    activity12.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", false, activity12);
                    MySettingsActivity activity13 = MySettingsActivity.this;
                    activity13.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", false, activity13);
                    MySettingsActivity activity14 = MySettingsActivity.this;
                    activity14.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", false, activity14);
                } else if (selected == 2) {
                    searchEngineIndex = 2;
                    searchEngineText.setText("Bing");
                    MySettingsActivity activity15 = MySettingsActivity.this;
                    activity15.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", true, activity15);
                    MySettingsActivity activity16 = MySettingsActivity.this;
                    activity16.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", false, activity16);
                    MySettingsActivity activity17 = MySettingsActivity.this;
                    activity17.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", false, activity17);
                    MySettingsActivity activity18 = MySettingsActivity.this;
                    activity18.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", false, activity18);
                    MySettingsActivity activity19 = MySettingsActivity.this;
                    activity19.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", false, activity19);
                    MySettingsActivity activity20 = MySettingsActivity.this;
                    activity20.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", false, activity20);
                    MySettingsActivity activity21 = MySettingsActivity.this;
                    activity21.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", false, activity21);
                } else if (selected == 3) {
                    searchEngineIndex = 3;
                    searchEngineText.setText("DuckDuckGo");
                    MySettingsActivity activity22 = MySettingsActivity.this;
                    activity22.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", true, activity22);
                    MySettingsActivity activity23 = MySettingsActivity.this;
                    activity23.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", false, activity23);
                    MySettingsActivity activity24 = MySettingsActivity.this;
                    activity24.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", false, activity24);
                    MySettingsActivity activity25 = MySettingsActivity.this;
                    activity25.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", false, activity25);
                    MySettingsActivity activity26 = MySettingsActivity.this;
                    activity26.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", false, activity26);
                    MySettingsActivity activity27 = MySettingsActivity.this;
                    activity27.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", false, activity27);
                    MySettingsActivity activity28 = MySettingsActivity.this;
                    activity28.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", false, activity28);
                } else if (selected == 4) {
                    searchEngineIndex = 4;
                    searchEngineText.setText("Ask");
                    MySettingsActivity activity29 = MySettingsActivity.this;
                    activity29.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", true, activity29);
                    MySettingsActivity activity30 = MySettingsActivity.this;
                    activity30.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", false, activity30);
                    MySettingsActivity activity31 = MySettingsActivity.this;
                    activity31.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", false, activity31);
                    MySettingsActivity activity32 = MySettingsActivity.this;
                    activity32.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", false, activity32);
                    MySettingsActivity activity33 = MySettingsActivity.this;
                    activity33.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", false, activity33);
                    MySettingsActivity activity34 = MySettingsActivity.this;
                    activity34.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", false, activity34);
                    MySettingsActivity activity35 = MySettingsActivity.this;
                    activity35.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", false, activity35);
                } else if (selected == 5) {
                    searchEngineIndex = 5;
                    // This label includes a language note, while onCreate shows the plain engine
                    // name for the same index.
                    searchEngineText.setText("Baidu(Chinese)");
                    MySettingsActivity activity36 = MySettingsActivity.this;
                    activity36.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", true, activity36);
                    MySettingsActivity activity37 = MySettingsActivity.this;
                    activity37.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", false, activity37);
                    MySettingsActivity activity38 = MySettingsActivity.this;
                    activity38.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", false, activity38);
                    MySettingsActivity activity39 = MySettingsActivity.this;
                    activity39.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", false, activity39);
                    MySettingsActivity activity40 = MySettingsActivity.this;
                    activity40.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", false, activity40);
                    MySettingsActivity activity41 = MySettingsActivity.this;
                    activity41.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", false, activity41);
                    MySettingsActivity activity42 = MySettingsActivity.this;
                    activity42.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", false, activity42);
                } else if (selected == 6) {
                    searchEngineIndex = 6;
                    // Same language-note labelling as the Baidu branch; the stored flag is
                    // FAB_VALUE_SEVEN.
                    searchEngineText.setText("Yandex(Russian)");
                    MySettingsActivity activity43 = MySettingsActivity.this;
                    activity43.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SEVEN", true, activity43);
                    MySettingsActivity activity44 = MySettingsActivity.this;
                    activity44.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_ONE", false, activity44);
                    MySettingsActivity activity45 = MySettingsActivity.this;
                    activity45.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_TWO", false, activity45);
                    MySettingsActivity activity46 = MySettingsActivity.this;
                    activity46.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FOUR", false, activity46);
                    MySettingsActivity activity47 = MySettingsActivity.this;
                    activity47.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_FIVE", false, activity47);
                    MySettingsActivity activity48 = MySettingsActivity.this;
                    activity48.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_SIX", false, activity48);
                    MySettingsActivity activity49 = MySettingsActivity.this;
                    activity49.getContext();
                    BrowserSettings.setBoolean("FAB_VALUE_THREE", false, activity49);
                }
            }
        });
        builder.create().show();
    }
    /**
     * Called from onAdLoaded with the loaded ad. unregisterView first detaches the ad from any
     * view it was registered to earlier, so a later registration starts clean. The inflated layout
     * is then filled from the ad's fields and registered for clicks.
     */
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        // Inflated against the container with attachToRoot false, so the layout params come from
        // the container while the explicit addView below does the attaching.
        this.nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ads_native_fb, this.nativeAdContainer, false);
        this.nativeAdContainer.addView(this.nativeAdView);
        // Looked up from the whole activity, which only finds the inflated row because the ad view
        // was added to the container on the line above. The options view replaces whatever the row
        // held, so repeat calls do not stack icons.
        LinearLayout adChoiceContainer = (LinearLayout) findViewById(R.id.ad_choices_container_h);
        AdOptionsView optionsView = new AdOptionsView(this, nativeAd, this.nativeAdContainer);
        adChoiceContainer.removeAllViews();
        adChoiceContainer.addView(optionsView, 0);
        AdIconView nativeAdIcon = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.nativeAdView.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams params = nativeAdMedia.getLayoutParams();
        // The media area is one fifth of MySplashActivity.screenHeight, for example 1920 gives 384.
        params.height = MySplashActivity.screenHeight / 5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(params);
        // Social context and body come straight from the ad, and the sponsored label uses the ad's
        // translated text.
        TextView nativeAdSocialContext = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // A missing call to action still keeps its space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are passed as clickable views; the media
        // and icon views are handed to registerViewForInteraction separately.
        ArrayList arrayList = new ArrayList();
        arrayList.add(nativeAdTitle);
        arrayList.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(this.nativeAdView, nativeAdMedia, nativeAdIcon, arrayList);
    }
    /**
     * Hands a fixed id to the inherited handleUrl; it is called from both onCreate and onResume.
     */
    private void removeAds() {
        handleUrl("com.defaultbrowser.fastbrowser.removead");
    }
    /**
     * Same pattern as the desktop switch, but with key SWITCH_DOWNLOAD. A missing value counts as
     * true, so the switch starts checked until the user turns it off.
     */
    private void setupDownloadSwitch() {
        getContext();
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SWITCH_DOWNLOAD", true)) {
            this.downloadSwitch.setChecked(true);
        } else {
            this.downloadSwitch.setChecked(false);
        }
        // Stores whatever isCheck reports after the change, so the preference follows the
        // displayed state.
        this.downloadSwitch.setOncheckListener(new Switch.OnCheckListener() { 
            @Override
            public void onCheck(Switch switchR, boolean isChecked) {
                if (downloadSwitch.isCheck()) {
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("SWITCH_DOWNLOAD", true, activity);
                } else {
                    MySettingsActivity activity2 = MySettingsActivity.this;
                    activity2.getContext();
                    BrowserSettings.setBoolean("SWITCH_DOWNLOAD", false, activity2);
                }
            }
        });
        // A tap flips the switch and stores the new state. For example, an unchecked switch
        // becomes checked and true is written.
        this.downloadSwitch.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                if (downloadSwitch.isCheck()) {
                    downloadSwitch.setChecked(false);
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("SWITCH_DOWNLOAD", false, activity);
                    return;
                }
                downloadSwitch.setChecked(true);
                MySettingsActivity activity2 = MySettingsActivity.this;
                activity2.getContext();
                BrowserSettings.setBoolean("SWITCH_DOWNLOAD", true, activity2);
            }
        });
    }
    /**
     * Looks up the container, creates an ad for the FileRenamer.carouselPlacementTwo placement and
     * starts loading it. The listener then decides what is shown: the placeholder while waiting,
     * the filled ad view on success, and nothing on error.
     */
    private void loadNativeAd() {
        this.nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        this.nativeAd = new NativeAd(this, FileRenamer.carouselPlacementTwo);
        this.nativeAd.loadAd();
        this.nativeAd.setAdListener(new NativeAdListener() { 
            @Override
            public void onAdClicked(Ad ad) {
            }

            // Only onAdLoaded and onError change the screen; the click, impression and media
            // callbacks do nothing.
            @Override
            public void onAdLoaded(Ad ad) {
                // On success the placeholder is removed and the real container is shown.
                MySettingsActivity.this.tempBigLayout.setVisibility(View.GONE);
                MySettingsActivity.this.nativeAdContainer.setVisibility(View.VISIBLE);
                // Renders only when the callback's ad is the same object this activity still
                // holds, so a callback for any other ad instance is ignored.
                if (MySettingsActivity.this.nativeAd != null && MySettingsActivity.this.nativeAd == ad) {
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.showNativeAd(activity.nativeAd);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure both the container and the placeholder are hidden, so no empty ad
                // area is left on the screen.
                MySettingsActivity.this.nativeAdContainer.setVisibility(View.GONE);
                MySettingsActivity.this.tempBigLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
    }
    /**
     * Stored as SWITCH_IMAGES, where true means images load. A missing value counts as true, so
     * the switch starts unchecked.
     */
    private void setupImagesSwitch() {
        getContext();
        // The switch is checked when images are blocked
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SWITCH_IMAGES", true)) {
            this.imagesSwitch.setChecked(false);
        } else {
            this.imagesSwitch.setChecked(true);
        }
        // Writes the inverse of the switch state: checked stores false and unchecked stores true.
        this.imagesSwitch.setOncheckListener(new Switch.OnCheckListener() { 
            @Override
            public void onCheck(Switch switchR, boolean isChecked) {
                if (imagesSwitch.isCheck()) {
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("SWITCH_IMAGES", false, activity);
                } else {
                    MySettingsActivity activity2 = MySettingsActivity.this;
                    activity2.getContext();
                    BrowserSettings.setBoolean("SWITCH_IMAGES", true, activity2);
                }
            }
        });
        // A tap flips the switch and stores the inverse of its new state. For example, a checked
        // switch becomes unchecked and SWITCH_IMAGES is written as true.
        this.imagesSwitch.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
                if (imagesSwitch.isCheck()) {
                    imagesSwitch.setChecked(false);
                    MySettingsActivity activity = MySettingsActivity.this;
                    activity.getContext();
                    BrowserSettings.setBoolean("SWITCH_IMAGES", true, activity);
                    return;
                }
                imagesSwitch.setChecked(true);
                MySettingsActivity activity2 = MySettingsActivity.this;
                activity2.getContext();
                BrowserSettings.setBoolean("SWITCH_IMAGES", false, activity2);
            }
        });
    }
    /**
     * Sizes the spacer to the same one fifth of screenHeight as the ad media. It shows the
     * placeholder and requests an ad only when InternetChecker reports a connection.
     */
    private void initAdsIfOnline() {
        // tempBigLayout is assigned here, before loadNativeAd, because the ad listener's callbacks
        // hide it and would fail if it were still null.
        this.tempBigLayout = (FrameLayout) findViewById(R.id.lytTempBig);
        this.adSpace = (Space) findViewById(R.id.space);
        ViewGroup.LayoutParams layoutParams = this.adSpace.getLayoutParams();
        layoutParams.height = MySplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.adSpace.setLayoutParams(layoutParams);
        // The ad request and the placeholder both depend on this connection check; the spacer
        // above is sized either way.
        if (InternetChecker.isConnected(this)) {
            this.tempBigLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
            return;
        }
        // When offline, no ad object is created, so nativeAd stays null and onDestroy has nothing
        // to release.
        this.tempBigLayout.setVisibility(View.GONE);
    }
    /**
     * Returns the activity itself, so every call in this class yields the same context as this.
     */
    public Context getContext() {
        return this;
    }
    /**
     * Checks the seven FAB_VALUE_* flags in order from ONE to SEVEN, and each true flag overwrites
     * the label, so the last true flag in that order decides the text. FAB_VALUE_ONE counts as
     * true when missing, so with nothing stored the label reads Google.
     */
    public void loadSearchEngineLabel(TextView label, Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_ONE", true)) {
            label.setText("Google");
        }
        searchEngineIndex = 0;
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_TWO", false)) {
            label.setText("Yahoo");
        }
        searchEngineIndex = 1;
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_THREE", false)) {
            label.setText("Bing");
        }
        searchEngineIndex = 2;
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_FOUR", false)) {
            label.setText("DuckDuckGo");
            searchEngineIndex = 3;
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_FIVE", false)) {
            label.setText("Ask");
            searchEngineIndex = 4;
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_SIX", false)) {
            label.setText("Baidu");
            searchEngineIndex = 5;
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_VALUE_SEVEN", false)) {
            label.setText("Yandex");
            searchEngineIndex = 6;
        }
    }
    /**
     * Builds a plain-text send intent whose title and message come from string resources, with a
     * fixed store link appended on its own line.
     */
    public void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        getContext();
        shareIntent.putExtra("android.intent.extra.TITLE", getString(R.string.share_app_title));
        StringBuilder sb = new StringBuilder();
        getContext();
        sb.append(getString(R.string.share_app_msg));
        sb.append("\nhttps://play.google.com/store/apps/details?id=com.example.browserapp");
        shareIntent.putExtra("android.intent.extra.TEXT", sb.toString());
        // Opens a system chooser titled from R.string.share_with; any exception from starting it
        // is printed and the screen stays open.
        try {
            getContext();
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
