// Stand-in for the speech library the app calls under the generated names j.a.a.*: thrown when
// voice typing is disabled or the recognizer cannot be created or started.
package j.a.a;

public class c_2 extends Exception {

    public c_2(Throwable cause) {
        super("Speech recognizer cannot be started", cause);
    }
}
