// Stand-in for Fast Android Networking's ANRequest and its builders, written from this app's calls.
// It hands the request on to OkHttp (okhttp3, on the classpath through Picasso): GET, form POST
// (addBodyParameter), JSON body (addJSONObjectBody), PUT, and multipart (addMultipartParameter),
// with the headers given. The call runs on OkHttp's threads; the result is delivered on the main
// thread: a 2xx body goes to onResponse (a String, or a JSONObject for getAsJSONObject), anything else
// to onError with an ANError whose getErrorBody() is the reply's body (null when no reply came).
// A body sets its own Content-Type (JSON: application/json), over a Content-Type header.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    /** Kept for the call chain; this stand-in reports no upload progress. */
    public ANRequest setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        send(listener, null);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        send(null, listener);
    }

    private void send(final StringRequestListener stringListener, final JSONObjectRequestListener jsonListener) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, new ANError(e.toString(), null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(null, new ANError(e.toString(), null, e));
                    return;
                }
                if (!response.isSuccessful()) {
                    deliver(null, new ANError("HTTP " + response.code(), body, null));
                } else if (stringListener != null) {
                    deliver(body, null);
                } else {
                    try {
                        deliver(new JSONObject(body), null);
                    } catch (JSONException e) {
                        deliver(null, new ANError(e.toString(), null, e));
                    }
                }
            }

            private void deliver(final Object result, final ANError error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (stringListener != null) {
                            if (error == null) stringListener.onResponse((String) result);
                            else stringListener.onError(error);
                        } else {
                            if (error == null) jsonListener.onResponse((JSONObject) result);
                            else jsonListener.onError(error);
                        }
                    }
                });
            }
        });
    }

    /** What every builder has: the address, the headers, the tag; B is the builder's own type. */
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        private final String url;
        private final String method;
        private final Headers.Builder headers = new Headers.Builder();
        private Object tag;

        RequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        abstract RequestBody body();

        @SuppressWarnings("unchecked")
        public B addHeaders(String key, String value) {
            headers.add(key, value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        /** Kept for the call chain; every request is sent the same way. */
        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            return (B) this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .method(method, body())
                    .tag(tag)
                    .build());
        }
    }

    public static class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url, "GET");
        }

        @Override
        RequestBody body() {
            return null;
        }
    }

    /** A form body (addBodyParameter) or, once addJSONObjectBody was called, that JSON object. */
    public static class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {
        private final FormBody.Builder form = new FormBody.Builder();
        private JSONObject json;

        public PostRequestBuilder(String url, String method) {
            super(url, method);
        }

        /** A null value is left out. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (value != null) form.add(key, value);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            json = jsonObject;
            return this;
        }

        @Override
        RequestBody body() {
            return json != null ? RequestBody.create(JSON, json.toString()) : form.build();
        }
    }

    public static class PutRequestBuilder extends PostRequestBuilder {
        public PutRequestBuilder(String url) {
            super(url, "PUT");
        }
    }

    /** A multipart/form-data POST of string parts. */
    public static class MultiPartBuilder extends RequestBuilder<MultiPartBuilder> {
        private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            super(url, "POST");
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            multipart.addFormDataPart(key, value);
            return this;
        }

        @Override
        RequestBody body() {
            return multipart.build();
        }
    }
}
