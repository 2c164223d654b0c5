/*
 * Media player callbacks for a context that must implement BrowserViewCallback. Finished playback
 * calls onExitFullscreen.
 */
package app.suggest.ui;

import android.content.Context;
import android.media.MediaPlayer;

import app.bridge.BrowserViewCallback;

public class PlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    BrowserViewCallback host;

    public PlaybackListener(Context context) {
        this.host = (BrowserViewCallback) context;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.host.onExitFullscreen();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // which also exits fullscreen.
        return false;
    }
}
