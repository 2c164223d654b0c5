/*
 * Hosts the browser screen. It switches between a home screen (mainScreenLayout) and the browser
 * UI (uiLayout) and forwards tab events between the tab manager, the TabPresenter and a tab drawer
 * fragment. onCreate binds views, listeners, tabs and the exit dialog in a fixed order, then loads
 * native ads when a connection is present. Page callbacks feed per-site video detection into the
 * shared videoList, whose size recolours the download button; that button's click path offers the
 * found streams, queries an online service, or shows help. Fullscreen video, file-chooser and
 * speech results, back-key priority, search-engine choice and tab teardown with data clearing are
 * handled here as well.
 */
package com.fentero.fastindianbrowser.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.github.clans.fab.FloatingActionMenu;
import com.fentero.DataModel.Settings;
import com.fentero.DataModel.StringPair;
import com.fentero.app.MyBrowserApp;
import com.fentero.app.TabPresenter;
import com.fentero.fastindianbrowser.InjectableApp;
import com.fentero.fastindianbrowser.MyBookmarksActivity;
import com.fentero.fastindianbrowser.MyDownloadActivity;
import com.fentero.fastindianbrowser.MyHistoryActivity;
import com.fentero.fastindianbrowser.MySettingsActivity;
import com.fentero.fastindianbrowser.R;
import com.fentero.fastindianbrowser.base.PreferenceHelper;
import com.fentero.permissions.PermissionCallback;
import com.fentero.permissions.PermissionManager;
import com.fentero.services.NetworkChangeListener;
import com.fentero.view.customView.MyAnimatedProgressBar;
import com.fentero.view.customView.MyFocusEditText;
import com.fentero.view.customView.MySearchView;

import f.g.a.a.i_2;

import javax.inject.Inject;

import app.bridge.BrowserViewCallback;
import app.bridge.ClickHandler;
import app.bridge.PageStateListener;
import app.bridge.TabActionListener;
import app.browser.BrowserTab;
import app.suggest.model.UrlGroup;
import app.suggest.model.UrlItem;
import app.suggest.ui.PlaybackListener;
import app.suggest.ui.SearchViewController;
import app.suggest.ui.VoiceSearchBar;
import app.data.AppInfoManager;
import app.data.AppDataLoader;
import app.download.DownloadState;
import app.download.RegexUtils;
import app.history.Bookmark;
import app.history.HistoryDatabase;
import app.mediagallery.TabDrawerFragment;
import app.suggest.SuggestionAdapter;
import ui.AppInstaller;
import ui.AppUtils;
import ui.AsyncTaskHandle;
import ui.BrowserCleaner;
import ui.BrowserSettings;
import app.data.DebugLog;
import ui.DeviceUtils;
import ui.InternetChecker;
import ui.ListUtils;
import ui.ThemeUtils;
import ui.UrlUtils;
import ui.CallbackTask;
import app.ui.capture.DownloadTask;
import app.download.data.FileInfo;
import app.download.manager.AppListLauncher;
import app.ui.files.FileNameProvider;
import ui.executor.ExecutorProvider;
import app.util.FileRenamer;
import app.util.SearchEngines;
import core.data.bus.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import net.gotev.speech.ui.SpeechProgressView;

import uk.breedrapps.vimeoextractor.OnVimeoExtractionListener;
import uk.breedrapps.vimeoextractor.VimeoExtractor;
import uk.breedrapps.vimeoextractor.VimeoVideo;

/**
 * Abstract: a subclass supplies createCleanupTask, which updateSearchEngine starts on the I/O
 * executor on every resume. The two implemented interfaces let the tab manager and presenter call
 * back into this activity for tab, page and fullscreen events.
 */
public abstract class MainBrowserActivity extends MainBaseActivity implements TabActionListener, BrowserViewCallback {
    // Video FullScreen
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Both parameter objects use MATCH_PARENT for width and height, so fullscreen video and tab
     * views fill their parent. They are shared static instances, reused for every
     * addView call.
     */
    private static final FrameLayout.LayoutParams fullFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Used by setTabView, so every tab view added to contentFrame fills it completely.
     */
    private static final ViewGroup.LayoutParams fullParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Set to the newest activity in onCreate; used as the Activity for permission requests and as
     * the Context for the tint colour in setupTabs.
     */
    public static Activity instance;
    /**
     * URL that fetchVideoLinks sends to the online lookup; an empty string means there is nothing
     * to look up. onPageStarted resets it, and checkDailymotion sets it to the URL it matched.
     */
    public String currentUrl = "";
    /**
     * Filled by the injector call in onCreate; lifecycleToken is registered with it in onResume
     * and unregistered in onPause.
     */
    @Inject
    EventBus eventRegistry;
    /**
     * Requested before the downloads screen opens, from the drawer item and from the main menu
     * entry.
     */
    String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    LinearLayout backTopMenuLayout;
    String currentPageUrl;
    LinearLayout mainMenuLayout;
    LinearLayout forwardTopMenuLayout;
    LinearLayout instagramLayout;
    LinearLayout twitterLayout;
    LinearLayout shareAppLayout;
    LinearLayout rateUsLayout;
    LinearLayout settingsLayout;
    LinearLayout downloadsLayout;
    LinearLayout allButtonLayout;
    LinearLayout vimeoLayout;
    LinearLayout facebookLayout;
    FrameLayout notificationIconFrame;
    FrameLayout notificationTabFrame;
    LinearLayout searchContainer;
    LinearLayout bottomIconsLayout;
    ImageView searchEngineIcon;
    LinearLayout searchUpperLayout;
    LinearLayout bottomLayout;
    FrameLayout topSearchIconFrame;
    ImageView micIcon;
    TextView notifCountText;
    TextView notifCountText2;
    /**
     * Search field on the home screen, driven by VoiceSearchBar; searchView is the separate field
     * in the browser toolbar.
     */
    MyFocusEditText searchBar;
    ImageView forwardButton;
    /**
     * Injected in onCreate, used when clearing history, and closed and set to null in onDestroy.
     */
    @Inject
    HistoryDatabase historyDatabase;
    ImageView backButton;
    LinearLayout tabMenuLayout;
    ViewGroup uiLayout;
    ImageView downloadButton;
    FrameLayout contentFrame;
    LinearLayout addBookmarkLayout;
    private MySearchView searchView;
    MyAnimatedProgressBar progressBar;
    SpeechProgressView speechProgressView;
    RelativeLayout rightDrawerLayout;
    FloatingActionMenu downloadMenu;
    /**
     * Detected streams as pairs whose key is the stream URL and whose value is its label, such as
     * "720p" or "15.2 MB". Filled by checkVimeo, checkVideoUrl and fetchVideoLinks, and cleared on
     * every navigation through loadUrl, updateUrl and onOpenInNewTab; its size decides the colour
     * of the download button and which branch the download click takes.
     */
    public ArrayList<StringPair> videoList;
    /**
     * Label shown on the download menu button and used as the file name in downloadVideo.
     */
    public String videoTitle = "";
    /**
     * Pre-filled file name in showDownloadDialog and the title line of the stream popup;
     * fetchVideoLinks overwrites it with the title returned by the lookup.
     */
    String pageTitle = "";
    RelativeLayout mainScreenLayout;
    public Context appContext;
    /**
     * Built once in setupExitDialog; onBackPressed shows it when no tab is open and the device is
     * online.
     */
    public Dialog exitDialog;
    private LinearLayout exitDialogAdView;
    private Space exitDialogSpacer;
    private FrameLayout exitDialogAdFrame;
    private NativeAdLayout exitDialogNativeAdLayout;
    private NativeAdLayout mainNativeAdLayout;
    private LinearLayout mainAdView;
    private Space mainAdSpacer;
    private FrameLayout mainAdFrame;
    /**
     * Two separate ad objects, so the exit dialog and the home screen load and bind their ads
     * independently.
     */
    private NativeAd exitDialogNativeAd, mainNativeAd;
    /**
     * Time of the last BACK key-down; onKeyUp compares it with the long-press timeout.
     */
    private long lastBackPressTime;
    /**
     * Last Vimeo page handed to the extractor, so repeated onPageStarted calls for the same URL
     * start only one extraction.
     */
    private String lastVimeoUrl = "";
    /**
     * The view currently attached to contentFrame; setTabView swaps it, and removeTabView,
     * onAllTabsClosed and onCloseAllTabs detach it and set it to null.
     */
    private View tabView;
    BrowserTab currentTab;
    public SuggestionAdapter suggestionAdapter;
    /**
     * refreshIcon and cancelIcon alternate at the end of searchView in setLoading; cancelIconAlt
     * and the current value of currentIcon are handed to SearchViewController when it is built.
     */
    private Drawable refreshIcon, cancelIcon,
            cancelIconAlt,
            currentIcon;
    /**
     * Given the theme's primary colour in onCreate.
     */
    private final ColorDrawable backgroundDrawable = new ColorDrawable();
    /**
     * Pending callback from a page's file input. onFileChooser answers any earlier one with null
     * before storing a new one, and onActivityResult answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Theme primary colour, painted on contentFrame each time a tab view is detached so the empty
     * frame is not left blank.
     */
    private int toolbarColor;
    private MyBrowserApp browserApp;
    /**
     * The TabDrawerFragment created in setupTabs; it receives every tab added, removed, changed
     * and restored notification.
     */
    private PageStateListener tabListController;

    /**
     * "file:" plus the absolute path of the last camera file; onActivityResult reports it when the
     * camera returns no data.
     */
    private String photoPath;
    /**
     * Last count from onTabCountChanged; onBackPressed uses a count above zero to go from the home
     * screen back to the open tabs.
     */
    private int tabCount;
    public TabPresenter pageController;
    /**
     * Single-URI file callback, answered in onActivityResult for request code 1 below API 21.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Identity object for eventRegistry: the same instance is passed to register in onResume and
     * unregister in onPause.
     */
    private final Object lifecycleToken = new Object() {
    };

