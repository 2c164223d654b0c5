/*
 * Drives the address field. Before focus it fills the field with the current tab's URL, formatted
 * as HTML. On focus it selects the text and shows the clear icon and suggestions; on blur it
 * reports the tab's progress and URL to the host and hides the keyboard. Editor actions and Enter
 * key-downs send the typed text to host.onSearchQuery and move focus back to the page. Taps on the
 * right-hand icon clear the text while focused, or call onStopOrReload otherwise. The focus
 * handlers do nothing when there is no current tab.
 */
package app.suggest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentero.fastindianbrowser.InjectableApp;
import com.fentero.view.customView.MySearchView;

import app.bridge.BrowserViewCallback;
import app.browser.BrowserTab;
import ui.AppUtils;
import ui.UrlUtils;

public class SearchViewController implements View.OnKeyListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnTouchListener, MySearchView.PreFocusListener {
    Context context;
    InjectableApp injectableApp;
    ViewGroup parentLayout;
    LinearLayout suggestionsLayout;
    Drawable clearIcon;
    /**
     * onTouch uses this icon's intrinsic width to size the tap area; gaining focus replaces it
     * with clearIcon.
     */
    Drawable currentIcon;
    private BrowserViewCallback host;
    private MySearchView searchView;
    private String defaultText;

    public SearchViewController(Context context, Activity activity, InjectableApp injectableApp, MySearchView searchView, String defaultText, Drawable currentIcon, Drawable clearIcon, ViewGroup parentLayout, LinearLayout mSuggestionsLayout) {
        this.context = context;
        // The cast throws ClassCastException when the context does not implement
        // BrowserViewCallback.
        this.host = (BrowserViewCallback) context;
        this.injectableApp = injectableApp;
        this.searchView = searchView;
        this.defaultText = defaultText;
        this.currentIcon = currentIcon;
        this.clearIcon = clearIcon;
        this.parentLayout = parentLayout;
        this.suggestionsLayout = mSuggestionsLayout;


    }

    @Override
    public void onPreFocus() {
        BrowserTab currentTab = injectableApp.getCurrentTab();
        if (currentTab != null) {
            String url = currentTab.getUrl();
            // Special urls show defaultText instead.
            if (UrlUtils.isSpecialUrl(url)) {
                searchView.setText(this.defaultText);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                searchView.setText(Html.fromHtml(AppUtils.formatUrlHtml(url), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                // Older versions use the single-argument fromHtml.
                searchView.setText(Html.fromHtml(AppUtils.formatUrlHtml(url)), TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BrowserTab currentTab = this.injectableApp.getCurrentTab();
        if (currentTab != null) {
            if (hasFocus) {
                // With everything selected, the first keystroke replaces the whole URL.
                this.searchView.selectAll();
                this.currentIcon = this.clearIcon;
                // Only the end drawable is set, and onTouch checks index 2 for it.
                this.searchView.setCompoundDrawables(null, null, this.currentIcon, null);
                this.suggestionsLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Loading is reported while progress is below 100; for example, 60 gives true and 100
            // gives false.
            this.host.setLoading(currentTab.getProgress() < 100);
            this.host.updateUrl(currentTab.getUrl(), true);
            this.searchView.clearFocus();
            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
            // The suggestions are made visible here as well as on focus gain.
            this.suggestionsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions proceeds. Any other action proceeds only for an Enter key
        // event; a null event returns false, leaving the editor's default handling.
        if (actionId != EditorInfo.IME_ACTION_GO &&
                actionId != EditorInfo.IME_ACTION_DONE &&
                actionId != EditorInfo.IME_ACTION_SEARCH &&
                actionId != EditorInfo.IME_ACTION_SEND &&
                actionId != EditorInfo.IME_ACTION_NEXT) {
            if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) return false;
        }

        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);

        // The entered text goes to host.onSearchQuery, not to a load call.
        this.host.onSearchQuery(this.searchView.getText().toString());
        // The search is sent even with no current tab; only the refocusing needs one.
        BrowserTab currentTab = this.injectableApp.getCurrentTab();
        if (currentTab != null) {
            currentTab.requestPageFocus();
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch counts only when a right-hand drawable exists and x lies past width minus right
        // padding minus icon width. For example, 1080 - 24 - 48 gives 1008, so x must exceed 1008;
        // other touches return false and the view handles them normally.
        if (this.searchView.getCompoundDrawables()[2] == null || event.getX() <= this.searchView.getWidth() - this.searchView.getPaddingRight() - this.currentIcon.getIntrinsicWidth()) {
            return false;
        }
        // Down and move events inside the icon area are consumed without action; only the release
        // acts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.searchView.hasFocus()) {
                this.searchView.setText("");
            } else {
                // Without focus the icon works as stop or reload.
                this.host.onStopOrReload();
            }
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        BrowserTab currentTab = this.injectableApp.getCurrentTab();
        // An unknown key code hides the keyboard and refocuses the page, then returns false so the
        // key is not consumed.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            imm.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
            if (currentTab != null) {
                currentTab.requestPageFocus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed whatever the event's action; only its key down searches.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            imm.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
            this.host.onSearchQuery(this.searchView.getText().toString());
            // Focus, composing text and list selection are cleared so the field leaves edit mode
            // after searching.
            this.searchView.clearFocus();
            this.searchView.clearComposingText();
            this.searchView.clearListSelection();
            if (currentTab != null) {
                currentTab.requestPageFocus();
            }
            return true;
        }
        // Any other key is left to the view.
        return false;
    }
}
