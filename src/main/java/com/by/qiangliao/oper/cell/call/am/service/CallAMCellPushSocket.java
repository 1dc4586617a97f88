/*
 * WebSocket client that registers this device with the push server when the connection opens, and
 * logs each lifecycle event. On open it sends a JSON init message whose Sign and SocketUnid values
 * are passed through XText.LiteralEncode. Every incoming text frame is logged and handed to
 * Push_Calc. Close and error events are only logged, and nothing here reconnects.
 */
package com.by.qiangliao.oper.cell.call.am.service;

import android.util.Log;

import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class CallAMCellPushSocket extends WebSocketClient {

    //终端推送客户端
    public final String TYPE_NAME = "CallAMCellPushSocket";


    public CallAMCellPushSocket(URI serverUri) {
        super(serverUri);
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TYPE_NAME, String.format("[Socket_onOpen]\r\nhand=%s", handshakedata.toString()));
        try {
            // The message is built by string concatenation, so it is valid JSON only if the
            // encoded values contain no quotes or backslashes.
            String SocketInit = "{\n" +
                    "\"Sign\": \"" + XText.LiteralEncode("DialerSocketInit") + "\",\n" +
                    "\"SocketUnid\": \"" + XText.LiteralEncode(XApp.CellNode) + "\"\n" +
                    "}\n";
            send(SocketInit);
        } catch (Exception e) {
            // If building or sending fails, a toast is shown and the socket stays open without
            // having registered.
            e.printStackTrace();
            XApp.Toast(e.toString());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b", code, reason, remote));
    }

    @Override
    public void onMessage(String message) {
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s", message));
        Push_Calc(message);
    }

    public void Push_Calc(String pushJson) {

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
}
