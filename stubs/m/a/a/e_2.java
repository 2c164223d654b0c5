// Stand-in for the Vimeo extractor library the app calls under the generated names m.a.a.*: the
// extraction result, stream URLs by quality label.
package m.a.a;

import java.util.Map;

public class e_2 {

    private final Map<String, String> streams;

    e_2(Map<String, String> streams) {
        this.streams = streams;
    }

    /** Stream URL by quality label ("1080p", "720p", ...). */
    public Map<String, String> a() {
        return streams;
    }
}
