// Stand-in for the Vimeo extractor library uk.breedrapps.vimeoextractor (not served here): the
// callback that receives the streams found or the error.
package uk.breedrapps.vimeoextractor;

public interface OnVimeoExtractionListener {

    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
