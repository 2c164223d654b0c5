// Stand-in for the speech library the app calls under the generated names j.a.a.*: the delegate
// that receives recognition events.
package j.a.a;

import java.util.List;

public interface f_2 {

    /** The user started speaking. */
    void a();

    /** The final result; an empty string when nothing was recognised. */
    void b(String result);

    /** The input level changed. */
    void c(float rmsdB);

    /** Partial results while the user speaks. */
    void d(List<String> partial);
}
