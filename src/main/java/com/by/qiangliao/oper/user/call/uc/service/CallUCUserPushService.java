/*
 * Returns XApp.CallPushHostPort and a CallUCUserPushSocket to PushService, so starting this
 * service opens that socket and destroying it closes the socket.
 */
package com.by.qiangliao.oper.user.call.uc.service;

import com.by.qiangliao.univ.PushService;
import com.by.qiangliao.univ.XApp;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

public class CallUCUserPushService extends PushService {
    @Override
    protected String HostPort() {
        return XApp.CallPushHostPort;
    }

    @Override
    protected WebSocketClient MakeSocket(URI uri) {
        return new CallUCUserPushSocket(uri);
    }
}
