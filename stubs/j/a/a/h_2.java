// Stand-in for the speech library the app calls under the generated names j.a.a.*: thrown when no
// speech recognition service is available on the device.
package j.a.a;

public class h_2 extends Exception {

    public h_2() {
        super("Speech recognition is not available");
    }
}
