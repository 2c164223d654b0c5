// Stand-in for the speech library net.gotev.speech (not served here): the delegate
// that receives recognition events.
package net.gotev.speech;

import java.util.List;

public interface SpeechDelegate {

    /** The user started speaking. */
    void onStartOfSpeech();

    /** The final result; an empty string when nothing was recognised. */
    void onSpeechResult(String result);

    /** The input level changed. */
    void onSpeechRmsChanged(float value);

    /** Partial results while the user speaks. */
    void onSpeechPartialResults(List<String> results);
}
