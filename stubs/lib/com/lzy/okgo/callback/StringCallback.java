/*
 * Stand-in for OkGo 2.x's StringCallback (see com.lzy.okgo.OkGo): the reply body as text. Both
 * methods run on the main looper.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        Log.e("OkGo", String.valueOf(e));
    }
}
