// Stand-in for AndroidVimeoExtractor's OnVimeoExtractionListener, written from this app's calls.
// In this stand-in both methods are called on the main thread.
package vimeoextractor;

public interface OnVimeoExtractionListener {

    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
