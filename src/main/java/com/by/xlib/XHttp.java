/*
 * Sets up the OkGo client once for the application: it initialises OkGo with the Application, then
 * applies global settings to the shared instance that later requests use.
 */
package com.by.xlib;

import android.app.Application;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.logging.Level;

public class XHttp {
    public static final String TAG = "XHttp";
    public static void OkGo_Init (Application app) {
        Log.i(TAG, "OkGo 初始化开始");
        {
            HttpHeaders headers = new HttpHeaders();
            // This header and parameter are attached to every request through the common settings
            // below.
            headers.put("LetsHead", "LetsHead");
            HttpParams httpParams = new HttpParams();
            httpParams.put("LetsPara", "LetsPara");
            // init must run before getInstance is configured.
            OkGo.init(app);
            try {
                OkGo.getInstance()
                        .debug("OkGo", Level.INFO, true)//是否打开调试
                        .setConnectTimeout(10 * 60 * 1000)  //全局的连接超时时间
                        .setReadTimeOut(10 * 60 * 1000)     //全局的读取超时时间
                        .setWriteTimeOut(10 * 60 * 1000)    //全局的写入超时时间
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setRetryCount(0)//不重连
                        .addCommonHeaders(headers)      //设置全局公共头
                        .addCommonParams(httpParams)    //设置全局公共参数
                ;
            } catch (Exception e) {
                // A configuration failure is only printed, so the end message is still logged and
                // startup continues.
                e.printStackTrace();
            }
        }
        Log.i(TAG, "OkGo 初始化结束");
    }
}
