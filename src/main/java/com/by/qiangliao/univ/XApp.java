/*
 * Application class holding global state as static fields: server addresses derived in onCreate
 * from the LetsHost string resource, push host ports, the logged-in user and cell identities, and
 * preference key names. onCreate also keeps the instance for the static helpers and sets up OkGo.
 */
package com.by.qiangliao.univ;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.by.qiangliao.R;
import com.by.xlib.XHttp;

public class XApp extends Application {
    public static final String TAG = "XApp";

    /**
     * Set in onCreate; Toast and GetDeviceID use it, so they work only once the application has
     * been created.
     */
    private static XApp instance;

    // 接口共用密钥 (UserLogin 等公共接口)
    public static String UnivCode = "LetsTalkUnivCode";

    // 服务端地址: 全部由 R.string.LetsHost 拼出
    public static String LetsPort = "";
    public static String LetsMate = "";
    public static String LetsMenu = "";
    public static String LetsZone = "";
    public static String LetsLike = "";
    public static String LetsSelf = "";
    public static String LetsSpace = "";
    public static String LetsTrack = "";
    public static String LetsMore = "";
    public static String LetsGift = "";
    public static String LetsCellMenu = "";
    public static String LetsCellMate = "";
    public static String LetsCellLike = "";
    public static String LetsCellSelf = "";
    public static String LetsCellSpace = "";
    public static String LetsCellTrack = "";
    public static String LetsPayUrl = "";

    // 推送服务地址 (登录时由服务端给出)
    public static String MainPushHostPort = "";
    /**
     * The Call push services return CallPushHostPort from HostPort() and the main push services
     * return MainPushHostPort; each reads it when its socket is first made.
     */
    public static String CallPushHostPort = "";

    public static String OperType = "";

    /**
     * UserUnid is the OperUnid of requests such as UserIconUpload and part of recharge order
     * numbers; UserCode is the OperCode passed to LiteralEncrypt for those requests.
     */
    public static String UserUnid = "";
    public static String UserPass = "";
    public static String UserCode = "";
    public static String UserNode = "";
    public static String UserName = "";
    public static String UserIcon = "";

    public static String CellUnid = "";
    public static String CellPass = "";
    public static String CellCode = "";
    public static String CellNode = "";
    public static String CellName = "";
    public static String CellIcon = "";

    // SharedPreferences 键名
    public static String UserLoginPhone = "UserLoginPhone";
    public static String UserLoginPass = "UserLoginPass";
    public static String CellLoginPhone = "CellLoginPhone";
    public static String CellLoginPass = "CellLoginPass";

    // 本应用广播的接收权限 (签名级, 只有本应用发得进来)
    public static String BroadcastPermission = "com.by.qiangliao.permission.BROADCAST";

    public static String[] PERMISSION_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static XApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        String host = getString(R.string.LetsHost);
        // LetsPort, the endpoint OkGo posts to, is the host with "LetsPort" appended; the chained
        // assignments below give every other address the bare host value.
        LetsPort = host + "LetsPort";
        LetsMate = LetsMenu = LetsZone = LetsLike = LetsSelf = LetsSpace = LetsTrack = LetsMore = LetsGift = host;
        LetsCellMenu = LetsCellMate = LetsCellLike = LetsCellSelf = LetsCellSpace = LetsCellTrack = host;
        LetsPayUrl = host;

        // This runs in Application.onCreate, so OkGo is set up before any activity or service of
        // the app starts.
        XHttp.OkGo_Init(this);
    }

    // 任意线程均可调用: 提示显示在主线程
    public static void Toast(final String text) {
        // The Handler posts rather than runs, so the toast shows after the caller returns, even
        // when it is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                android.widget.Toast.makeText(instance, text, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void ShowText(String text) {
        Toast(text);
    }

    public static String GetDeviceID() {
        String aDeviceID = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is returned as "".
        return aDeviceID == null ? "" : aDeviceID;
    }
}
