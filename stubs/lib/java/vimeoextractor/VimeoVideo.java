// Stand-in for AndroidVimeoExtractor's VimeoVideo, written from this app's calls:
// the video's streams, quality ("360p", ...) -> stream URL.
package vimeoextractor;

import java.util.Map;

public class VimeoVideo {

    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
