/*
 * Keeps a WebSocket open to the push server and turns each incoming text message into actions for
 * the call screens. On open it sends a SocketInit message naming this node from XApp.CellNode.
 * After that, onMessage hands every text frame to Push_Calc, which reads only the Sign field and
 * calls one handler per sign. The UCUserDial handler starts the UC call activity when it is not
 * already instantiated. Every other handler forwards the raw JSON, unchanged, as a broadcast to
 * whichever call activities have their static isInstantiated flag set.
 */
package com.by.qiangliao.oper.cell.push;

import android.content.Intent;
import android.util.Log;

import com.by.qiangliao.oper.cell.call.am.activity.CallAMCellActivity;
import com.by.qiangliao.oper.cell.call.cu.activity.CallCUCellActivity;
import com.by.qiangliao.oper.cell.call.uc.activity.CallUCCellActivity;
import com.by.qiangliao.oper.cell.call.uc.entity.push.UCUserDialPushEntity;
import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Each instance is bound to the one server URI given at construction. The library client invokes
 * the callbacks below, and the handlers reach the UI only through broadcasts and activity starts
 * on the application context.
 */
public class CellMainPushSocket extends WebSocketClient {
    /**
     * Log tag shared by every log line in this class.
     */
    final String TYPE_NAME = "CellMainPushSocket";

    public CellMainPushSocket(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TYPE_NAME, String.format("[Socket_onOpen]\r\nhand=%s", handshakedata.toString()));
        try {
            // Builds the init JSON by hand: Sign is fixed to SocketInit and SocketUnid comes from
            // XApp.CellNode, each passed through XText.LiteralEncode before being wrapped in
            // quotes.
            String SocketInit = "{\n" +
                    "\"Sign\": \"" + XText.LiteralEncode("SocketInit") + "\",\n" +
                    "\"SocketUnid\": \"" + XText.LiteralEncode(XApp.CellNode) + "\"\n" +
                    "}\n";
            // This is the only message this class sends, and it goes out once on each open.
            this.send(SocketInit);
        } catch (Exception ex) {
            // A failure to build or send is printed and shown as a toast, and this handler does
            // not close the socket.
            ex.printStackTrace();
            XApp.Toast(ex.toString());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Only logs; this class does not reconnect or clear any state when the connection closes.
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b", code, reason, remote));
    }

    @Override
    public void onMessage(String message) {
        // The raw frame is logged before parsing, so a message that fails inside Push_Calc still
        // shows up in the log.
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s", message));
        Push_Calc(message);
    }

    @Override
    public void onError(Exception ex) {
        // Errors are logged only; nothing here stops or restarts the connection.
        Log.d(TYPE_NAME, String.format("[ERROR]\r\nException=%s", ex.toString()));
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // Ping and pong just defer to the library, which keeps its default handling of control
        // frames.
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
    }

