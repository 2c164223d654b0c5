/*
 * Runs a search bar with voice input for a context that must implement BrowserViewCallback. The
 * mic button toggles speech recognition once RECORD_AUDIO is granted. Recognised speech is spoken
 * back and passed to host.handleSpeechResult. Typed queries, from the editor action, the Enter key
 * or a picked suggestion, become search URLs built from host.getSearchEngineUrl() and open in a
 * new tab. Focus changes swap the mic for a clear button, fade animatedFrame, switch the menu and
 * title layouts, and attach a fresh suggestion adapter.
 */
package app.suggest.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentero.fastindianbrowser.R;
import com.fentero.permissions.PermissionCallback;
import com.fentero.permissions.PermissionManager;
import com.fentero.view.customView.MyFocusEditText;

import app.suggest.SuggestionAdapter;
import app.bridge.BrowserViewCallback;
import ui.AppInstaller;
import ui.AppUtils;
import ui.UrlUtils;


import java.util.List;
import java.util.Random;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;
import net.gotev.speech.SpeechUtil;
import net.gotev.speech.ui.SpeechProgressView;

public class VoiceSearchBar implements AutoCompleteTextView.OnEditorActionListener, View.OnFocusChangeListener , View.OnKeyListener, SpeechDelegate {

    public BrowserViewCallback host;
    /**
     * Reloaded from R.array.error_voice on every speech result and read only there.
     */
    private String[] voiceErrors;
    private SpeechProgressView speechProgress;
    MyFocusEditText searchField;
    LinearLayout searchContainer, resultLayout;
    FrameLayout animatedFrame;
    ImageView micButton, speakingIcon;
    Context context;
    Activity activity;
    LinearLayout actionLayout, menuLayout, titleLayout;
    private LinearLayout listeningLayout;

    /**
     * All views come from the caller and are kept for the focus, key and speech handlers. The cast
     * throws ClassCastException when the context does not implement BrowserViewCallback.
     */
    public VoiceSearchBar(Context context, Activity activity, MyFocusEditText searchField, LinearLayout searchContainer, ImageView micButton, LinearLayout menuLayout, ImageView speakingIcon, SpeechProgressView speechProgress, LinearLayout listeningLayout, FrameLayout animatedFrame, LinearLayout titleLayout, LinearLayout resultLayout, LinearLayout actionLayout) {
        this.context = context;
        this.activity = activity;
        this.host = (BrowserViewCallback) context;
        this.searchField = searchField;
        this.searchContainer = searchContainer;
        this.animatedFrame = animatedFrame;
        this.micButton = micButton;
        this.menuLayout = menuLayout;
        this.titleLayout = titleLayout;
        this.speakingIcon = speakingIcon;
        this.speechProgress = speechProgress;
        this.listeningLayout = listeningLayout;
        this.actionLayout = actionLayout;
        this.resultLayout = resultLayout;

        // Five colours for the progress view, alternating black and the accent colour.
        speechProgress.setColors(new int[]{
                ContextCompat.getColor(activity, android.R.color.black),
                ContextCompat.getColor(activity, R.color.colorAccent),
                ContextCompat.getColor(activity, android.R.color.black),
                ContextCompat.getColor(activity, R.color.colorAccent),
                ContextCompat.getColor(activity, android.R.color.black)
        });
        // The bar starts in mic mode, so a click toggles listening.
        setupMicButton();
    }

