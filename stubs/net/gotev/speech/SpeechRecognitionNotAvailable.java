// Stand-in for the speech library net.gotev.speech (not served here): thrown when no
// speech recognition service is available on the device.
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {

    public SpeechRecognitionNotAvailable() {
        super("Speech recognition is not available");
    }
}
