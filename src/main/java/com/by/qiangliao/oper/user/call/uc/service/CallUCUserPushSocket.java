/*
 * Keeps a WebSocket client connection for call pushes. Once the handshake succeeds, it announces
 * itself to the server with a small JSON message carrying a fixed sign and the current user node.
 * Every text message is logged and then passed to Push_Calc, which is the single hook for handling
 * incoming pushes. Close and error events are only logged, and ping and pong handling is left to
 * the library.
 */
package com.by.qiangliao.oper.user.call.uc.service;

import android.util.Log;

import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class CallUCUserPushSocket extends WebSocketClient {
    public final String TYPE_NAME = "CallUCUserPushSocket";
    public CallUCUserPushSocket( URI serverURI ) {
        super( serverURI );
    }

    @Override
    public void onOpen( ServerHandshake handshakedata ) {
        Log.d(TYPE_NAME ,String.format("[Socket_onOpen]\r\nhand=%s",handshakedata.toString())) ;
        try {
            // The JSON is built by string concatenation, so each value goes through
            // XText.LiteralEncode to keep it a valid string literal; XApp.UserNode must already be
            // set when the socket opens.
            String SocketInit = ""
                    + "{\n"
                    + "\"Sign\": \"" + XText.LiteralEncode("DialerSocketInit") + "\","
                    + "\n\"SocketUnid\": \"" + XText.LiteralEncode(XApp.UserNode) + "\""
                    + "\n" + "}\n";

            send(SocketInit);
        } catch (Exception e) {
            // A failure while building or sending the init message is shown to the user as a toast
            // and is not retried.
            e.printStackTrace();
            XApp.Toast(e.toString());
        }

    }

    @Override
    public void onClose( int code, String reason, boolean remote ) {
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b",code,reason,remote));
    }

    @Override
    public void onMessage( String message ) {
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s",message));
        // Logging happens first, so every frame is recorded even if Push_Calc throws.
        Push_Calc(message);
    }

    @Override
    public void onError( Exception ex ) {
        Log.d(TYPE_NAME, String.format("[ERROR]\r\nException=%s",ex.toString()));
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
    }

    public void Push_Calc(String pushJson) {}
}