    /**
     * Registered for connectivity broadcasts in onResume and removed in onPause; each change is
     * passed to the tab manager.
     */
    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onConnectivityChange(boolean isConnected) {
            tabManager.notifyConnectionStatus(isConnected);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. The toast shows only when the finished
     * id equals DownloadState.lastDownloadId; a broadcast without the extra yields -1.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra("extra_download_id", -1L);
            if (DownloadState.lastDownloadId == downloadId) {
                Toast.makeText(MainBrowserActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Refreshed from BrowserSettings on every resume. Both updateSearchEngine and
     * handleSpeechResult pick the first true flag in the order google, yahoo, bing, ask, baidu,
     * duckduckgo, yandex; when none is true, neither picks an engine.
     */
    private boolean baiduEnabled, bingEnabled, duckduckgoEnabled, yandexEnabled,
            askEnabled, yahooEnabled, googleEnabled;

    /**
     * Passed to SearchViewController and loaded by onStopOrReload when the current tab shows a
     * special URL.
     */
    private String homeUrl;
    /**
     * Created in onCreate; the source of current-tab, size, position and lifecycle calls
     * throughout this class.
     */
    public InjectableApp tabManager;

    /**
     * Fullscreen video state. A non-null fullscreenView means a custom view is shown;
     * customViewCallback must be answered when it is taken down, and the VideoView, if found, is
     * stopped then.
     */
    private VideoView fullscreenVideoView;
    private FrameLayout fullscreenContainer;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Prefix for search URLs; loadSearchQuery appends "%s" to form the template, and
     * getSearchEngineUrl hands it to other components.
     */
    public String searchEngineUrl;

    /**
     * Starts Vimeo stream extraction for a page. On success it reads four named qualities from
     * highest to lowest, adds each one present unless an equal pair is already listed, and updates
     * the button. Example: with only 720p and 360p streams, the list becomes [(url720, "720p"),
     * (url360, "360p")] and the button turns red. On failure nothing is added, so the list stays
     * empty from the clear at the start.
     */
    private void checkVimeo(String url) {
        // Clears the previous page's streams right away, so they cannot be offered while
        // extraction runs.
        videoList.clear();
        DebugLog.log("jdoe url...checkVimeo.." + videoList.size() + url);
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo videoExtractorResult) {
                // Cleared again because this runs later, after other detection paths may have
                // filled the list for the current page.
                videoList.clear();
                String resolution1080 = videoExtractorResult.getStreams().get("1080p");
                String resolution720 = videoExtractorResult.getStreams().get("720p");
                String resolution540 = videoExtractorResult.getStreams().get("540p");
                String resolution360 = videoExtractorResult.getStreams().get("360p");
                if (resolution1080 != null) {
                    StringPair pair = new StringPair(resolution1080, "1080p");
                    if (!ListUtils.containsPair(videoList, pair))
                        videoList.add(pair);
                }
                if (resolution720 != null) {
                    StringPair pair = new StringPair(resolution720, "720p");
                    if (!ListUtils.containsPair(videoList, pair))
                        videoList.add(pair);
                }

                if (resolution540 != null) {
                    StringPair pair = new StringPair(resolution540, "540p");
                    if (!ListUtils.containsPair(videoList, pair))
                        videoList.add(pair);
                }
                if (resolution360 != null) {
                    StringPair pair = new StringPair(resolution360, "360p");
                    if (!ListUtils.containsPair(videoList, pair))
                        videoList.add(pair);
                }
                // updateDownloadButton posts its view change through runOnUiThread, so it can be
                // called from this callback.
                updateDownloadButton();
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private void checkDailymotion(String text) {
        videoList.clear();
        DebugLog.log("jdoe url...Dailymotion.." + videoList.size() + ".." + text);
        text = text.replaceAll(" ", "");
        // Pattern: http or https, optional subdomains, a host label, a dot with a 1–9 character
        // suffix, then an optional path without whitespace.
        if (RegexUtils.firstMatch(text, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)").isEmpty()) {
            browserApp.showToast(appContext, "Please Check Url. if correct!");
            return;
        }
        text = RegexUtils.firstMatch(text, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
        currentUrl = text;
        DebugLog.log("jdoe url...Dailymotion.." + videoList.size() + ".." + text);

        f.g.a.a.a extractor = new f.g.a.a.a();
        extractor.g("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
        extractor.c(text, new i_2() {
            @Override
            public void u() {
                videoList.clear();
            }

            @Override
            public void r() {

            }
        });
    }

    /**
     * Starts the helper app when its package is installed. Otherwise it shows a dialog whose close
     * button dismisses it and whose install button opens that package's store page; outside
     * touches do not close it.
     */
    public static void openFacebookDownloader(final Activity activity) {
        if (isPackageInstalled("com.facebookvideo.instagramvideo.videodownloader", activity)) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.facebookvideo.instagramvideo.videodownloader");
            activity.startActivity(intent);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // A transparent window background lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_fb_dwn);
        dialog.findViewById(R.id.fb_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.fb_install).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppInstaller.openPlayStore(activity, "com.facebookvideo.instagramvideo.videodownloader");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Detaches a view from its current parent so it can be added elsewhere; Android rejects adding
     * a view that still has a parent. A null view, or one whose parent is not a ViewGroup, is left
     * alone.
     */
    private static void removeFromParent(View webView) {
        if (webView == null) return;
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
    }

    /**
     * Attaches one controller to each search field: SearchViewController takes key, focus, editor,
     * touch and pre-focus events of the toolbar field, and VoiceSearchBar takes those of the home
     * field. The controller receives the icon references when it is built, so this has to run
     * after setupTabs creates them; later reassignments of currentIcon in setLoading do not reach
     * the controller.
     */
    private void setupSearchController() {
        SearchViewController controller = new SearchViewController(this, this,
                this.tabManager,
                searchView,
                homeUrl, currentIcon,
                cancelIconAlt, uiLayout, tabMenuLayout);
        // 5 dp gap between the field's text and its end icon.
        searchView.setCompoundDrawablePadding(AppUtils.dpToPx(5F));
        VoiceSearchBar searchVoice = new VoiceSearchBar(this,
                this,
                searchBar,
                bottomLayout,
                micIcon,
                searchUpperLayout,
                searchEngineIcon,
                speechProgressView,
                searchContainer,
                topSearchIconFrame,
                bottomIconsLayout,
                tabMenuLayout,
                allButtonLayout
        );
        searchView.setOnKeyListener(controller);
        searchView.setOnFocusChangeListener(controller);
        searchView.setOnEditorActionListener(controller);
        searchView.setOnTouchListener(controller);
        searchView.setOnPreFocusListener(controller);

        searchBar.setOnFocusChangeListener(searchVoice);
        searchBar.setOnKeyListener(searchVoice);
        searchBar.setOnEditorActionListener(searchVoice);
    }

    /**
     * Asks AppInfoManager for app data. On success it shows the update dialog when the app is
     * marked inactive, and stores the "enabled" value of the returned data under APP_RELEASE. That
     * flag gates the download button in onPageStarted, onLoadResource and the download click; it
     * reads as true until first stored.
     */
    private void checkAppUpdate() {
        // The referrer is a path with this app's package name as the pkg_name query value.
        AppInfoManager.getInstance().setReferrer("/app-details?pkg_name=" + getApplicationContext().getPackageName());
        AppInfoManager.getInstance().checkUpdate(this, new AppDataLoader.Callback() {
            @Override
            public void onResult(Object data, boolean success) {
                DebugLog.log("jdoe get data.." + AppInfoManager.getInstance().isInactive() + ".." + success);
                if (success) {
                    if (AppInfoManager.getInstance().isInactive()) {
                        showUpdateDialog(getResources().getString(R.string.app_name), AppInfoManager.getInstance().getShortDescription(), AppInfoManager.getInstance().getAppLink());
                    }
                    if (AppInfoManager.getInstance().getAppData() != null) {
                        // parseVideoInfo falls back to a default Settings when the JSON does
                        // not parse. A bad payload therefore stores that default's enabled value
                        // instead of throwing.
                        PreferenceHelper.putBoolean(appContext, "APP_RELEASE", parseVideoInfo(AppInfoManager.getInstance().getAppData().toString()).enabled);
                    }
                }
            }

            @Override
            public void onError(boolean success) {
            }

            @Override
            public void onStart() {
            }
        }, 1);
    }

    /**
     * With enabled true, FLAG_FULLSCREEN is set and statusBarFirst chooses between the fixed
     * system UI flag set and none. With enabled false, the flag is cleared and system UI
     * visibility is reset to SYSTEM_UI_FLAG_VISIBLE.
     */
    private void setFullscreenFlags(boolean enabled, boolean statusBarFirst) {
        final Window window = getWindow();
        final View rootView = window.getDecorView();
        // The two callers pass (true, true) when a custom view is shown and (false, false) when it
        // is taken down, so entering fullscreen uses the immersive flag set and leaving restores
        // visible system UI.
        if (enabled) {
            if (statusBarFirst) {
                // IMMERSIVE_STICKY lets the bars reappear briefly on a swipe from the edge and
                // hide again without clearing the flags.
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Builds the download menu icon's toggle animation: both axes shrink from 1.0 to 0.2 in 50 ms,
     * then grow back in 150 ms, 200 ms in all. The image is swapped when the grow starts, while
     * the icon is smallest, and depends on whether the menu is open at that moment.
     */
    private void setupRotationAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(downloadMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(downloadMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator growX = ObjectAnimator.ofFloat(downloadMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(downloadMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        shrinkX.setDuration(50);
        shrinkY.setDuration(50);

        growX.setDuration(150);
        growY.setDuration(150);

        growX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                downloadMenu.getMenuIconView().setImageResource(downloadMenu.isOpened() ? R.drawable.ic_download : R.drawable.download);
            }
        });

        animatorSet.play(shrinkX).with(shrinkY);
        // The grow pair starts when shrinkX ends; shrinkY has the same duration, so both axes
        // finish together.
        animatorSet.play(growX).with(growY).after(shrinkX);

        // Applied to every child animator; the tension of 2 makes the grow phase pass 1.0 slightly
        // before settling.
        animatorSet.setInterpolator(new OvershootInterpolator(2));

        downloadMenu.setIconToggleAnimatorSet(animatorSet);
    }

    /**
     * Shown by showDownloadOptions when it receives an empty stream list.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

        builderSingle.setTitle(getResources().getString(R.string.notice));
        builderSingle.setMessage(getResources().getString(R.string.tv_notice));
        builderSingle.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.create().show();
    }

    /**
     * Runs callback once, on the first global layout of view. The listener removes itself before
     * running the callback; otherwise it would fire on every later layout pass. Below API 16 the
     * older removal method is used.
     */
    private static void onLayoutReady(final View view, final Runnable callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                callback.run();
            }
        });
    }

    /**
     * Opens the Vimeo home page in a new tab through loadUrl, which also clears the stream list.
     */
    private void openVimeo() {
        loadUrl("https://vimeo.com", true);
    }

    /**
     * Plain exit confirmation, used when no tab is open and there is no connection. It cannot be
     * dismissed with back; Yes finishes the activity and No cancels the dialog.
     */
    private void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MainBrowserActivity.this.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is the test used
     * here.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the incognito setting. It decides whether clearBrowsingData clears anything, is one
     * of the drawer fragment's arguments, and selects the closing animation in onPause.
     */
    private boolean isAdFree() {
        return BrowserSettings.isIncognitoMode(this);
    }

    /**
     * Download button decision order: APP_RELEASE false does nothing. Known streams on one of the
     * first two AppUtils.facebookHosts open the external downloader, and on other sites they open
     * a one-column stream popup. No streams but a currentUrl starts fetchVideoLinks; otherwise the
     * help dialog appears. Example: empty list and currentUrl set lead to fetchVideoLinks, whose
     * onFinish clicks the button again once streams were found, now taking the popup branch.
     */
    private void setupMenuListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (!PreferenceHelper.readBoolean(appContext, "APP_RELEASE", true)) {
                    return;
                }
                if (videoList.size() != 0) {
                    String domain = AppUtils.getDomain(tabManager.getCurrentTab().getUrl());
                    String[] hosts = AppUtils.facebookHosts;
                    // An exact match against the first two entries only; other subdomains take the
                    // popup branch.
                    if (domain.equals(hosts[0]) || domain.equals(hosts[1])) {
                        openFacebookDownloader(MainBrowserActivity.this);
                        return;
                    } else {
                        showPopupMenu(view, 1, new PopupItemCallback() {
                            @Override
                            public void onItemChosen(String url, e.a.a.a.a popupMenu) {
                                // "-1" counts as no selection; the popup's a() is called whether
                                // or not a stream was chosen.
                                if (!url.equals("-1")) {
                                    showDownloadDialog(url);
                                }
                                popupMenu.a();
                            }
                        });
                        return;
                    }
                } else if (currentUrl.length() > 0) {
                    fetchVideoLinks();
                    return;
                }
                AppUtils.showHelpDialog(MainBrowserActivity.this, new ClickHandler() {
                    @Override
                    public void run() {
                    }

                    @Override
                    public void onClick() {
                    }
                }, "http://help.example:83/base/browser/app1/faq.html", R.string.how_to_download, R.string.ok, !currentUrl.isEmpty());
            }
        });
        // A touch outside closes the floating menu, and hideMenuButton(true) hides the menu button
        // with animation at setup.
        this.downloadMenu.setClosedOnTouchOutside(true);
        this.downloadMenu.hideMenuButton(true);
        // An open menu is closed and nothing else happens. Otherwise, when streams exist, the
        // label gets videoTitle cut to 35 characters and the options are built; for example, a
        // 50-character title shows its first 35 characters.
        this.downloadMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (downloadMenu.isOpened()) {
                    downloadMenu.toggle(true);
                    return;
                }
                DebugLog.log("jdoe dail size flbIconClick..." + videoList.size());
                if (videoList.size() > 0) {
                    DebugLog.log("fab icon text..." + videoTitle);
                    if (videoTitle.length() > 35) {
                        downloadMenu.setMenuButtonLabelText(videoTitle.substring(0, 35));
                    } else {
                        downloadMenu.setMenuButtonLabelText(videoTitle);
                    }
                    showDownloadOptions(videoList);
                }
            }
        });
    }

