// Stand-in for the Dailymotion extractor library the app calls under the generated names
// f.g.a.a.*: the callback told whether the page could be fetched.
package f.g.a.a;

public interface i_2 {

    /** The page was fetched (2xx). */
    void u();

    /** The page could not be fetched. */
    void r();
}
