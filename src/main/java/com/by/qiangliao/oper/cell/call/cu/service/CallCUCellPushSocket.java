/*
 * WebSocket client for push messages. When the connection opens, it sends a DialerSocketInit
 * message that carries XApp.CellNode as SocketUnid. Each incoming text frame is logged and passed
 * to Push_Calc. Close and error events are only logged.
 */
package com.by.qiangliao.oper.cell.call.cu.service;

import android.util.Log;

import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class CallCUCellPushSocket extends WebSocketClient {
    /******************
     * def: Attribute *
     ******************/
    public final String TYPE_NAME = "CallCUCellPushSocket";

    /******************
     * Constructor    *
     ******************/
    public CallCUCellPushSocket(URI serverUri) {
        // The constructor only records the target URI; the library opens no connection until
        // connect is called on this client.
        super(serverUri);
    }

    /******************
     *webSocket Override
     ******************/
    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.d(TYPE_NAME, String.format("[Socket_onOpen]\r\nhand=%s", handshake.toString()));
        try {
            // The JSON is built by hand, and each value goes through XText.LiteralEncode so quotes
            // or control characters in CellNode cannot break the string literal.
            String SocketInit = "{\n" +
                    "\"Sign\": \"" + XText.LiteralEncode("DialerSocketInit") + "\",\n" +
                    "\"SocketUnid\": \"" + XText.LiteralEncode(XApp.CellNode) + "\"\n" +
                    "}\n";
            // The init message is the first frame sent on every new connection, so after a
            // reconnect this socket identifies itself again.
            this.send(SocketInit);
        } catch (Exception error) {
            // A failure while building or sending is printed and shown as a toast, but the
            // connection is left open.
            error.printStackTrace();
            XApp.Toast(error.toString());
        }
    }
    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b", code, reason, remote));
    }
    @Override
    public void onMessage(String hand) {
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s", hand));
        // The raw frame text is passed on unparsed, and Push_Calc decides what to do with it.
        this.Push_Calc(hand);
    }
    @Override
    public void onError(Exception ex) {
        Log.d(TYPE_NAME, String.format("[ERROR]\r\nException=%s", ex.toString()));
    }
    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // The ping and pong overrides only delegate to the library, so its default control-frame
        // handling stays in place.
        super.onWebsocketPing(conn, f);
    }
    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
    }

    /******************
     *Other
     ******************/
    public void Push_Calc(String PushMessageJson) {
    }
}
