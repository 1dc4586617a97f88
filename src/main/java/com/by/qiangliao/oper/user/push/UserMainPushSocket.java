/*
 * Runs a WebSocket client that receives JSON pushes and routes each one by its Sign field to the
 * app's call screens. When the connection opens, it sends a SocketInit message carrying
 * XApp.UserNode so the server can tell which node this socket belongs to. Each text message goes
 * through Push_Calc, which parses only Sign into a UserMainPushEntity and then picks a handler.
 * Most handlers pass the raw JSON on as a broadcast limited to this app's package, and only to the
 * call activities whose static isInstantiated flag is set. Those flags are the shared state that
 * decides who gets a push; CUCellDial is the one case that opens a screen instead.
 */
package com.by.qiangliao.oper.user.push;

import android.content.Intent;
import android.util.Log;

import com.by.qiangliao.oper.user.call.am.activity.CallAMUserActivity;
import com.by.qiangliao.oper.user.call.cu.activity.CallCUUserActivity;
import com.by.qiangliao.oper.user.call.cu.entity.push.CUCellDialPushEntity;
import com.by.qiangliao.oper.user.call.uc.activity.CallUCUserActivity;
import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class UserMainPushSocket extends WebSocketClient {
    /**
     * Tag for every Log.d call in this class.
     */
    final String TYPE_NAME = "UserMainPushSocket";

    /**
     * Only stores the server URI; no connection is made until the library's connect method is
     * called on this instance.
     */
    public UserMainPushSocket(URI serverURI) {
        super(serverURI);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Runs on the library's socket thread once the handshake succeeds, so the init message is
        // always sent over an open connection.
        Log.d(TYPE_NAME, String.format("[Socket_onOpen]\r\nhand=%s", handshakedata.toString()));

        try{
                // Builds the JSON by string concatenation, so each value goes through
                // XText.LiteralEncode before it is placed between quotes; the result has the shape
                // {"Sign": "...", "SocketUnid": "..."} followed by a newline.
                String SocketInit = ("{"
                        +"\n\"Sign\": \"" + XText.LiteralEncode("SocketInit") + "\","
                        +"\n\"SocketUnid\": \"" + XText.LiteralEncode(XApp.UserNode) + "\""
                        +"\n}"
                +"\n");
                send(SocketInit);
        }catch (Exception e){
            // A failure here is printed and shown as a toast rather than thrown back into the
            // library callback; the connection stays open without an init message.
            e.printStackTrace();
            XApp.Toast(e.toString());
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Only logs; nothing in this class reconnects after a close.
        Log.d(TYPE_NAME, String.format("[Socket_onClose]\r\ncode=%d\r\nreason=%s\r\nremote=%b", code, reason, remote));
    }

    @Override
    public void onMessage(String message) {
        // Every text frame is logged raw and then handled synchronously on the socket thread.
        Log.d(TYPE_NAME, String.format("[MESSAGE]\r\nhand=%s", message));

        //消息推送
        Push_Calc(message);
    }

    @Override
    public void onError(Exception ex) {
        // Only logs; the error is not passed on to any screen.
        Log.d(TYPE_NAME, String.format("[ERROR]\r\nException=%s", ex.toString()));
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // Delegates to the library's default ping handling, so its reply behaviour is kept.
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn, f);
    }

    /**
     * Dispatches one push by its Sign value; the full original JSON string, not the parsed entity,
     * is what each handler forwards.
     */
    public void Push_Calc(String pushJson){
        try {
            // Only Sign is read here; the other fields are parsed later by the handler that needs
            // them, as CUCellDial_Handle does.
            UserMainPushEntity userMainPushEntity = new UserMainPushEntity();
            userMainPushEntity.Json2Object(pushJson);
            // Sign starts as the empty string, so if parsing leaves it unset, the equals calls
            // below do not hit null and no branch matches.
            String log = String.format("UserMainPushEntity.Sign=%s", userMainPushEntity.Sign);
            Log.d(TYPE_NAME, log);

            // Hello needs no action, and a Sign matching none of the branches is ignored the same
            // way.
            if( userMainPushEntity.Sign.equals("Hello") )
            {

            }
            else if( userMainPushEntity.Sign.equals("CallQA") )
            {
                Log.d(TYPE_NAME, "【CallQA】：" + pushJson);

                // CallQA is sent back to the server unchanged, over this same socket.
                send(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("UCCellPick") )
            {
                //咨询中接通用户
                UCCellPick_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("UCCellReject") )
            {
                //咨询中用户关闭咨询
                UCCellReject_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("UCCellHang") )
            {
                //未接 or 未开通
                UCCellHang_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("CUCellDial") )
            {
                //拨打用户
                CUCellDial_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("CUCellCancel") )
            {
                //通话中挂断(用户主动取消)
                CUCellCancel_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("CUCellHang") )
            {
                //挂断
                CUCellHang_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("AMCellDial") )
            {
                //拨打自动维护
                AMCellDial_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("AMCellHang") )
            {
                //挂断
                AMCellHang_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("CallSystemError") )
            {
                //呼叫异常
                CallSystemError_Handle(pushJson);
            }
            else if( userMainPushEntity.Sign.equals("CoinLack") )
            {
                //余额不足
                CoinLack_Handle(pushJson);
            }
        }catch (Exception e){
            // Any failure in parsing or dispatch is printed and the push is dropped; each handler
            // also catches its own exceptions.
            e.printStackTrace();
        }
    }

    //咨询过程 - 系统异常
    public void CallSystemError_Handle(String pushJson){
        // Checks all three screens in turn, so if more than one isInstantiated flag is set, each
        // of those screens gets the same error JSON.
        try{
            if( CallUCUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                // Setting the package keeps the implicit broadcast inside this app.
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }

            if( CallCUUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallCUUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }

            if( CallAMUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallAMUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //余额不足
    public void CoinLack_Handle(String pushJson){
        // Out-of-funds pushes go to every open call screen. The UC and AM screens also trigger a
        // second broadcast with a fixed prompt text; the CU screen gets only the raw JSON.
        try{
            if( CallUCUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);

                // The extra broadcast carries the prompt under pushCoinLackInfo and sets sign to
                // the same key, so the receiver can tell what kind of message it is.
                Intent UserCardbroadcastIntent = new Intent();
                UserCardbroadcastIntent.setAction("com.nonechat.letstalk.UserCardBroadcastReceiver");
                UserCardbroadcastIntent.putExtra("pushCoinLackInfo",
                        "亲，您当前余额不足了，快去充值吧");
                UserCardbroadcastIntent.putExtra("sign", "pushCoinLackInfo");
                UserCardbroadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(UserCardbroadcastIntent);
            }

            if( CallCUUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallCUUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }

            if( CallAMUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallAMUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);

                Intent UserCardbroadcastIntent = new Intent();
                // Same extras as the UC case, but sent to the UserMainBroadcastReceiver action
                // rather than UserCardBroadcastReceiver.
                UserCardbroadcastIntent.setAction("com.nonechat.letstalk.UserMainBroadcastReceiver");
                UserCardbroadcastIntent.putExtra("pushCoinLackInfo",
                        "亲，您当前余额不足了，快去充值吧");
                UserCardbroadcastIntent.putExtra("sign", "pushCoinLackInfo");
                UserCardbroadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(UserCardbroadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //咨询中接通用户
    public void UCCellPick_Handle(String pushJson){
        // Like the other UC handlers, it reaches only CallUCUserActivity; if that screen is not
        // instantiated, the push is silently dropped.
        try{
            if( CallUCUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //咨询中用户关闭咨询
    public void UCCellReject_Handle(String pushJson){
        try{
            if( CallUCUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //挂断 or 未开通 or 未接通
    public void UCCellHang_Handle(String pushJson){
        try{
            if( CallUCUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallUCUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //拨打用户
    public void CUCellDial_Handle(String pushJson){
        try{
            // The check is inverted: the call screen is started only when it is not already open,
            // so a repeated dial push while the screen is open is ignored.
            if (!CallCUUserActivity.isInstantiated) {
                // The three ids from the push become the start extras, so the new screen needs no
                // broadcast to learn which call it handles.
                CUCellDialPushEntity cuCellDialPushEntity = new CUCellDialPushEntity();
                cuCellDialPushEntity.Json2Object(pushJson);

                Intent intent = new Intent(XApp.getInstance(), CallCUUserActivity.class);
                intent.putExtra("CallUnid", cuCellDialPushEntity.CallUnid);
                intent.putExtra("UserUnid", cuCellDialPushEntity.UserUnid);
                intent.putExtra("CellUnid", cuCellDialPushEntity.CellUnid);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XApp.getInstance().startActivity(intent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //通话中挂断(用户主动取消)
    public void CUCellCancel_Handle(String pushJson){
        // Cancel and hang use the same action and extra. The screen gets the whole JSON with Sign
        // included, so it is the receiver, not this method, that tells them apart.
        try{
            if( CallCUUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallCUUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //挂断
    public void CUCellHang_Handle(String pushJson){
        try{
            if( CallCUUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallCUUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //拨打自动维护
    public void AMCellDial_Handle(String pushJson){
        // Unlike CUCellDial_Handle, an AM dial only notifies a screen that is already open; it
        // never starts CallAMUserActivity.
        try{
            if( CallAMUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallAMUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //挂断
    public void AMCellHang_Handle(String pushJson){
        // Same routing as AMCellDial_Handle; the receiver tells the two apart by the Sign inside
        // the forwarded JSON.
        try{
            if( CallAMUserActivity.isInstantiated ) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lawyer.letstalk.CallAMUserBroadcastReceiver");
                broadcastIntent.putExtra("PushJson", pushJson);
                broadcastIntent.setPackage(XApp.getInstance().getPackageName());
                XApp.getInstance().sendBroadcast(broadcastIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