    /**
     * Parses the message only far enough to read Sign, then passes the original string, not the
     * parsed entity, to the matching handler. Example: {"Sign":"CUUserHang", ...} reaches
     * CUUserHang_Handle, which broadcasts that same text to the CU call screen if it is
     * instantiated. Hello and any sign that matches no name do nothing.
     */
    public void Push_Calc(String pushJson) {
        // Any exception from parsing or from a handler lands in the catch below, so onMessage
        // always returns normally.
        try {
            CellMainPushEntity cellMainPushEntity = new CellMainPushEntity();
            cellMainPushEntity.Json2Object(pushJson);
            String log = String.format("CellMainPushEntity.Sign=%s", cellMainPushEntity.Sign);
            Log.d(TYPE_NAME, log);
            // Matching is exact and case-sensitive, and at most one handler runs per message.
            if (cellMainPushEntity.Sign.equals("Hello")) {
                //Hello 消息无需处理
            } else if (cellMainPushEntity.Sign.equals("UCUserDial")) {
                UCUserDial_Handle(pushJson);
            } else if (cellMainPushEntity.Sign.equals("UCUserCancel")) {
                UCUserCancel_Handle(pushJson);
            } else if (cellMainPushEntity.Sign.equals("UCUserHang")) {
                UCUserHang_Handle(pushJson);
            } else if (cellMainPushEntity.Sign.equals("CUUserPick")) {
                CUUserPick_Handle(pushJson);
            } else if (cellMainPushEntity.Sign.equals("CUUserReject")) {
                CUUserReject_Handle(pushJson);
            } else if (cellMainPushEntity.Sign.equals("CUUserHang")) {
                CUUserHang_Handle(pushJson);
            } else if (cellMainPushEntity.Sign.equals("TaskAbolish")){
                // TaskAbolish goes to the AM call screen, together with the AM pick and hang
                // signs.
                TaskAbolish_Handle(pushJson);
            } else  if (cellMainPushEntity.Sign.equals("AMUserPick")) {
                AMUserPick_Handle(pushJson);
            } else  if (cellMainPushEntity.Sign.equals("AMUserHang")) {
                AMUserHang_Handle(pushJson);
            } else  if (cellMainPushEntity.Sign.equals("CallSystemError")) {
                CallSystemError_Handle(pushJson);
            } else  if (cellMainPushEntity.Sign.equals("CoinLack")) {
                CoinLack_Handle(pushJson);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fans out to all three call screens, and each screen whose flag is set gets its own broadcast
     * of the same JSON. With the UC and AM screens both up, two broadcasts go out; with none up,
     * the message is dropped.
     */
    public void CallSystemError_Handle(String pushJson) {
        try {
            if(CallUCCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                // The receiver is matched by action string alone, and the JSON travels under the
                // PushJson extra for the receiver to parse again.
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                // Sent through the application context, so no activity reference has to be held
                // here.
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
            if(CallCUCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallCUCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
            if(CallAMCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallAMCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same fan-out as CallSystemError_Handle: one broadcast per instantiated call screen, and none
     * when no screen is up.
     */
    public void CoinLack_Handle(String pushJson) {
        try {
            if(CallUCCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
            if(CallCUCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallCUCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
            if(CallAMCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallAMCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Opens the UC call screen for an incoming dial. If that screen is already instantiated, this
     * push is ignored rather than broadcast.
     */
    public void UCUserDial_Handle(String pushJson) {
        try {
            if(!CallUCCellActivity.isInstantiated){
                //拨打UC通话界面
                UCUserDialPushEntity ucUserDialPushEntity = new UCUserDialPushEntity();
                // Fills CallUnid, UserUnid and CellUnid from the JSON, and these three are passed
                // on as extras of the same names.
                ucUserDialPushEntity.Json2Object(pushJson);

                Intent intent = new Intent(XApp.getInstance(), CallUCCellActivity.class);
                intent.putExtra("CallUnid", ucUserDialPushEntity.CallUnid);
                intent.putExtra("UserUnid", ucUserDialPushEntity.UserUnid);
                intent.putExtra("CellUnid", ucUserDialPushEntity.CellUnid);
                // Required because startActivity is called on the application context, which has
                // no task of its own; without this flag Android rejects the start.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XApp.getInstance().startActivity(intent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Cancel and hang for UC calls go only to the UC screen, and only while it is instantiated;
     * otherwise the message is dropped.
     */
    public void UCUserCancel_Handle(String pushJson) {
        try {
            if(CallUCCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Same path as UCUserCancel_Handle, with the forwarded JSON still carrying the UCUserHang
     * sign.
     */
    public void UCUserHang_Handle(String pushJson) {
        try {
            if(CallUCCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * CU pick, reject and hang are each broadcast to the CU call screen only while it is
     * instantiated.
     */
    public void CUUserPick_Handle(String pushJson) {
        try {
            if(CallCUCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallCUCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Identical to CUUserPick_Handle apart from the sign, which stays inside the forwarded JSON.
     */
    public void CUUserReject_Handle(String pushJson) {
        try {
            if(CallCUCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallCUCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same broadcast as the other CU handlers, dropped when the CU screen is not instantiated.
     */
    public void CUUserHang_Handle(String pushJson) {
        try {
            if(CallCUCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallCUCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Forwards to the AM call screen only; with no AM screen up the message is lost, since nothing
     * here stores it for later.
     */
    public void TaskAbolish_Handle(String pushJson) {
        try {
            if(CallAMCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallAMCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Broadcast to the AM call screen only while it is instantiated.
     */
    public void AMUserPick_Handle(String pushJson) {
        try {
            if(CallAMCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallAMCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same AM broadcast path as AMUserPick_Handle and TaskAbolish_Handle.
     */
    public void AMUserHang_Handle(String pushJson) {
        try {
            if(CallAMCellActivity.isInstantiated){
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nonechat.letstalk.CallAMCellBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
