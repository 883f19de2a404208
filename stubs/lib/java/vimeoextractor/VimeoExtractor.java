// Stand-in for AndroidVimeoExtractor's VimeoExtractor, written from this app's calls.
// It takes the numeric video id from the URL (the last path segment made of digits, e.g.
// https://vimeo.com/123456 or https://player.vimeo.com/video/123456), asks the video service
// GET {base}/video/{id}/config through OkHttp, where base is the System property "vimeo.base.url"
// (default https://player.vimeo.com), and reads request.files.progressive[] (quality, url) into the
// video's streams. A URL without an id, a failed request or an unreadable reply goes to onFailure.
// Both callbacks come on the main thread.
package vimeoextractor;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VimeoExtractor {

    private static final VimeoExtractor INSTANCE = new VimeoExtractor();

    private final OkHttpClient client = new OkHttpClient();

    private VimeoExtractor() {
    }

    public static VimeoExtractor getInstance() {
        return INSTANCE;
    }

    public void fetchVideoWithURL(String videoURL, String referrer, final OnVimeoExtractionListener listener) {
        String id = videoId(videoURL);
        if (id == null) {
            deliver(listener, null, new IllegalArgumentException("No video id in URL: " + videoURL));
            return;
        }
        Request.Builder request = new Request.Builder()
                .url(System.getProperty("vimeo.base.url", "https://player.vimeo.com") + "/video/" + id + "/config");
        if (referrer != null) request.header("Referer", referrer);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for video " + call.request().url());
                    }
                    JSONArray progressive = new JSONObject(body).getJSONObject("request")
                            .getJSONObject("files").getJSONArray("progressive");
                    Map<String, String> streams = new LinkedHashMap<>();
                    for (int i = 0; i < progressive.length(); i++) {
                        JSONObject stream = progressive.getJSONObject(i);
                        streams.put(stream.getString("quality"), stream.getString("url"));
                    }
                    deliver(listener, new VimeoVideo(streams), null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    /** The last path segment made only of digits, or null. */
    private static String videoId(String videoURL) {
        if (videoURL == null) return null;
        String path = videoURL.split("[?#]")[0];
        String[] segments = path.split("/");
        for (int i = segments.length - 1; i >= 0; i--) {
            if (segments[i].matches("[0-9]+")) return segments[i];
        }
        return null;
    }

    private static void deliver(final OnVimeoExtractionListener listener, final VimeoVideo video, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) listener.onSuccess(video);
                else listener.onFailure(error);
            }
        });
    }
}
