/*
 * Builds a GET or POST request from a URL and string parameters, sends it asynchronously on one
 * shared OkHttpClient, and posts the outcome to the main thread through a Handler. A factory picks
 * the method, url and params collect state, and build returns the same object. execute makes the
 * request: a GET puts the parameters in the query and a POST puts them in a form body. On a good
 * answer the callback's deliver runs on the main thread; a bad URL, a network failure, a non-2xx
 * status or a RuntimeException thrown from deliver goes to onError instead.
 */
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP helper: {@code HttpRequestBuilder.get().url(url).params(map).build().execute(callback)}.
 * The request runs on OkHttp's threads; the callback gets the answer on the main thread.
 */
public class HttpRequestBuilder {
    /**
     * Every builder shares this client, so disconnect cancels every caller's requests, not just
     * one builder's.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final boolean post;
    private String url;
    /**
     * Repeated params calls merge into this map, and a later value overwrites an earlier one for
     * the same key. HashMap keeps no order, so the order of query or form fields is not fixed.
     */
    private final Map<String, String> params = new HashMap<>();

    private HttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public static HttpRequestBuilder get() {
        return new HttpRequestBuilder(false);
    }

    public static HttpRequestBuilder post() {
        return new HttpRequestBuilder(true);
    }

    public static HttpRequestBuilder request() {
        return post();
    }

    public static HttpRequestBuilder newBuilder() {
        return get();
    }

    public static HttpRequestBuilder getInstance() {
        return get();
    }

    /** The app's one HTTP client; uploads use it too. */
    public static OkHttpClient client() {
        return CLIENT;
    }

    /** Cancels the requests still running and closes the open connections (on sign-out). */
    public static void disconnect() {
        // OkHttp reports cancelled calls through onFailure, so their callbacks still get onError
        // on the main thread.
        CLIENT.dispatcher().cancelAll();
        CLIENT.connectionPool().evictAll();
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    public void enqueue(BaseCallback<?> callback) {
        execute(callback);
    }

    public void execute(BaseCallback<?> callback) {
        Request request;
        try {
            // Both HttpUrl.get and Request.Builder.url reject a malformed URL with
            // IllegalArgumentException before any call exists.
            request = post ? postRequest() : getRequest();
        } catch (IllegalArgumentException e) {
            // No call was created, so onError receives a null Call here.
            MAIN.post(() -> callback.onError(null, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A 500 answer, for example, reaches onError as an IOException reading "HTTP
                    // 500" and never reaches deliver.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read on OkHttp's thread, so the main thread only gets a
                    // finished String.
                    String body = response.body().string();
                    MAIN.post(() -> {
                        try {
                            callback.deliver(body);
                        } catch (RuntimeException e) {
                            callback.onError(call, e);
                        }
                    });
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(call, e));
                } finally {
                    // The response is closed on every path; posting the body afterwards is fine
                    // because it is already a String.
                    response.close();
                }
            }
        });
    }

    private Request getRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A parameter whose value is null is left out of the request entirely, not sent empty.
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).build();
    }

    private Request postRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
