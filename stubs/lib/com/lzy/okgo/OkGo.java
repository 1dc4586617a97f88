/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which no reachable registry serves: only the members this
 * app calls. The requests themselves are made by OkHttp 3.
 */
package com.lzy.okgo;

import android.app.Application;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance = new OkGo();

    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private HttpHeaders commonHeaders = new HttpHeaders();
    private HttpParams commonParams = new HttpParams();
    private String debugTag;

    /**
     * Empty in this stub; OkGo 2.x keeps the given application here.
     */
    public static void init(Application app) {
    }

    public static OkGo getInstance() {
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo debug(String tag, Level level, boolean isLogException) {
        debugTag = tag;
        return this;
    }

    public OkGo setConnectTimeout(long milliseconds) {
        builder.connectTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long milliseconds) {
        builder.readTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long milliseconds) {
        builder.writeTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /** Nothing is cached here: every request goes to the server. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * OkGo 2.x retries a failed call up to count times; this stub only switches OkHttp's retry on
     * connection failure on for any count above zero.
     */
    public OkGo setRetryCount(int count) {
        builder.retryOnConnectionFailure(count > 0);
        client = null;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.putAll(params);
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public void log(String message) {
        if (debugTag != null) {
            Log.i(debugTag, message);
        }
    }
}
