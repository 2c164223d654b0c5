// Stand-in for the speech library net.gotev.speech (not served here): thrown when
// voice typing is disabled or the recognizer cannot be created or started.
package net.gotev.speech;

public class GoogleVoiceTypingDisabledException extends Exception {

    public GoogleVoiceTypingDisabledException(Throwable cause) {
        super("Speech recognizer cannot be started", cause);
    }
}