    /**
     * Loads the home-screen native ad. On error the ad container is hidden and the search area
     * shown instead; on load the placeholder frame is hidden, the container shown, and the ad
     * bound.
     */
    private void initAds() {
        mainNativeAdLayout = findViewById(R.id.native_ad_container);

        mainNativeAd = new NativeAd(this, FileRenamer.nativeAdPlacementId);
        mainNativeAd.loadAd();
        mainNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                mainNativeAdLayout.setVisibility(View.GONE);
                searchUpperLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mainAdFrame.setVisibility(View.GONE);
                mainNativeAdLayout.setVisibility(View.VISIBLE);
                // Binds only when the loaded ad is the current mainNativeAd instance, so an object
                // from an earlier load is not bound.
                if (mainNativeAd == null || mainNativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                bindMainAd(mainNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Binds a loaded ad into the exit dialog: it inflates a fresh ad layout into the dialog's
     * container, replaces the ad-choices view, sizes the media, fills the texts and registers the
     * title and call-to-action as click targets. Example: a 1920 px screen height gives a 384 px
     * tall media view. unregisterView first releases any earlier view registration of this ad.
     */
    private void bindDialogAd(NativeAd ad, Dialog dialog) {
        // Unregister last ad
        ad.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        exitDialogAdView = (LinearLayout) inflater.inflate(R.layout.ads_native_fb, exitDialogNativeAdLayout, false);
        exitDialogNativeAdLayout.addView(exitDialogAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = dialog.findViewById(R.id.ad_choices_container_h);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, exitDialogNativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = exitDialogAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = exitDialogAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = exitDialogAdView.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
        // screenHeight is stored in onCreate from the display metrics; the integer division drops
        // any remainder.
        layoutParams.height = MySplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(layoutParams);
        TextView nativeAdSocialContext = exitDialogAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = exitDialogAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = exitDialogAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = exitDialogAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Clickable areas of the ad
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                exitDialogAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Same binding as bindDialogAd for the home-screen ad; here the ad-choices container is looked
     * up in the activity layout rather than the dialog.
     */
    private void bindMainAd(NativeAd ad) {
        // Unregister last ad
        ad.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        mainAdView = (LinearLayout) inflater.inflate(R.layout.ads_native_fb, mainNativeAdLayout, false);
        mainNativeAdLayout.addView(mainAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container_h);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, mainNativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = mainAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = mainAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = mainAdView.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
        layoutParams.height = MySplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(layoutParams);
        TextView nativeAdSocialContext = mainAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = mainAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = mainAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = mainAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Clickable areas of the ad
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                mainAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Installs the tab drawer under the tag "tabss", which updateSearchEngine uses to find it
     * again. It then resets the counter, builds the toolbar field icons and listeners, and routes
     * the launch intent: an exit intent calls exitApp, a launch from recents opens with no intent,
     * and any other intent goes to pageController.handleIntent. pageController and the views must
     * already exist, which onCreate ensures.
     */
    private synchronized void setupTabs(Bundle savedInstanceState) {
        TabDrawerFragment tabDrawerFragment = new TabDrawerFragment();
        tabListController = tabDrawerFragment;
        Bundle arguments = new Bundle();
        arguments.putBoolean("", isAdFree());
        arguments.putBoolean("", true);
        tabDrawerFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so a recreated activity does not
        // stack a second drawer.
        transaction.replace(getTabContainerId(), tabDrawerFragment, "tabss");
        transaction.commit();

        // Count 0 shows the home screen and hides the tab counter until the tab manager reports
        // tabs.
        onTabCountChanged(0);
        searchView = findViewById(R.id.search);
        searchView.setHintTextColor(ThemeUtils.getHintColor());
        toolbarColor = ThemeUtils.getPrimaryColor(this);
        cancelIcon = ThemeUtils.getThemedDrawable(this, R.drawable.cancel_refresh);
        refreshIcon = ThemeUtils.getThemedDrawable(this, R.drawable.refresh_page_icon);
        cancelIconAlt = ThemeUtils.getThemedDrawable(this, R.drawable.cancel_refresh);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon is given
        // explicit 20 dp square bounds.
        int iconSize = AppUtils.dpToPx(20F);
        cancelIcon.setBounds(0, 0, iconSize, iconSize);
        refreshIcon.setBounds(0, 0, iconSize, iconSize);
        cancelIconAlt.setBounds(0, 0, iconSize, iconSize);
        // The tinted refresh drawable is the initial end icon. setLoading later swaps it for the
        // cancel icon while a page loads.
        currentIcon = refreshIcon;
        // currentIcon and refreshIcon name the same drawable here, so the tint applies to the
        // refresh icon; the cancel icons are not tinted.
        DrawableCompat.setTint(currentIcon, ContextCompat.getColor(instance, R.color.colorIcons));
        searchView.setCompoundDrawables(null, null, refreshIcon, null);
        // GO puts a Go key on the keyboard; NO_EXTRACT_UI stops the keyboard from covering the
        // screen with its own editor in landscape.
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
        searchView.clearFocus();
        setupSearchView(searchView);
        setupSearchController();

        searchBar.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
        micIcon.setColorFilter(Color.parseColor("#FFAAAAAA"));
        backButton.setColorFilter(Color.parseColor("#FFAAAAAA"));
        forwardButton.setColorFilter(Color.parseColor("#FFAAAAAA"));

        // The favicon database is opened only on API 18 and below.
        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
        }

        // The launch intent is used only on first creation; after a restore, savedInstanceState is
        // non-null and no intent is handled.
        final Intent intent = savedInstanceState == null ? getIntent() : null;

        // A launch from the recents list must not replay the intent the activity was first started
        // with.
        final boolean startWithHome = intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (AppUtils.isExitIntent(intent)) {
            // The intent is cleared after handling so a later getIntent does not process it again.
            setIntent(null);
            exitApp();
        } else {
            pageController.handleIntent(startWithHome ? null : intent);
            setIntent(null);
        }
    }

    /**
     * Runs on every resume. It refreshes the drawer's tabs, rereads the engine flags, sets the
     * icon and searchEngineUrl for the first selected engine, and starts the subclass cleanup task
     * on the I/O executor.
     */
    private void updateSearchEngine() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tabss");
        if (fragment instanceof TabDrawerFragment) {
            ((TabDrawerFragment) fragment).refreshTabs();
        }
        googleEnabled = BrowserSettings.isGoogleSelected(this);
        yahooEnabled = BrowserSettings.isYahooSelected(this);
        bingEnabled = BrowserSettings.isBingSelected(this);
        duckduckgoEnabled = BrowserSettings.isDuckDuckGoSelected(this);
        askEnabled = BrowserSettings.isAskSelected(this);
        baiduEnabled = BrowserSettings.isBaiduSelected(this);
        yandexEnabled = BrowserSettings.isYandexSelected(this);

        if (googleEnabled) {
            searchEngineUrl = SearchEngines.googleUrl;
            searchEngineIcon.setImageResource(R.drawable.google_engine);
        } else if ((yahooEnabled)) {
            searchEngineIcon.setImageResource(R.drawable.yahoo_engine);
            searchEngineUrl = SearchEngines.yahooUrl;
        } else if ((bingEnabled)) {
            searchEngineIcon.setImageResource(R.drawable.bing_engine);
            searchEngineUrl = SearchEngines.bingUrl;
        } else if ((askEnabled)) {
            searchEngineIcon.setImageResource(R.drawable.ask_engine);
            searchEngineUrl = SearchEngines.askUrl;
        } else if ((baiduEnabled)) {
            searchEngineIcon.setImageResource(R.drawable.baidu_engine);
            searchEngineUrl = SearchEngines.baiduUrl;
        } else if ((duckduckgoEnabled)) {
            searchEngineIcon.setImageResource(R.drawable.duckduckgo_engine);
            searchEngineUrl = SearchEngines.duckDuckGoUrl;
        } else if ((yandexEnabled)) {
            searchEngineIcon.setImageResource(R.drawable.yandex_engine);
            searchEngineUrl = SearchEngines.yandexUrl;
        }

        AsyncTaskHandle<Void> cleanupTask = createCleanupTask();
        cleanupTask.executeOn(ExecutorProvider.getIoExecutor());
        cleanupTask.start();
    }

    /**
     * Sets up suggestions as a full-width dropdown anchored under the bottom toolbar. A tapped
     * suggestion's url text, or its title when the url text is null, is put in the field and
     * loaded the same way as typed text; then the keyboard is hidden and the tabs resume.
     * Select-all on focus makes typing replace the shown address.
     */
    private void setupSearchView(final AutoCompleteTextView searchView) {
        suggestionAdapter = new SuggestionAdapter(this, false);
        searchView.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchView.setDropDownAnchor(R.id.bottomToolLayoutMain);
        searchView.setDropDownVerticalOffset(0);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchUrl;
                CharSequence text = ((TextView) view.findViewById(R.id.url))
                        .getText();
                if (text != null) {
                    searchUrl = text.toString();
                } else {
                    text = ((TextView) view.findViewById(R.id.title))
                            .getText();
                    if (text != null) {
                        searchUrl = text.toString();
                    } else {
                        searchUrl = null;
                    }
                }
                if (searchUrl != null) {
                    searchView.setText(searchUrl);
                    loadSearchQuery(searchUrl);
                    DebugLog.log("jdoe..9.." + searchUrl);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                    // Tabs resume after the keyboard is hidden.
                    pageController.resumeTabs();
                }

            }
        });
        searchView.setSelectAllOnFocus(true);
        searchView.setAdapter(suggestionAdapter);
    }

    /**
     * Waits for the next layout pass of uiLayout through onLayoutReady, then chooses between 56 dp
     * in portrait and 52 dp otherwise.
     */
    private void adjustLayoutForConfig(final Configuration cfg) {
        onLayoutReady(uiLayout, new Runnable() {
            @Override
            public void run() {
                if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    AppUtils.dpToPx(56F);
                } else {
                    AppUtils.dpToPx(52F);
                }
            }
        });
    }

