/*
 * Gives PushService its address from XApp.CallPushHostPort and a CallCUCellPushSocket, which the
 * base class connects on start and closes when the service is destroyed.
 */
package com.by.qiangliao.oper.cell.call.cu.service;

import com.by.qiangliao.univ.PushService;
import com.by.qiangliao.univ.XApp;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

public class CallCUCellPushService extends PushService {
    @Override
    protected String HostPort() {
        return XApp.CallPushHostPort;
    }

    @Override
    protected WebSocketClient MakeSocket(URI uri) {
        return new CallCUCellPushSocket(uri);
    }
}
