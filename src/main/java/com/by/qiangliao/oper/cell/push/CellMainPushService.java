/*
 * Points PushService at XApp.MainPushHostPort and makes a CellMainPushSocket, so starting this
 * service keeps one such socket open until the service is destroyed.
 */
package com.by.qiangliao.oper.cell.push;

import com.by.qiangliao.univ.PushService;
import com.by.qiangliao.univ.XApp;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

public class CellMainPushService extends PushService {
    @Override
    protected String HostPort() {
        return XApp.MainPushHostPort;
    }

    @Override
    protected WebSocketClient MakeSocket(URI uri) {
        return new CellMainPushSocket(uri);
    }
}