    /**
     * Container that setupTabs places the drawer fragment into.
     */
    private int getTabContainerId() {
        return R.id.tablayoutcontainer;
    }

    /**
     * Shows the bookmark shortcut only when handleUrl returns true for the fixed key; called in
     * onCreate and on every resume, so a change takes effect on return to the screen.
     */
    private void checkAdRemoval() {
        if (handleUrl("com.defaultbrowser.fastbrowser.removead")) {
            addBookmarkLayout.setVisibility(View.VISIBLE);
        } else {
            addBookmarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the exit dialog's ad. On error only the ad container is hidden; on load the
     * placeholder frame is hidden and the ad is bound, but only when the loaded object is the
     * current exitDialogNativeAd.
     */
    private void loadDialogAd(final Dialog dialog) {
        exitDialogNativeAdLayout = dialog.findViewById(R.id.native_ad_container);
        exitDialogNativeAd = new NativeAd(MainBrowserActivity.this, FileRenamer.nativeAdPlacementId);
        exitDialogNativeAd.loadAd();

        exitDialogNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                exitDialogNativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                exitDialogAdFrame.setVisibility(View.GONE);
                exitDialogNativeAdLayout.setVisibility(View.VISIBLE);
                if (exitDialogNativeAd == null || exitDialogNativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                bindDialogAd(exitDialogNativeAd, dialog);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }


    /**
     * Needs exitDialog from setupExitDialog; onCreate calls setupExitDialog first.
     */
    private void loadExitDialogAd() {
        loadDialogAd(exitDialog);
    }

    /**
     * Builds the full-window transparent exit dialog. The spacer is one fifth of the screen
     * height, so screenHeight must be set first, as onCreate does. Yes dismisses the dialog and
     * finishes the activity; No only dismisses.
     */
    private void setupExitDialog() {
        exitDialog = new Dialog(this);

        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        exitDialogAdFrame = exitDialog.findViewById(R.id.lytTempBig);
        exitDialogSpacer = exitDialog.findViewById(R.id.space);
        ViewGroup.LayoutParams layoutParams = exitDialogSpacer.getLayoutParams();
        layoutParams.height = MySplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        exitDialogSpacer.setLayoutParams(layoutParams);

        LinearLayout yesBtn = exitDialog.findViewById(R.id.llYes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // The dialog is dismissed before finish so its window is not still attached when
                // the activity is destroyed.
                finish();
            }
        });

        LinearLayout noBtn = exitDialog.findViewById(R.id.llNo);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Tears down all tabs. The tab count is read before shutdown, and the list controller gets one
     * call at position 0 per tab, because each removal shifts the remaining tabs to the front.
     * Example: 3 tabs produce three onTabRemoved(0) calls.
     */
    @Override
    public void onAllTabsClosed() {
        // The frame shows the toolbar colour once the tab view is gone.
        contentFrame.setBackgroundColor(toolbarColor);
        removeFromParent(tabView);
        // Only clears anything in incognito mode.
        clearBrowsingData();
        int closedTabCount = tabManager.size();
        tabManager.shutdown();
        tabView = null;

        for (int i = 0; i < closedTabCount; i++) {
            tabListController.onTabRemoved(0);
        }
        // Hides the drawer and returns to the home screen.
        rightDrawerLayout.setVisibility(View.GONE);
        mainScreenLayout.setVisibility(View.VISIBLE);
        uiLayout.setVisibility(View.GONE);
    }

    /**
     * Forwards the selected position to the drawer.
     */
    @Override
    public void onSelectTab(int position) {
        String message = "Notify Tab Changed: " + position;
        tabListController.onPageChanged(position);
    }

    /**
     * Shows the drawer without changing which screen is visible; showTabsPanel also switches to
     * the browser UI.
     */
    public void showDrawer() {
        rightDrawerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabsRestored() {
        // The drawer refreshes its whole list after tabs are restored.
        tabListController.onTabsChanged();
    }

    public void openTabsPanel() {
        showTabsPanel();
    }

    /**
     * Answers a page's request for a new window. loadUrl("", true) adds a blank tab, the newest
     * tab (at the last index) is taken, and its WebView is handed back through the
     * WebViewTransport in resultMsg.obj before the message is sent. Any failed step returns
     * without sending, so the page gets no new window.
     */
    @Override
    public synchronized void onCreateWindow(final Message resultMsg) {
        if (resultMsg == null) {
            return;
        }
        if (!loadUrl("", true)) {
            return;
        }
        // Relies on addTab putting the new tab at the end of the list.
        BrowserTab tab = tabManager.getTabAt(tabManager.size() - 1);
        if (tab == null) {
            return;
        }

        WebView view = tab.getWebView();
        if (view == null) {
            return;
        }
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(view);
        resultMsg.sendToTarget();
    }

    /**
     * Selects tab 0, closes every tab, runs the same teardown as onAllTabsClosed, then ends the
     * process.
     */
    public void exitApp() {
        tabManager.switchToTab(0);
        tabManager.closeAllTabs();
        onAllTabsClosed();
        System.exit(1);
    }

    /**
     * Progress below 100 means the page is still loading, so it is stopped; a finished ordinary
     * page is reloaded; a finished special URL is replaced by homeUrl. Example: progress 45 stops
     * loading, while progress 100 on a normal web address reloads.
     */
    @Override
    public void onStopOrReload() {
        final BrowserTab tab = tabManager.getCurrentTab();
        if (tab == null) {
            return;
        }
        if (tab.getProgress() < 100) {
            tab.stopLoading();
        } else if (!UrlUtils.isSpecialUrl(tab.getUrl())) {
            tab.reload();
        } else {
            tab.loadUrl(homeUrl);
        }
    }

    /**
     * Only in incognito mode: clears cache, history, form data, cookies and the suggestion cache.
     */
    public void clearBrowsingData() {
        if (isAdFree()) {
            BrowserCleaner.clearCache(this);
            BrowserCleaner.clearHistory(this, historyDatabase);
            BrowserCleaner.clearFormData(this);
            BrowserCleaner.clearCookies();
            suggestionAdapter.clearOldCache();
        }
    }

    /**
     * Passes the currently requested orientation on to the shared handler.
     */
    @Override
    public synchronized void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        onShowCustomViewOrientation(view, callback, getRequestedOrientation());
    }

    public void rateApp() {
        rate();
    }

    /**
     * Shows the button and starts per-site video detection. Dailymotion and Vimeo pages go to
     * their extractors. When APP_RELEASE is false, the button is hidden and the method stops.
     */
    @Override
    public void onPageStarted(String url, String title) {
        // The title is stored first, so a download dialog opened during loading shows the new
        // page's title.
        pageTitle = title;
        currentUrl = "";
        if (!PreferenceHelper.readBoolean(appContext, "APP_RELEASE", true)) {
            downloadButton.setVisibility(View.GONE);
            return;
        }

        // From here on the button is visible, whether or not a stream is found.
        downloadButton.setVisibility(View.VISIBLE);

        if (BrowserSettings.isVideoDetectionEnabled(this)) {
            // Dailymotion pages go to the regex-based check; Vimeo pages are extracted once per
            // distinct URL, tracked in lastVimeoUrl. Example: two starts of the same Vimeo page
            // run one extraction, and a different Vimeo page runs another.
            if (url.contains("dailymotion.com")) {
                if (currentUrl.equals(url)) {
                    return;
                }
                currentUrl = url;
                videoTitle = title;
                checkDailymotion(url);
            } else {
                if (url.contains("vimeo.com") && !lastVimeoUrl.equals(url)) {
                    lastVimeoUrl = url;
                    videoTitle = title;
                    checkVimeo(url);
                }
            }
        }
    }

    /**
     * Hides the home screen and shows the browser UI.
     */
    @Override
    public void onShowBrowserUi() {
        mainScreenLayout.setVisibility(View.GONE);
        uiLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a non-null, non-empty title and URL; otherwise it asks the user to wait for the
     * page. The bookmark key is derived from both values with AppUtils.makeBookmarkKey.
     */
    public void saveBookmark(String title, String url) {
        if (url == null || url.equals("") || title == null || title.equals("")) {
            AppUtils.showMessage(getString(R.string.wait_until_page_loads), this);
        } else {
            Bookmark bookmark = new Bookmark(url, title, AppUtils.makeBookmarkKey(url, title), 0);
            bookmark.save();
            AppUtils.showMessage(getString(R.string.saved_to_bookmarks), this);
        }
    }

    /**
     * Subclass-supplied task that updateSearchEngine runs on the I/O executor each time the
     * activity resumes.
     */
    public abstract AsyncTaskHandle<Void> createCleanupTask();

    /**
     * Drops the tab manager's saved tab state.
     */
    public void clearTabSession() {
        tabManager.clearSavedState();
    }

    /**
     * Returns this activity as a Context.
     */
    public Context getActivityContext() {
        return MainBrowserActivity.this;
    }

    @Override
    public void onStopLoading() {

    }

    @Override
    public void onSearch(String query, String url) {
    }

    /**
     * Exposes the tab manager to the callback interface's users.
     */
    @Override
    public InjectableApp getTabManager() {
        return tabManager;
    }

    public void checkNotEmpty(String tabUrl, String btnTag) {
        btnTag.isEmpty();
    }

    /**
     * Null until updateSearchEngine finds a selected engine.
     */
    @Override
    public String getSearchEngineUrl() {
        return searchEngineUrl;
    }


    // search query on new ui for all search engine
    public void loadSearchQuery(String query) {
        // Builds the template searchEngineUrl + "%s", trims the query, stops the current tab and
        // loads the built URL through pageController. Example: prefix P and query " cats " give
        // template "P%s" and query "cats" for UrlUtils.buildUrl. An empty query or no current tab
        // does nothing.
        BrowserTab tab = tabManager.getCurrentTab();
        if (!query.isEmpty()) {
            String searchurl = searchEngineUrl + "%s";
            DebugLog.log("jdoe..7.." + searchurl);
            String trimmedQuery = query.trim();
            if (tab != null) {
                tab.stopLoading();
                pageController.loadUrl(UrlUtils.buildUrl(trimmedQuery, true, searchurl));
                searchView.clearFocus();
            }
        }
    }

    /**
     * Opens the history screen.
     */
    @Override
    public void onHistory() {
        startActivity(new Intent(this, MyHistoryActivity.class));
    }

    /**
     * Turns the tab object into its index with positionOf, then closes that index.
     */
    @Override
    public void onCloseTab(BrowserTab tab) {
        pageController.closeTab(tabManager.positionOf(tab));
    }

    /**
     * Requests storage read and write permission; once granted, and only if storage is writable
     * and the tab is non-null, DownloadTask runs on the tab's WebView. A denial does nothing.
     */
    public void captureScreenshot(final BrowserTab tab) {
        PermissionManager.getInstance().requestPermissions(instance, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!DeviceUtils.isStorageWritable() || tab == null) {
                            return;
                        }
                        new DownloadTask(MainBrowserActivity.this, tab.getWebView()).execute();
                    }

                    @Override
                    public void onDenied(String permissionName) {

                    }
                });
    }