    /**
     * Sets the mic icon and a click listener that calls toggleListening. It runs again on blur,
     * which replaces the clear-text listener set on focus.
     */
    private void setupMicButton() {
        micButton.setImageResource(R.drawable.ic_mic_none_white_24dp);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { toggleListening(); }
        });
    }

    /**
     * Asks whether to get the speech app when no recognizer is available.
     */
    private void showDownloadDialog() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        SpeechUtil.redirectUserToGoogleAppOnPlayStore(activity);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        // Both buttons share one listener. Only the positive button sends the user to the store.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage("Speech to text not available. Wish to download?");
        // Not cancelable, so back presses and outside taps do not dismiss it; the user has to
        // choose yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton("yes", dialogClickListener);
        builder.setNegativeButton("no", dialogClickListener);
        builder.show();

    }

    /**
     * Runs on every focus gain and attaches a new SuggestionAdapter each time. A threshold of 1
     * shows suggestions from the first typed character. The drop-down spans the full width and
     * sits directly under bottomLayoutMainScreen.
     */
    private void setupAutoComplete() {
        SuggestionAdapter adapter =  new SuggestionAdapter(context, false);
        searchField.setThreshold(1);
        searchField.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchField.setDropDownVerticalOffset(0);
        searchField.setDropDownAnchor(R.id.bottomLayoutMainScreen);
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's url text is preferred; the title text is read only when that is null.
                CharSequence rowText = ((TextView) view.findViewById(R.id.url)).getText();

                String query = null;
                if (rowText != null) query = rowText.toString();

                if (query == null) {

                    rowText = ((TextView) view.findViewById(R.id.title)).getText();

                    if (rowText != null) {

                        query = rowText.toString();

                    }

                }
                // When neither text is available, the pick does nothing.
                if (query != null) {

                    // The field is cleared before the tab opens, so it is empty on return.
                    searchField.setText("");
                    // The chosen engine's search address with "%s" appended is the format for buildUrl.
                    host.onOpenInNewTab(UrlUtils.buildUrl(query.trim(), true, host.getSearchEngineUrl() + "%s"), true);
                    host.onShowBrowserUi();
                    // After the new tab opens and the browser UI shows, the keyboard is hidden and
                    // the tabs resume.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    host.onResumeTabs();
                    resultLayout.setVisibility(View.VISIBLE);

                }
            }
        });
        // Focusing the field selects its text, so typing replaces the previous query.
        searchField.setSelectAllOnFocus(true);
        searchField.setAdapter(adapter);
    }

    /////////// speech callbacks ////////////

    @Override public void onStartOfSpeech() {  }
    /**
     * Speech start and volume changes are ignored; the progress view passed to startListening
     * shows listening activity.
     */
    @Override public void onSpeechRmsChanged(float rmsdB) {  }

    /**
     * An empty result means nothing was recognised and shows a random error_voice message.
     */
    @Override
    public void onSpeechResult(String result) {
        // The error array is loaded and a random index drawn before the result is checked. For
        // example, four messages give an index from 0 to 3.
        Resources res = context.getResources();
        Random random = new Random();
        voiceErrors = res.getStringArray(R.array.error_voice);
        int randomNumber = random.nextInt(voiceErrors.length);
        // The listening layout is swapped back to the speaking icon before anything is spoken.
        listeningLayout.setVisibility(View.GONE);
        speakingIcon.setVisibility(View.VISIBLE);
        if (result.isEmpty()) {
            Speech.getInstance().say(voiceErrors[randomNumber]);
        } else {
            Speech.getInstance().say("Showing result for " + result);
            // The host receives the raw result; the spoken confirmation comes first.
            host.handleSpeechResult(result);
            resultLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Partial results are ignored; only the final result acts.
     */
    @Override
    public void onSpeechPartialResults(List<String> resultList) {

    }


    /**
     * When the recognizer is listening, it stops. Otherwise the RECORD_AUDIO permission is requested
     * first.
     */
    public void toggleListening() {
        if (Speech.getInstance().isListening()) {
            Speech.getInstance().stopListening();
        } else {
            // PermissionManager reports the outcome through the callback below.
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Listening starts only from this callback. onDenied(permissionName) does
                            // nothing.
                            startListening();
                        }

                        @Override
                        public void onDenied(String permissionName) { }
                    });
        }
    }

    public void startListening() {
        // The views switch before speech output stops and listening starts; when one of those throws, they switch back.
        listeningLayout.setVisibility(View.VISIBLE);
        speakingIcon.setVisibility(View.INVISIBLE);
        try {
            // Any text-to-speech still playing, such as an earlier confirmation, stops before the
            // recognizer starts.
            Speech.getInstance().stopTextToSpeech();
            // This object is the delegate, so the recognised text arrives in onSpeechResult.
            Speech.getInstance().startListening(speechProgress, this);
        } catch (SpeechRecognitionNotAvailable exc) {
            // No recognizer leads to the download dialog, and disabled voice typing to the install
            // prompt with 177.
            listeningLayout.setVisibility(View.GONE);
            speakingIcon.setVisibility(View.VISIBLE);
            showDownloadDialog();
        } catch (GoogleVoiceTypingDisabledException exc) {
            listeningLayout.setVisibility(View.GONE);
            speakingIcon.setVisibility(View.VISIBLE);
            AppInstaller.showInstallPrompt(activity, 177);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The field text is read before the action check and used untrimmed only for the empty
        // test below.
        String query = searchField.getText().toString();
        // Any other action goes on only when the event is the Enter key. A null event ends in the
        // catch and returns false.
        if (actionId != EditorInfo.IME_ACTION_GO &&
                actionId != EditorInfo.IME_ACTION_DONE &&
                actionId != EditorInfo.IME_ACTION_NEXT &&
                actionId != EditorInfo.IME_ACTION_SEND &&
                actionId != EditorInfo.IME_ACTION_SEARCH) {
            try {
                if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // The URL format is the search engine address followed by "%s", filled with the trimmed
        // query. The field is cleared only after the tab opens.
        if (searchField != null && !searchField.getText().toString().isEmpty()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            host.onOpenInNewTab(UrlUtils.buildUrl(query.trim(), true, host.getSearchEngineUrl() + "%s"), true);
            host.onShowBrowserUi();
            searchField.setText("");
            resultLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            // An empty field shows the search_empty message instead of searching, and still
            // returns true.
            AppUtils.showMessage(context.getString(R.string.search_empty), context);
            resultLayout.setVisibility(View.VISIBLE);
            return true;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the mic becomes a clear button using the cancel_refresh icon, whose click
        // empties the field.
        if (hasFocus == true) {
            micButton.setImageResource(R.drawable.cancel_refresh);
            micButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { searchField.setText(""); }
            });
            AlphaAnimation mAnimation = new AlphaAnimation(1f, 0); //From alpha 1 to 0
            mAnimation.setDuration(200);
            // setFillAfter keeps animatedFrame transparent after the 200 ms fade instead of
            // snapping back.
            mAnimation.setFillAfter(true);
            animatedFrame.startAnimation(mAnimation);
            menuLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            // While typing, the menu and title are hidden and the action row is shown.
            titleLayout.setVisibility(View.GONE);
            setupAutoComplete();
        } else {
            // On blur the title returns, the keyboard hides and the mic listener is restored.
            titleLayout.setVisibility(View.VISIBLE);
            searchField.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            setupMicButton();
            // The fade-in runs over 200 ms, and the same animation object is started on both
            // animatedFrame and searchContainer.
            AlphaAnimation mAnimation = new AlphaAnimation(0, 1f); //From alpha 0 to 1
            mAnimation.setDuration(200);
            mAnimation.setFillAfter(true);
            animatedFrame.startAnimation(mAnimation);
            // menuLayout, hidden while the field has focus, is shown again; actionLayout stays shown.
            menuLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            searchContainer.startAnimation(mAnimation);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // An unknown key code only hides the keyboard and returns false.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed whatever the event's action; only its key down searches.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            // The query, trimmed copy and URL format are captured now, so later edits or a changed
            // search engine do not affect the delayed open.
            String query = searchField.getText().toString();
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

            String urlFormat = host.getSearchEngineUrl() + "%s";
            final String mQuery = query.trim();

            // A Handler created here posts to this thread's Looper; the tab opens 300 ms later.
            // The key is reported as handled right away, before that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.onOpenInNewTab(UrlUtils.buildUrl(mQuery, true, urlFormat), true);
                    host.onShowBrowserUi();
                    // The field is cleared and unfocused only inside the delayed task, after the
                    // tab has opened.
                    searchField.setText("");
                    searchField.clearFocus();
                }
            }, 300);
            return true;
        }
        // Other keys are not consumed.
        return false;
    }

}
