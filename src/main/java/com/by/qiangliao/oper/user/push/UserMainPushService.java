/*
 * Points PushService at XApp.MainPushHostPort with a UserMainPushSocket, so starting this service
 * opens that socket and destroying it closes the socket.
 */
package com.by.qiangliao.oper.user.push;

import com.by.qiangliao.univ.PushService;
import com.by.qiangliao.univ.XApp;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

public class UserMainPushService extends PushService {
    @Override
    protected String HostPort() {
        return XApp.MainPushHostPort;
    }

    @Override
    protected WebSocketClient MakeSocket(URI uri) {
        return new UserMainPushSocket(uri);
    }
}
