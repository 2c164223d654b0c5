// Stand-in for the Vimeo extractor library uk.breedrapps.vimeoextractor (not served here): the
// extraction result, stream URLs by quality label.
package uk.breedrapps.vimeoextractor;

import java.util.Map;

public class VimeoVideo {

    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    /** Stream URL by quality label ("1080p", "720p", ...). */
    public Map<String, String> getStreams() {
        return streams;
    }
}
