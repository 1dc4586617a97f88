/*
 * WebSocket client that sends a JSON init message once the connection opens and hands every
 * incoming text message to Push_Calc. The init message carries a fixed Sign and the app's
 * XApp.CellNode as SocketUnid. Push_Calc is empty here, so a subclass or anonymous override must
 * supply the handling. Close and error events are only logged, and ping and pong frames go to the
 * library's default handling.
 */
package com.by.qiangliao.oper.cell.call.uc.service;

import android.util.Log;

import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class CallUCCellPushSocket extends WebSocketClient {

    //----------------------------- 泛服务 ----------------------------------------------
    public final String TYPE_NAME = "CallUCCellPushSocket";

    /**
     * Only stores the target URI; onOpen runs after connect is called on the instance.
     */
    public CallUCCellPushSocket(URI serverURI) {
        super(serverURI);
    }

    //连接成功
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TYPE_NAME, String.format("[Socket_onOpen]\r\nhand=%s", handshakedata.toString()));
        // 初始化
        try {
            // The JSON is built by concatenation, with XText.LiteralEncode applied to both values
            // before they are placed inside the quotes.
            String SocketInit = "{\n" +
                    "\"Sign\": \"" + XText.LiteralEncode("PickerSocketInit") + "\",\n" +
                    "\"SocketUnid\": \"" + XText.LiteralEncode(XApp.CellNode) +
                    "\"\n" +
                    "}\n";
            send(SocketInit);
        } catch (Exception e) {
            // A failure while building or sending the init message is printed and shown as a
            // toast, not rethrown.
            e.printStackTrace();
            XApp.Toast(e.toString());
        }
    }

    //声明一个关闭的方法：
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b", code, reason, remote));
    }

    //声明一个消息的方法：
    public void onMessage(String PushJson) {
        // Each text frame is logged, then passed unchanged to Push_Calc.
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s", PushJson));
        // 调用计算方法
        Push_Calc(PushJson);
    }

    //声明一个错误的方法：
    public void onError(final Exception ex) {
        Log.d(TYPE_NAME, String.format("[ERROR]\r\nException=%s", ex.toString()));
    }

    //声明一个ping的方法：
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // Delegates to the library default so ping handling stays as the client library provides
        // it.
        super.onWebsocketPing(conn, f);
    }

    //声明一个Pong的方法：
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
    }

    //推送处理，默认为空
    public void Push_Calc(String pushJson) {}

}
