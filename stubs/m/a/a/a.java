// Stand-in for the Vimeo extractor library the app calls under the generated names m.a.a.*: the
// callback that receives the streams found or the error.
package m.a.a;

public interface a {

    void a(e_2 result);

    void b(Throwable error);
}
