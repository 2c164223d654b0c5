/*
 * Drives voice search from the main screen's mic button under Robolectric and covers the paths the
 * click can take. With RECORD_AUDIO granted and a recognition service registered, the in-app
 * SpeechRecognizer listens; the phrase heard is searched in a new tab and read back through
 * TextToSpeech. Without the permission, the app requests it before listening. With no recognizer,
 * a dialog points to the store. If the recognizer throws on start, the app falls back to the
 * system recognition activity and searches its result. Each test starts through start and clicks
 * through clickMic, and the other helpers read the outcome.
 */
package app.suggest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentero.fastindianbrowser.R;
import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;
import org.robolectric.shadows.ShadowTextToSpeech;

import ui.BrowserSettings;

/** Voice search from the mic on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    private static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    /** A recognizer the system refuses to start (for example its service may not be bound). */
    @Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false)
    public static class RefusingRecognizer extends ShadowSpeechRecognizerImpl {
        /**
         * Throwing here makes the app's start of listening fail with a SecurityException. The
         * Config annotation installs this shadow only for the test that names it.
         */
        @Implementation
        protected void startListening(Intent intent) {
            throw new SecurityException("not allowed to bind to the recognition service");
        }
    }

    @Test
    public void micSearchesThePhraseHeardWithTheChosenEngine() throws Exception {
        // With these two settings the test expects the search URL checked below.
        BrowserSettings.setBoolean("FAB_VALUE_ONE", false, RuntimeEnvironment.getApplication());
        BrowserSettings.setBoolean("FAB_VALUE_FOUR", true, RuntimeEnvironment.getApplication());
        MyMainActivity main = start(true);
        int tabs = main.tabManager.size();
        clickMic(main);
        Bundle heard = new Bundle();
        // The results bundle carries the phrase under RESULTS_RECOGNITION, the key onResults
        // reads.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("c++ tips")));
        recognizer().triggerOnResults(heard);
        idle();
        // A voice search opens a new tab rather than loading into the current one.
        assertEquals(tabs + 1, main.tabManager.size());
        // The phrase is percent-encoded into the query: each + becomes %2B and the space %20.
        assertEquals("https://duckduckgo.com/?q=c%2B%2B%20tips", lastLoaded(main));
        assertEquals("Showing result for c++ tips", spoken());
    }

    @Test
    public void micAsksForTheAudioPermissionAndListensOnceGranted() throws Exception {
        MyMainActivity main = start(true);
        // Denying before the click forces the request path, and no recognizer may be created until
        // the permission result arrives.
        shadowOf(main.getApplication()).denyPermissions(RECORD_AUDIO);
        clickMic(main);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(RECORD_AUDIO);
        // The test answers the recorded request itself, using its request code. Granting first
        // makes the permission check agree with the result passed in.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // A recognizer intent having reached startListening shows that listening began once the
        // permission was granted.
        assertNotNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void nothingHeardSpeaksAVoiceErrorAndSearchesNothing() throws Exception {
        MyMainActivity main = start(true);
        int tabs = main.tabManager.size();
        clickMic(main);
        // ERROR_NO_MATCH must lead to a spoken string from the error_voice array; the test accepts
        // any of them, and no tab is added.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle();
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.error_voice)).contains(spoken()));
        assertEquals(tabs, main.tabManager.size());
    }

    @Test
    public void noRecognizerOffersTheDownloadFromTheStore() throws Exception {
        // No recognition service is registered, so the click shows a prompt whose positive button
        // starts an activity for a store URI.
        MyMainActivity main = start(false);
        clickMic(main);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    @Test
    @Config(shadows = RefusingRecognizer.class)
    public void recognizerThatCannotStartOpensTheSystemPromptWhoseResultIsSearched() throws Exception {
        MyMainActivity main = start(true);
        clickMic(main);
        // After the throw the app starts the system ACTION_RECOGNIZE_SPEECH activity for a result,
        // and the test expects request code 177.
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, prompt.intent.getAction());
        assertEquals(177, prompt.requestCode);
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("weather")));
        // receiveResult hands the recorded intent's result back to the activity. With settings
        // this test leaves untouched, the word is searched with the engine in the URL checked
        // below.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals("https://www.google.com/search?q=weather", lastLoaded(main));
    }

    /** The app as a user starts it with a finger (touch mode: no field takes the focus). */
    private static MyMainActivity start(boolean recognizerInstalled) throws Exception {
        if (recognizerInstalled) {
            // Registers a service answering RecognitionService.SERVICE_INTERFACE so that
            // recognition looks available to the app; the component name itself is arbitrary.
            ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addServiceIfNotPresent(service);
            packages.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return AppStartTest.startApp();
    }

    private static void clickMic(Activity main) {
        // Idling after the click lets the permission request, dialog or recognizer start posted by
        // the click run.
        main.findViewById(R.id.MainScreenImageMic).performClick();
        idle();
    }

    private static ShadowSpeechRecognizer recognizer() {
        // The last SpeechRecognizer the app created; callers use it only after the click should
        // have made one.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static String spoken() {
        // The text most recently passed to the last TextToSpeech instance created.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String lastLoaded(MyMainActivity main) {
        // The URL last loaded into the current tab's WebView, which after a voice search is the
        // newly opened tab.
        return shadowOf(main.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
