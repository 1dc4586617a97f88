package com.by.qiangliao.univ;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

/**
 * 推送服务: 启动时连上一个推送 Socket, 停止时关闭它. 只启动, 不绑定.
 */
public abstract class PushService extends Service {
    public static final String TAG = "PushService";

    private WebSocketClient mSocket;

    // 推送服务地址 (host:port)
    protected abstract String HostPort();

    protected abstract WebSocketClient MakeSocket(URI uri);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands reuse the existing socket; if building the URI or the socket
        // throws, mSocket stays null and the next start tries again.
        if (mSocket == null) {
            try {
                mSocket = MakeSocket(new URI("ws://" + HostPort()));
                mSocket.connect();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