    /**
     * Selects the tab, then shows the browser UI.
     */
    @Override
    public void onSwitchToTab(int position) {
        switchToTab(position);
        onShowBrowserUi();
    }

    /**
     * Binds all home-screen and menu views and their click handlers. It must run before
     * setupMenuListeners, setupTabs and onTabCountChanged, which use these fields.
     */
    public void setupPlaceholderMenu() {
        //FAB Download Menu
        downloadMenu = findViewById(R.id.menuDownload);

        // Every field bound here is used by setupMenuListeners, setupTabs or onTabCountChanged,
        // which onCreate calls after this method.
        addBookmarkLayout = findViewById(R.id.addBookmarkID);
        vimeoLayout = findViewById(R.id.vimeoID);
        facebookLayout = findViewById(R.id.facebookID);
        allButtonLayout = findViewById(R.id.allBtn);
        backButton = findViewById(R.id.backWebPage);
        LinearLayout tempLinearLayout = findViewById(R.id.backforthlayouttab);
        bottomLayout = findViewById(R.id.bottomLayoutMainScreen);
        bottomIconsLayout = findViewById(R.id.bottomtwoicons);
        forwardButton = findViewById(R.id.forwardWebPage);
        downloadButton = findViewById(R.id.bar_download);
        searchUpperLayout = findViewById(R.id.searchMainUpperLayout);
        contentFrame = findViewById(R.id.content_frame);
        topSearchIconFrame = findViewById(R.id.topSearchIconLayout);
        searchBar = findViewById(R.id.searchBar2);
        notifCountText = findViewById(R.id.notif_count_text);
        notifCountText2 = findViewById(R.id.notif_count_text2);
        mainScreenLayout = findViewById(R.id.mainscreenui);
        micIcon = findViewById(R.id.MainScreenImageMic);
        ImageView notifCountText1 = findViewById(R.id.notif_count);
        notificationIconFrame = findViewById(R.id.notificationTabIcon2);
        progressBar = findViewById(R.id.progress_view);
        rightDrawerLayout = findViewById(R.id.rightDrawerLayout2);
        uiLayout = findViewById(R.id.ui_layout);
        searchEngineIcon = findViewById(R.id.mainScreenSearchEngine);
        searchContainer = findViewById(R.id.linearLayout);
        speechProgressView = findViewById(R.id.progress);
        ImageView notifCountText22 = findViewById(R.id.notif_count2);
        tabMenuLayout = findViewById(R.id.tabmenulayouttab);
        backTopMenuLayout = findViewById(R.id.backTopMenu);
        forwardTopMenuLayout = findViewById(R.id.forwardTopMenu);
        mainMenuLayout = findViewById(R.id.mainMenuIcon333);
        shareAppLayout = findViewById(R.id.share_app);
        twitterLayout = findViewById(R.id.twiterID);
        instagramLayout = findViewById(R.id.InstagramID);
        rateUsLayout = findViewById(R.id.rateusID);
        settingsLayout = findViewById(R.id.settingsID);
        downloadsLayout = findViewById(R.id.downloadsID);

        notificationTabFrame = findViewById(R.id.notificationTabIcon);


        // This frame opens the tab panel together with the browser UI; notificationTabFrame below
        // only shows the drawer.
        notificationIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTabsPanel();
            }
        });
        addBookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBookmarks();
            }
        });
        backTopMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        forwardTopMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goForward();
            }
        });
        notificationTabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDrawer();
            }
        });
        mainMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainMenu();
            }
        });
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares a plain-text recommendation with the store link for this package; a
                // missing target app results in a toast.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "\nLet Me Recommend You This Application\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                try {
                    startActivity(Intent.createChooser(share, "Share App"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainBrowserActivity.this, "This Application is not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTwitter();
            }
        });

        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstagram();
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });

        downloadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDownloads();
            }
        });
        vimeoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openVimeo();
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the site in a new tab, which also clears the stream list.
                loadUrl("https://facebook.com", true);
            }
        });

    }


    /**
     * Opens settings with a fade; overridePendingTransition applies to the transition started just
     * before it.
     */
    public void openSettings() {
        getActivityContext();
        Intent select = new Intent(MainBrowserActivity.this,
                MySettingsActivity.class);
        startActivity(select);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Rebuilds the floating menu from the given streams. One stream opens the download dialog at
     * once; several add one small button per stream, tagged with its URL and labelled with its
     * quality, each opening the dialog for its tag and closing the menu; an empty list shows the
     * notice. Example: [(u1, "720p"), (u2, "360p")] gives buttons "720p" and "360p".
     */
    public void showDownloadOptions(ArrayList<StringPair> streams) {
        downloadMenu.removeAllMenuButtons();
        DebugLog.log("jdoe.size" + videoList.size());

        if (streams.size() > 0) {
            // Single Stream
            if (streams.size() == 1) {
                showDownloadDialog(streams.get(0).getKey());
                downloadMenu.toggle(true);

            } else {
                // Multiple Streams:
                for (int i = 0; i < streams.size(); i++) {
                    getActivityContext();
                    // The themed wrapper gives every created button the MenuButtonsSmall style.
                    Context contextWrapper = new ContextThemeWrapper(this, R.style.MenuButtonsSmall);
                    com.github.clans.fab.FloatingActionButton fabMultiStream = new com.github.clans.fab.FloatingActionButton(contextWrapper);
                    fabMultiStream.setTag(streams.get(i).getKey());
                    fabMultiStream.setLabelText(streams.get(i).getValue().toString());
                    fabMultiStream.setImageResource(R.drawable.download);
                    downloadMenu.addMenuButton(fabMultiStream);
                    fabMultiStream.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            showDownloadDialog(view.getTag().toString());
                            downloadMenu.close(true);
                        }
                    });
                }
                downloadMenu.toggle(true);
            }
        } else {
            showNoticeDialog();
        }
    }

    /**
     * Below 100 shows the cancel icon, 100 shows refresh; the bar shows the same value. Example:
     * 60 gives the cancel icon and a bar at 60.
     */
    @Override
    public void onBrowserMenuProgress(int progress) {
        setLoading(progress < 100);
        progressBar.setProgress(progress);
    }

    /**
     * Builds a chooser with a content picker for any file type, plus camera capture as an extra
     * option when a camera app exists and an image file can be created. Any earlier pending
     * callback is answered with null first. If the file cannot be created, the chooser opens
     * without the camera option. Results return under request code 1 to onActivityResult.
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> callback) {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
        }
        fileChooserCallback = callback;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = AppUtils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", photoPath);
            } catch (IOException ex) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                startActivityForResult(chooserIntent, 1);
                return;
            }
            if (photoFile != null) {
                // Saved so onActivityResult can report this file when the camera returns without
                // data.
                photoPath = "file:" + photoFile.getAbsolutePath();
                // The camera app writes the picture through this app's provider.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
            } else {
                // No file means no camera option in the chooser.
                takePictureIntent = null;
            }
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            // An empty array adds no extra options to the chooser.
            intentArray = new Intent[0];
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Shows the stream popup: the title line shows pageTitle, and a grid with columnNum columns
     * lists the labels in videoList. A tap passes that position's stream URL and the popup object
     * to the callback. The adapter reads videoList on each count and bind, not a copy.
     */
    public void showPopupMenu(View view, int columnNum, final PopupItemCallback callback) {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        final e.a.a.a.a popup = new e.a.a.a.a(popupView);
        ((TextView) popupView.findViewById(R.id.dwn_title)).setText(pageTitle);
        GridView menuGrid = popupView.findViewById(R.id.pop_menu_grid);
        menuGrid.setNumColumns(columnNum);
        menuGrid.setAdapter(new ui.SuggestionAdapter(this, new ui.SuggestionAdapter.ItemBinder() {
            @Override
            public int getCount() {
                return videoList.size();
            }

            @Override
            public void bindView(View view, int i) {
                TextView text = view.findViewById(R.id.pop_menu_title);
                text.setText(videoList.get(i).getValue());
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_item_pop;
            }
        }));
        popup.c(view);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemChosen(videoList.get(position).getKey(), popup);
                }
            }
        });
    }

    /**
     * Loads the URL, empties the stream list, greys the download button and hides the drawer.
     */
    @Override
    public void onOpenInNewTab(String url, boolean closeCurrentTab) {
        loadUrl(url, closeCurrentTab);
        DebugLog.log("jdoe..5." + url);
        videoList.clear();
        updateDownloadButton();
        rightDrawerLayout.setVisibility(View.GONE);
    }

    /**
     * Only updates the field while it lacks focus, so text being typed is not overwritten. With
     * showTitle false it shows the domain and clears the streams; with it true it shows the tab
     * title if non-empty, otherwise the domain. Example: showTitle false on a new address shows
     * AppUtils.getDomain of it and the button turns grey. A null URL is ignored.
     */
    @Override
    public void updateUrl(String url, boolean showTitle) {
        if (url == null) {
            return;
        }
        if (searchView != null && !searchView.hasFocus()) {
            BrowserTab tab = tabManager.getCurrentTab();
            if (!showTitle) {
                searchView.setText(AppUtils.getDomain(url));
                videoList.clear();
                updateDownloadButton();
            } else if (tab != null && !tab.getTitle().isEmpty()) {
                searchView.setText(tab.getTitle());
            } else {
                searchView.setText(AppUtils.getDomain(url));
            }
            downloadMenu.close(true);
            FileRenamer.enabled = true;
        }
    }

    /**
     * Applies only when the forward menu view exists: enabled uses the same grey filter as at
     * setup, and disabled uses light grey.
     */
    @Override
    public void setForwardButtonEnabled(boolean enabled) {
        boolean hasForwardMenu = findViewById(R.id.forwardTopMenu) != null;
        ImageView forward = forwardButton;
        if (hasForwardMenu && forward != null) {
            if (enabled) {
                forward.setColorFilter(Color.parseColor("#FFAAAAAA"));
            } else {
                forward.setColorFilter(Color.LTGRAY);
            }
        }
    }

    /**
     * Scrolls the drawer to the updated tab.
     */
    @Override
    public void onTabUpdated(BrowserTab tab) {
        pageController.scrollToTab(tab);
        DebugLog.log("jdoe url ...clear...");
    }

    /**
     * Switches the tab in the manager first, then hides the drawer and informs the presenter.
     */
    private synchronized void switchToTab(int position) {
        tabManager.switchToTab(position);
        rightDrawerLayout.setVisibility(View.GONE);
        pageController.onTabChanged(position);
    }

    /**
     * Does nothing when the view is already attached. Otherwise the new view leaves any old
     * parent, the previous tab view is detached, and the new one is inserted at index 0, so other
     * children of contentFrame are drawn above it.
     */
    @Override
    public void setTabView(View view) {
        if (tabView != view) {
            contentFrame.setBackgroundColor(toolbarColor);
            removeFromParent(view);
            removeFromParent(tabView);
            contentFrame.addView(view, 0, fullParams);
            tabView = view;
            onStopLoading();
        }
    }

    /**
     * Typed queries take the same path as suggestions.
     */
    @Override
    public void onSearchQuery(String query) {
        loadSearchQuery(query);
    }

    /**
     * Shows the browser UI, then tells the drawer which index was removed.
     */
    @Override
    public void onTabRemoved(int tabNo) {
        String message = "Notify Tab Removed: " + tabNo;
        mainScreenLayout.setVisibility(View.GONE);
        uiLayout.setVisibility(View.VISIBLE);
        tabListController.onTabRemoved(tabNo);
    }

    @Override
    public void onTabAdded() {
        // The drawer adds a row for the new tab.
        tabListController.onTabAdded();
    }

    /**
     * Goes back in history when possible; otherwise closes the tab. Example: a freshly opened tab
     * with no history is closed.
     */
    public void goBack() {
        BrowserTab tab = tabManager.getCurrentTab();
        if (tab == null) return;
        if (tab.canGoBack()) {
            tab.goBack();
        } else {
            pageController.closeTab(tabManager.positionOf(tab));
        }
    }

    /**
     * Nothing happens without forward history.
     */
    public void goForward() {
        BrowserTab tab = tabManager.getCurrentTab();
        if (tab == null) return;
        if (tab.canGoForward()) {
            tab.goForward();
        }
    }

    @Override
    public void onExit() {
        // The tab manager's exit request finishes the activity.
        finish();
    }

    /**
     * Opens the popup main menu.
     */
    public void openMainMenu() {
        showMainMenu();
    }

    @Override
    public void onCloseTab(int tabNo) {
        // Closes the tab at the given index through the presenter.
        pageController.closeTab(tabNo);
    }

    @Override
    public void onResumeTabs() {
        // Resumes all tabs through the presenter.
        pageController.resumeTabs();
    }

    /**
     * The icon is swapped only while the field is unfocused, leaving the editing drawables alone
     * during typing.
     */
    @Override
    public void setLoading(boolean loading) {
        if (!searchView.hasFocus()) {
            currentIcon = loading ? cancelIcon : refreshIcon;
            searchView.setCompoundDrawables(null, null, currentIcon, null);
        }
    }

    /**
     * Hides the drawer, clears the stream list, greys the button, then adds the tab through the
     * presenter and returns its result, which onCreateWindow checks.
     */
    public synchronized boolean loadUrl(String url, boolean openInNewTab) {
        if (rightDrawerLayout.getVisibility() == View.VISIBLE) {
            rightDrawerLayout.setVisibility(View.GONE);
        }
        DebugLog.log("jdoe..6.." + url);
        videoList.clear();
        updateDownloadButton();
        return pageController.addTab(url, openInNewTab);
    }

    /**
     * Accepts a custom view only when none is shown; any other call with a callback has it
     * answered at once as hidden. It keeps the screen on, stores the view and callback, forces
     * landscape, and puts a black container over the whole decor view. A VideoView found directly,
     * or as the focused child of a FrameLayout, gets PlaybackListener for errors and completion.
     * Finally it switches to fullscreen flags and hides the current tab.
     */
    @Override
    public synchronized void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation) {
        BrowserTab currentTab = tabManager.getCurrentTab();
        if (view != null && fullscreenView == null) {
            view.setKeepScreenOn(true);
            customViewCallback = callback;
            fullscreenView = view;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The platform's decor view is a FrameLayout; adding the container there covers the
            // whole window, toolbars included.
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenContainer = new FrameLayout(this);
            fullscreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            if (view instanceof FrameLayout) {
                if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                    fullscreenVideoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                    fullscreenVideoView.setOnErrorListener(new PlaybackListener(this));
                    fullscreenVideoView.setOnCompletionListener(new PlaybackListener(this));
                }
            } else if (view instanceof VideoView) {
                fullscreenVideoView = (VideoView) view;
                fullscreenVideoView.setOnErrorListener(new PlaybackListener(this));
                fullscreenVideoView.setOnCompletionListener(new PlaybackListener(this));
            }
            decorView.addView(fullscreenContainer, fullFrameParams);
            fullscreenContainer.addView(fullscreenView, fullFrameParams);
            decorView.requestLayout();
            setFullscreenFlags(true, true);
            if (currentTab != null) {
                currentTab.setVisibility(View.INVISIBLE);
            }
        } else if (callback != null) {
            try {
                callback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Without a shown view, a callback or a current tab it only answers and clears any callback.
     * Otherwise it undoes onShowCustomViewOrientation: the tab is shown, keep-screen-on dropped,
     * the container detached and emptied, any VideoView stopped and its listeners removed, the
     * callback answered, and the orientation and system UI flags restored.
     */
    @Override
    public void onExitFullscreen() {
        BrowserTab currentTab = tabManager.getCurrentTab();

        if (fullscreenView == null || customViewCallback == null || currentTab == null) {
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception ignored) {
                }
                customViewCallback = null;
            }
            return;
        }

        currentTab.setVisibility(View.VISIBLE);

        try {
            fullscreenView.setKeepScreenOn(false);
        } catch (SecurityException ignored) {
        }

        if (fullscreenContainer != null) {
            ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
            if (parent != null) {
                parent.removeView(fullscreenContainer);
            }
            fullscreenContainer.removeAllViews();
        }
        fullscreenContainer = null;
        fullscreenView = null;
        if (fullscreenVideoView != null) {
            fullscreenVideoView.stopPlayback();
            fullscreenVideoView.setOnErrorListener(null);
            fullscreenVideoView.setOnCompletionListener(null);
            fullscreenVideoView = null;
        }

        if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
        }
        customViewCallback = null;

        // UNSPECIFIED hands orientation back to the system after the forced landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setFullscreenFlags(false, false);
    }

    @Override
    public void showMainScreen() {
        // Shows the home screen over the browser UI.
        mainScreenLayout.setVisibility(View.VISIBLE);
        uiLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTabCountChanged(int count) {
        // The count is stored for onBackPressed. Zero or less shows the home screen and hides the
        // counter; more shows the browser UI and the counter. Both counter texts get the number,
        // for example "3" for three tabs.
        tabCount = count;
        if (count <= 0) {
            uiLayout.setVisibility(View.GONE);
            mainScreenLayout.setVisibility(View.VISIBLE);
            notificationIconFrame.setVisibility(View.GONE);
        } else {
            mainScreenLayout.setVisibility(View.GONE);
            uiLayout.setVisibility(View.VISIBLE);
            notificationIconFrame.setVisibility(View.VISIBLE);
        }
        notifCountText.setText("" + count);
        notifCountText2.setText("" + count);
    }

    /**
     * Takes the current tab and its URL when the menu opens, closes the floating download menu,
     * and shows the popup menu anchored to the menu icon. Actions either navigate the tab, open
     * other screens, or share, copy, capture, translate or bookmark the page.
     */
    private void showMainMenu() {
        currentTab = tabManager.getCurrentTab();
        currentPageUrl = currentTab != null ? currentTab.getUrl() : null;
        DebugLog.log("jdoe..3.." + currentPageUrl);
        downloadMenu.close(true);

        getActivityContext();
        View anchor = findViewById(R.id.mainMenuIcon333);
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());

        // Force the popup menu to show its icons
        try {
            // Reflection reads the popup's private mPopup helper and calls setForceShowIcon(true)
            // on it; any failure is printed and the menu shows without icons.
            Field field = Class.forName(popup.getClass().getName()).getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            Class.forName(menuPopupHelper.getClass().getName())
                    .getMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The tab is read again at click time, while currentPageUrl keeps the value from
                // when the menu opened.
                BrowserTab currentTab = tabManager.getCurrentTab();
                switch (item.getItemId()) {

                    case R.id.settings:
                        getActivityContext();
                        Intent select = new Intent(MainBrowserActivity.this,
                                MySettingsActivity.class);
                        startActivity(select);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case R.id.forpage:
                        if (currentTab != null) {
                            if (currentTab.canGoForward()) {
                                currentTab.goForward();
                            }
                        }
                        break;
                    case R.id.shareMain:
                        shareUrl(currentTab, currentPageUrl);
                        break;
                    case R.id.copymain:
                        copyToClipboard(currentPageUrl);
                        break;
                    case R.id.backpage:
                        if (currentTab != null) {
                            if (currentTab.canGoBack()) {
                                currentTab.goBack();
                            } else {
                                pageController.closeTab(tabManager.positionOf(currentTab));
                            }
                        }
                        break;
                    case R.id.capture_screen:
                        captureScreenshot(currentTab);
                        break;
                    case R.id.translate:
                        if (currentTab != null) {
                            translatePage(currentTab);
                        }
                        break;
                    case R.id.downlaodmanager:
                        openDownloadsWithPermission(storagePermissions);
                        break;
                    case R.id.bookmarkadd:
                        saveBookmark(currentTab != null ? currentTab.getTitle() : null, currentPageUrl);
                        break;
                    case R.id.bookmarksopen:
                        getActivityContext();
                        Intent intent = new Intent(MainBrowserActivity.this,
                                MyBookmarksActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    case R.id.exit_menu2:
                        // All tabs are closed before the activity finishes.
                        onCloseAllTabs();
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * A null string copies nothing.
     */
    public void copyToClipboard(String string) {
        if (string != null) {
            ClipboardManager clipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipMan.setPrimaryClip(ClipData.newPlainText("label", string));
            AppUtils.showMessage(getString(R.string.message_link_copied), this);
        }
    }

    /**
     * Uses the first enabled engine, in the same order as updateSearchEngine, and opens the result
     * in a new tab. Spaces become %20 and plus signs %2B. Example: "c++ tips" becomes
     * "c++%20tips", then "c%2B%2B%20tips". With no engine flag set, nothing loads.
     */
    @Override
    public void handleSpeechResult(String text) {
        if (googleEnabled) {
            loadUrl(SearchEngines.googleUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        } else if ((yahooEnabled)) {
            loadUrl(SearchEngines.yahooUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        } else if ((bingEnabled)) {
            loadUrl(SearchEngines.bingUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        } else if ((askEnabled)) {
            loadUrl(SearchEngines.askUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        } else if ((baiduEnabled)) {
            loadUrl(SearchEngines.baiduUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        } else if ((duckduckgoEnabled)) {
            loadUrl(SearchEngines.duckDuckGoUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        } else if ((yandexEnabled)) {
            loadUrl(SearchEngines.yandexUrl + text.replace(" ", "%20").replace("+", "%2B"), true);
        }

    }

    public void showTabsPanel() {
        // Shows the drawer over the browser UI and hides the home screen.
        rightDrawerLayout.setVisibility(View.VISIBLE);
        mainScreenLayout.setVisibility(View.GONE);
        uiLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null URL or tab means nothing is shared; the tab's title goes with the URL.
     */
    public void shareUrl(BrowserTab currentTab, String url) {
        // The chooser runs inside try; any exception is only printed.
        if (url == null || currentTab == null) return;
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TITLE, currentTab.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, currentTab.getTitle() + "\n" + url);
        try {
            startActivity(Intent.createChooser(send, getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current page URL, encoded, is the u parameter of the translation address.
     */
    public void translatePage(BrowserTab currentTab) {
        // The query asks for automatic source-language detection (sl=auto) with English as the
        // target (tl=en); the result replaces the page in the same tab.
        String start = "https://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&sl=auto&sp=nmt3&tl=en&u=";
        currentTab.loadUrl(start + Uri.encode(currentTab.getUrl()));
    }

    /**
     * Same teardown as onAllTabsClosed, except that it also hides the tab counter.
     */
    @Override
    public void onCloseAllTabs() {
        // Differs from onAllTabsClosed in also hiding the tab counter and in leaving the drawer's
        // visibility unchanged.
        contentFrame.setBackgroundColor(toolbarColor);
        removeFromParent(tabView);

        clearBrowsingData();

        int closedTabCount = tabManager.size();
        tabManager.shutdown();

        tabView = null;

        for (int i = 0; i < closedTabCount; i++) {
            tabListController.onTabRemoved(0);
        }
        uiLayout.setVisibility(View.GONE);
        mainScreenLayout.setVisibility(View.VISIBLE);
        notificationIconFrame.setVisibility(View.GONE);
    }


    /**
     * Needs a currentUrl. It clears the list and runs a CallbackTask: onStart shows a progress
     * dialog, the background step queries the online service and adds each returned (id, label)
     * pair not already listed, and onFinish dismisses the dialog. With streams it updates the
     * button and clicks it, re-entering the click listener on its popup branch; without streams it
     * shows the help dialog.
     */
    public void fetchVideoLinks() {
        if (currentUrl.length() == 0) {
            return;
        }
        videoList.clear();
        CallbackTask fetchTask = new CallbackTask(new CallbackTask.Callback() {
            private f.e.a.b.a progressDialog;

            @Override
            public void onStart() {
                tabManager.getCurrentTab().getUrl();
                progressDialog = new f.e.a.b.a(MainBrowserActivity.this, "Connecting, please wait.");
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                // Hide Progress Bar
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (videoList.size() > 0) {
                    updateDownloadButton();
                    downloadButton.performClick();
                } else {
                    AppUtils.showHelpDialog(MainBrowserActivity.this, new ClickHandler() {
                        @Override
                        public void run() {
                        }

                        @Override
                        public void onClick() {
                        }
                    }, "http://help.example:83/base/browser/app1/faq.html",
                            R.string.how_to_download, R.string.ok, false);
                }
            }

            @Override
            public void runInBackground() {
                // Ask an online service for the download links of the current page
                try {
                    OkHttpClient client = new OkHttpClient();

                    Request.Builder builder = new Request.Builder();

                    // An online service is queried with currentUrl, encoded, as the url parameter.
                    builder.url("https://www.saveoffline.com/process/?url=" + Uri.encode(currentUrl));

                    Request request = builder.build();

                    DebugLog.log("force url", "https://www.saveoffline.com/process/?url=" + currentUrl);

                    // execute() blocks, which is why it runs in the background step; the whole
                    // body is read as one string.
                    String responseResult = client.newCall(request).execute().body().string();
                    DebugLog.log("force result", responseResult);

                    // Gson maps the JSON onto UrlGroup. Any exception from the request, the
                    // parsing or the loop is caught, leaving whatever pairs were added before it.
                    UrlGroup urlGroup = new Gson().fromJson(responseResult, UrlGroup.class);

                    pageTitle = urlGroup.getTitle();
                    videoTitle = pageTitle;
                    for (UrlItem urlItem : urlGroup.getUrls()) {
                        DebugLog.log("force parse", urlItem.toString());
                        StringPair pair = new StringPair(urlItem.getId(), urlItem.getLabel());
                        if (!ListUtils.containsPair(videoList, pair)) {
                            videoList.add(pair);
                        }
                    }
                } catch (Exception err) {
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        fetchTask.execute(new Void[0]);

    }

    /**
     * Opens the site in a new tab.
     */
    public void openTwitter() {
        loadUrl("https://www.twitter.com", true);
    }

    /**
     * Asks for a file name in a text field, pre-filled with pageTitle or, if that is empty, the
     * name from the stream URL. Download hands the field and URL to DownloadDialogListener; Cancel
     * has no listener and only closes the dialog.
     */
    public void showDownloadDialog(String qualityUrl) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (pageTitle.length() > 0) {
            input.setText(pageTitle);
        } else {
            input.setText(AppUtils.getFileNameFromUrl(qualityUrl));
        }
        builderSingle.setView(input);
        builderSingle.setTitle(getString(R.string.download_thisvideo));
        builderSingle.setPositiveButton(getString(R.string.download), new DownloadDialogListener(this, input, qualityUrl));
        builderSingle.setNegativeButton(getString(R.string.cancel), null);
        builderSingle.show();
    }

    /**
     * Passes the file description to AppListLauncher.
     */
    public void startDownload(FileInfo fileInfo) {
        fileInfo.setName(fileInfo.getName());
        AppListLauncher.launch(MainBrowserActivity.this, fileInfo, Boolean.TRUE);
    }

    /**
     * Opens downloads after the storage permissions are granted.
     */
    public void openDownloads() {
        openDownloadsWithPermission(storagePermissions);
    }

    /**
     * A denial does nothing; a grant opens the downloads screen with the extra check=mainActivity.
     */
    public void openDownloadsWithPermission(String[] permissions) {

        PermissionManager.getInstance().requestPermissions(MainBrowserActivity.this, permissions, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(MainBrowserActivity.this, MyDownloadActivity.class);
                        intent.putExtra("check", "mainActivity");
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permissionName) {

                    }
                });

    }

    /**
     * The file gets the mp4 extension, the app's download folder and videoTitle as its name.
     */
    public void downloadVideo(String downloadUrl) {
        FileInfo fileInfo = new FileInfo(downloadUrl, "mp4",
                FileNameProvider.getInstance(this).getDownloadFolder(), videoTitle, "");
        startDownload(fileInfo);
    }

    /**
     * Invalid or empty JSON yields a default Settings instead of an exception.
     */
    public Settings parseVideoInfo(String json) {
        try {
            Settings settings = new Gson().fromJson(json, Settings.class);
            // Gson returns null for empty input, so the null case also yields the default.
            return settings != null ? settings : new Settings();
        } catch (Exception e) {
            return new Settings();
        }
    }

    @Override
    public void onLoadResource(String url, String title, String host) {
        // Runs for each resource the page loads; with APP_RELEASE false the button stays hidden
        // and nothing is probed.
        if (!PreferenceHelper.readBoolean(appContext, "APP_RELEASE", true)) {
            downloadButton.setVisibility(View.GONE);
            return;
        }

        downloadButton.setVisibility(View.VISIBLE);

        // YouTube, Dailymotion, Vimeo and googlevideo hosts are matched by substring, SoundCloud
        // only as the exact host; each other resource URL is probed by checkVideoUrl.
        if (BrowserSettings.isVideoDetectionEnabled(this)) {
            // These sites are skipped here
            if (host.contains("youtube.com") || host.equals("soundcloud.com")
                    || host.contains("dailymotion.com") || host.contains("vimeo.com")
                    || host.contains("googlevideo.com")) {
            } else {
                checkVideoUrl(url, title);
            }
        }
    }

    /**
     * Opens the bookmarks screen with a fade.
     */
    public void openBookmarks() {
        getActivityContext();
        Intent intent = new Intent(MainBrowserActivity.this,
                MyBookmarksActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void handleNewIntentUrl(Intent intent) {
        String message = "handleNewIntent------: " + intent.getData();
        // The intent's data is converted to text and opened in a new tab.
        loadUrl(String.valueOf(intent.getData()), true);
    }

    /**
     * Probes one resource on a new thread: it opens a connection, reads Content-Type, and for
     * video types converts the length to megabytes cut to one decimal. Only sizes above 0.1 are
     * kept, so 0.2 MB is the smallest added. Example: 15,938,355 bytes is 15.2 MB, so 152 tenths,
     * labelled "15.2 MB"; an unknown length of -1 truncates to 0 and is skipped. A new pair
     * replaces the whole list on the UI thread.
     */
    private void checkVideoUrl(final String url, final String title) {
        new Thread() {
            public void run() {
                URLConnection uc = null;
                try {
                    uc = new URL(url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (uc == null) {
                    return;
                }
                // For HTTP connections, reading a header connects and fetches the response
                // headers.
                String contentType = uc.getHeaderField("Content-Type");

                if (contentType != null) {
                    DebugLog.log("jdoe url...checkVideo.." + url);
                    if (contentType.contains("video")) {
                        DebugLog.log("jdoe url.hhhh...checkVideo.." + url);
                        double size = uc.getContentLength();
                        // size in MB, rounded down to one decimal
                        size = (size / (1024 * 1024));
                        size = (int) (size * 10);
                        double size2 = size / 10;
                        if (size2 > 0.1) {
                            StringPair pair = new StringPair(url, size2 + " MB");
                            // The list is changed on the UI thread, which also reads and clears it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ListUtils.containsPair(videoList, pair)) {
                                        videoTitle = title;
                                        videoList.clear();
                                        videoList.add(pair);
                                        updateDownloadButton();
                                    }
                                }
                            });
                        }

                        DebugLog.log("jdoe size..." + videoList.size());
                    }
                }
                // Only the headers were needed; the connection is released.
                if (uc instanceof HttpURLConnection) {
                    ((HttpURLConnection) uc).disconnect();
                }
            }
        }.start();
    }

    @Override
    public void removeTabView() {
        // Paints the frame and detaches the current tab view without attaching another.
        contentFrame.setBackgroundColor(toolbarColor);
        removeFromParent(tabView);
        tabView = null;
    }

    /**
     * Posts to the UI thread, so background callers may use it. A non-empty list makes the button
     * red and plays the shake animation, ignoring animation errors; an empty list makes it grey.
     */
    public void updateDownloadButton() {
        DebugLog.log("jdoe dail size" + videoList.size());
        if (videoList != null) {
            if (videoList.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadButton.setColorFilter(Color.RED);
                        try {
                            downloadButton.startAnimation(AnimationUtils.loadAnimation(MainBrowserActivity.this, R.anim.shaake_anim));
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadButton.setColorFilter(Color.GRAY);
                    }
                });
            }
        }
    }

    /**
     * Receives the chosen stream URL, or "-1", together with the popup object.
     */
    interface PopupItemCallback {
        void onItemChosen(String url, e.a.a.a.a popup);
    }

    @Override
    public void onJsPrompt(String url, String message) {
    }

    /**
     * Request code 177 is speech input: after RECORD_AUDIO is confirmed, the first recognized
     * phrase is searched, but only with RESULT_OK and non-null data. Request code 1 is the
     * file chooser. Below API 21 the single-URI callback is answered. For the Uri[] callback, the
     * data string is preferred and the camera photoPath is the fallback. A callback still pending
     * at the end is answered with null so the page is not left waiting.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Speech results arrive under 177 and are handled only after RECORD_AUDIO is confirmed.
        // The first entry of the recognizer's result list is searched through handleSpeechResult.
        if (requestCode == 177) {
            PermissionManager.getInstance().requestPermissions(instance, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            handleSpeechResult(data.getStringArrayListExtra("android.speech.extra.RESULTS").get(0));
                        }
                    }
                }

                @Override
                public void onDenied(String permissionName) {
                }
            });
            return;
        }
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP && requestCode == 1) {
            if (fileCallback == null) {
                return;
            }
            fileCallback.onReceiveValue(data != null && resultCode == RESULT_OK ? data.getData() : null);
            fileCallback = null;
        }
        // Other request codes, or a file result with no pending callback, go to the superclass.
        if (requestCode != 1 || fileChooserCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    Uri[] uris = {Uri.parse(dataString)};
                    fileChooserCallback.onReceiveValue(uris);
                    fileChooserCallback = null;
                }
            } else {
                // When the camera wrote to its output file and returned no data, the stored
                // photoPath is reported.
                if (photoPath != null) {
                    Uri[] uris = {Uri.parse(photoPath)};
                    fileChooserCallback.onReceiveValue(uris);
                    fileChooserCallback = null;
                }
            }
        }
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
    }

    /**
     * Back priority: unfocus the search field, close the drawer, return from the home screen to
     * open tabs, leave fullscreen when the tab is hidden, go back in history, then close the
     * tab. With no tab at all, the exit dialog with its ad is shown when online, and the plain
     * confirmation otherwise.
     */
    @Override
    public synchronized void onBackPressed() {
        BrowserTab currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            if (searchView.hasFocus()) {
                // Moving focus to the page takes it off the search field.
                currentTab.requestPageFocus();
            } else if (rightDrawerLayout.getVisibility() == View.VISIBLE
                    && mainScreenLayout.getVisibility() == View.GONE) {
                rightDrawerLayout.setVisibility(View.GONE);
            } else if (mainScreenLayout.getVisibility() == View.VISIBLE && tabCount > 0) {
                uiLayout.setVisibility(View.VISIBLE);
                mainScreenLayout.setVisibility(View.GONE);
            } else if (currentTab.canGoBack()) {
                // A hidden tab means fullscreen video is showing, as onShowCustomViewOrientation
                // makes the tab invisible, so back leaves fullscreen before navigating.
                if (!currentTab.isShown()) {
                    onExitFullscreen();
                } else {
                    currentTab.goBack();
                }
            } else {
                if (!currentTab.isShown()) {
                    onExitFullscreen();
                } else {
                    pageController.closeTab(tabManager.positionOf(currentTab));
                }
            }
        } else {
            // The exit dialog carries an ad, so it is used only when online; offline gets the
            // plain confirmation.
            if (InternetChecker.isConnected(MainBrowserActivity.this)) {
                exitDialog.show();
            } else {
                showExitConfirm();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Invalidates the options menu and reruns the layout check for the new orientation.
        super.onConfigurationChanged(newConfig);
        onStopLoading();
        supportInvalidateOptionsMenu();
        adjustLayoutForConfig(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: injection fills eventRegistry and historyDatabase, screen height is
        // stored before the exit dialog and ads size themselves, and instance, appContext and
        // videoList are set before any listener can read them. setupPlaceholderMenu binds views
        // before setupMenuListeners, setupRotationAnimation and setupTabs use them; pageController
        // exists before setupTabs hands it the intent, and setupExitDialog runs before the ad
        // logic below reads exitDialogAdFrame.
        super.onCreate(savedInstanceState);
        MyBrowserApp.getAppComponent().injectMainPresenter(this);
        setContentView(R.layout.activity_main_browser);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Kept in a static field, also read by the ad binders and the exit dialog spacer.
        MySplashActivity.screenHeight = displayMetrics.heightPixels;

        registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        instance = this;
        appContext = this;
        videoList = new ArrayList<>();
        ButterKnife.bind(this);
        tabManager = new InjectableApp();
        setupPlaceholderMenu();
        checkAppUpdate();

        setupMenuListeners();
        setupRotationAnimation();
        browserApp = (MyBrowserApp) getApplication();
        pageController = new TabPresenter(this);
        adjustLayoutForConfig(getResources().getConfiguration());
        backgroundDrawable.setColor(ThemeUtils.getPrimaryColor(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setupTabs(savedInstanceState);
        setupPlaceholder();
        checkAdRemoval();

        setupExitDialog();

        mainAdFrame = findViewById(R.id.lytTempBig);
        mainAdSpacer = findViewById(R.id.space);
        ViewGroup.LayoutParams layoutParams = mainAdSpacer.getLayoutParams();
        layoutParams.height = MySplashActivity.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mainAdSpacer.setLayoutParams(layoutParams);

        // ads logic
        if (!InternetChecker.isConnected(MainBrowserActivity.this)) {
            // Offline: both ad placeholders are hidden and the search area shown; online: the
            // dialog placeholder is shown and both ads start loading.
            exitDialogAdFrame.setVisibility(View.GONE);
            mainAdFrame.setVisibility(View.GONE);
            searchUpperLayout.setVisibility(View.VISIBLE);
        } else {
            exitDialogAdFrame.setVisibility(View.VISIBLE);
            loadExitDialogAd();
            initAds();
        }
    }

    @Override
    public void onDestroy() {
        // Tabs are closed and data cleared before the presenter is destroyed and the database
        // closed; the download receiver is unregistered before the superclass runs.
        cleanupOnExit();
        pageController.destroy();
        BrowserSettings.setBoolean("RATE", true, this);
        if (historyDatabase != null) {
            historyDatabase.close();
            historyDatabase = null;
        }
        unregisterReceiver(downloadReceiver);
        super.onDestroy();

    }

    public void cleanupOnExit() {
        // Clears form data, history, the suggestion cache, cookies, web storage and cache whether
        // or not incognito is on, then repeats the history and suggestion clearing on the I/O
        // executor.
        onCloseAllTabs();
        getActivityContext();
        BrowserCleaner.clearFormData(this);
        getActivityContext();
        BrowserCleaner.clearHistory(this, historyDatabase);
        if (suggestionAdapter != null) {
            suggestionAdapter.clearOldCache();
        }
        BrowserCleaner.clearCookies();
        getActivityContext();
        BrowserCleaner.clearWebStorage(this);
        getActivityContext();
        BrowserCleaner.clearCache(this);

        MyBrowserApp.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getActivityContext();
                BrowserCleaner.clearHistory(MainBrowserActivity.this, historyDatabase);
                if (suggestionAdapter != null) {
                    suggestionAdapter.clearOldCache();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter in the focused toolbar field runs the query. The menu key on LGE devices up to API
        // 16 is swallowed here and handled in onKeyUp. Back records the press time.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (searchView.hasFocus()) {
                loadSearchQuery(searchView.getText().toString());
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && Build.MANUFACTURER.compareTo("LGE") == 0) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            lastBackPressTime = System.currentTimeMillis();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key released later than the long-press timeout after its press is consumed.
        // Example: with a 500 ms timeout, a back held for 700 ms does not trigger onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
            showMainMenu();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (System.currentTimeMillis() - lastBackPressTime > ViewConfiguration.getLongPressTimeout())) {
            return true; // Consume long-presses of the back key
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // Hides the keyboard for both fields and pauses all tabs. Unregistering a listener that is
        // not registered throws IllegalArgumentException, which is ignored. Every registration
        // made in onResume is undone here.
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        tabManager.pauseAll();
        try {
            MyBrowserApp.from(this)
                    .unregisterReceiver(networkListener);
        } catch (IllegalArgumentException ignored) {
        }
        if (isAdFree() && isFinishing()) {
            overridePendingTransition(R.anim.fade_in_scale, R.anim.slide_down_out);
        }
        eventRegistry.unregister(lifecycleToken);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionManager so the callbacks passed to its requestPermissions calls
        // can run.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The tab manager is shut down after the superclass restores state.
        super.onRestoreInstanceState(savedInstanceState);
        tabManager.shutdown();
    }

    @Override
    public void onResume() {
        // Resumes tabs, rereads the search engine, registers the connectivity listener and the
        // lifecycle token, and rechecks the bookmark shortcut; onPause undoes the registrations.
        super.onResume();
        DebugLog.log("resume test browser ");
        tabManager.resumeAll(this);
        updateSearchEngine();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        MyBrowserApp.from(this)
                .registerReceiver(networkListener, filter);

        eventRegistry.register(lifecycleToken);
        onStopLoading();
        checkAdRemoval();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pauses tabs only below API 19, and only for trim levels above TRIM_MEMORY_MODERATE.
     */
    @Override
    public void onTrimMemory(int level) {
        // On API 19 and above this never pauses tabs.
        if (level > TRIM_MEMORY_MODERATE && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pageController.pauseTabs();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void openInstagram() {
        loadUrl("https://www.instagram.com", true);
    }

    /**
     * Update opens the link with ACTION_VIEW, ignoring failures, then closes the dialog; Cancel
     * only closes it.
     */
    public void showUpdateDialog(String title, String description, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(description);

        builder.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Opens a fixed store page with ACTION_VIEW.
     */
    public void rate() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.browserfreeandfastdownloader"));
        startActivity(i);
    }

    private void setupPlaceholder() {
    }
}
