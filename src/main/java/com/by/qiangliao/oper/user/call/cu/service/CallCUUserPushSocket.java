/*
 * WebSocket client that registers the current user's node with the server once the connection
 * opens and logs every lifecycle event. Each incoming text message is logged and then handed to
 * Push_Calc, so the handling of pushes depends entirely on that method's body.
 */
package com.by.qiangliao.oper.user.call.cu.service;

import android.util.Log;

import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class CallCUUserPushSocket extends WebSocketClient {
    public final String TYPE_NAME = "CallCUUserPushSocket";

    public CallCUUserPushSocket(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TYPE_NAME, String.format("[Socket_onOpen]\r\nhand=%s", handshakedata.toString()));
        try {
            // The registration message is JSON built by hand. Both values go through LiteralEncode
            // before they are placed between the quotes.
            final String SocketInit = "{\n" +
                    "\"Sign\": \"" + XText.LiteralEncode("PickerSocketInit") + "\",\n" +           // 操作票据
                    "\"SocketUnid\": \"" + XText.LiteralEncode(XApp.UserNode) + "\"\n" +         // 用户节点
                    "}\n";
            // Sending happens inside the try, so a failure while encoding or sending shows a toast
            // and is not passed back to the socket library.
            send(SocketInit);
        } catch (Exception e) {
            e.printStackTrace();
            XApp.Toast(e.toString());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Closing is only logged. Nothing here reconnects, and the remote flag tells whether the
        // server ended the connection.
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b", code, reason, remote));
    }

    @Override
    public void onMessage(String message) {
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s", message));
        Push_Calc(message);
    }

    @Override
    public void onError(Exception ex) {
        Log.d(TYPE_NAME, String.format("[ERROR]\r\nException=%s", ex.toString()));
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
    }

    public void Push_Calc(String pushJson) {
    }
}
