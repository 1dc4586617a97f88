/*
 * Stand-in for OkGo 2.x's PostRequest (see com.lzy.okgo.OkGo): a POST of a text body with the
 * common headers, sent by OkHttp; the callback runs on the main looper.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private Object tag;
    private String content = "";

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest upString(String content) {
        this.content = content;
        return this;
    }

    /**
     * Unlike OkGo 2.x, whose callbacks also get onBefore and onAfter around the request, this stub
     * calls only onSuccess or onError, each posted to the main looper.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final OkGo okGo = OkGo.getInstance();
        Call call;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : okGo.getCommonParams().urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag)
                    .post(RequestBody.create(TEXT, content));
            for (Map.Entry<String, String> header : okGo.getCommonHeaders().headersMap.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            call = okGo.getOkHttpClient().newCall(builder.build());
        } catch (final Exception e) {
            main.post(new Runnable() {
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        okGo.log("POST " + url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
}
