/*
 * Drives the calling side of a video call. The screen opens showing the callee's name and icon,
 * asks the server for a call id, then dials. Pushes arrive through the inner receiver: a pick
 * reveals the talk layout and joins an Agora channel named after that call id, while reject,
 * hang-up, server-error and low-balance pushes close the screen. The first decoded remote frame
 * adds the remote view and reports the talk start, and a successful report starts a per-minute
 * counter. Closing stops the counter, the service, the receiver and the engine, and broadcasts a
 * share prompt if any minute was counted.
 */
package com.by.qiangliao.oper.cell.call.cu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.call.cu.entity.port.CUCallInitializeBackEntity;
import com.by.qiangliao.oper.cell.call.cu.entity.port.CUCallInitializeModel;
import com.by.qiangliao.oper.cell.call.cu.entity.port.CUCellCallTalkModel;
import com.by.qiangliao.oper.cell.call.cu.entity.port.CUCellCancelModel;
import com.by.qiangliao.oper.cell.call.cu.entity.port.CUCellDialModel;
import com.by.qiangliao.oper.cell.call.cu.entity.port.CUCellHangModel;
import com.by.qiangliao.oper.cell.call.cu.service.CallCUCellPushEntity;
import com.by.qiangliao.oper.cell.call.cu.service.CallCUCellPushService;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Timer;
import java.util.TimerTask;

/* C->U   拨号端 */
public class CallCUCellActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "CallCUCellActivity";
    /**
     * True from onCreate until onDestroy. It is static, so it reflects whichever instance last ran
     * those methods.
     */
    public static boolean isInstantiated = false;

    //region Static Widget
    LinearLayout lnlRing;
    ImageView imvRingUserIcon;
    TextView txvRingUserName;
    TextView txvRingDialHint;
    LinearLayout lnlRingOption;
    TextView txvRingOptionCancel;
    RelativeLayout rllTalk;
    FrameLayout fmlTalkCellShow;
    FrameLayout fmlTalkUserShow;
    LinearLayout lnlTalkOption;
    TextView txvTalkOptionHang;
    //endregion

    //region ValueMode
    public String UserUnid = "";
    public String UserIcon = "";
    public String UserName = "";
    public String CellUnid = "";
    /**
     * Stays empty until CUCallInitialize succeeds. The dial, cancel, hang and talk requests and
     * the Agora channel name all use it, so a cancel sent before initialization carries an empty
     * id.
     */
    public String CallUnid = "";
    //endregion

    public CallCUCellBroadcastReceiver mCallCUCellBroadcastReceiver;
    /**
     * Counts started minutes of talk and is incremented on the Timer's thread. The first tick
     * fires at once, so the count is 1 as soon as talking begins.
     */
    int tollCount = 0;
    /**
     * Created only by the first successful talk report, so null means talking never started.
     */
    Timer timer;

    /**
     * Must run after setContentView, since findViewById looks up the inflated layout. Every other
     * method relies on these fields being set.
     */
    private void Widget_Bind_Variable() {
        lnlRing = (LinearLayout) findViewById(R.id.lnlRing);
        imvRingUserIcon = (ImageView) findViewById(R.id.imvRingUserIcon);
        txvRingUserName = (TextView)  findViewById(R.id.txvRingUserName);
        txvRingDialHint = (TextView)  findViewById(R.id.txvRingDialHint);
        lnlRingOption = (LinearLayout) findViewById(R.id.lnlRingOption);
        txvRingOptionCancel = (TextView)  findViewById(R.id.txvRingOptionCancel);
        rllTalk = (RelativeLayout) findViewById(R.id.rllTalk);
        fmlTalkCellShow = (FrameLayout) findViewById(R.id.fmlTalkCellShow);
        fmlTalkUserShow = (FrameLayout) findViewById(R.id.fmlTalkUserShow);
        lnlTalkOption = (LinearLayout) findViewById(R.id.lnlTalkOption);
        txvTalkOptionHang = (TextView) findViewById(R.id.txvTalkOptionHang);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_cucell);
        isInstantiated = true;

        Widget_Bind_Variable();

        //intent
        Intent intent4Activity = getIntent();
        UserUnid = intent4Activity.getStringExtra("UserUnid");
        UserIcon = intent4Activity.getStringExtra("UserIcon");
        UserName = intent4Activity.getStringExtra("UserName");
        CellUnid = intent4Activity.getStringExtra("CellUnid");
        // The ring layout shows the name and icon while waiting. If the image load fails, the
        // fixed placeholder drawable is shown instead.
        txvRingUserName.setText(UserName);
        Glide.with(this).load(UserIcon)
                .asBitmap()
                .placeholder(R.mipmap.main_tail_self_normal)
                .error(R.mipmap.main_tail_self_normal)
                .override(android.R.attr.width, android.R.attr.width)
                .into(new BitmapImageViewTarget(imvRingUserIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imvRingUserIcon.setImageBitmap(resource);
                    }
                });

        //CallCUCellPushService
        Intent intent4CallCUCellPushService = new Intent(this, CallCUCellPushService.class);
        // Started here and stopped in onDestroy, so the service lives exactly as long as this
        // screen.
        startService(intent4CallCUCellPushService);
        mCallCUCellBroadcastReceiver = new CallCUCellBroadcastReceiver();
        IntentFilter intentFilter4CallCUCellBroadcastReceiver = new IntentFilter();
        intentFilter4CallCUCellBroadcastReceiver.addAction(CallCUCellBroadcastReceiver.ACTION_NAME);
        // Only broadcasts from senders holding XApp.BroadcastPermission are delivered. Because the
        // scheduler argument is null, onReceive runs on the main thread.
        registerReceiver(mCallCUCellBroadcastReceiver, intentFilter4CallCUCellBroadcastReceiver, XApp.BroadcastPermission, null);

        //获取CallUnid
        CUCallInitialize();
    }

    /**
     * Called from the pick push. It builds the engine, shows the local camera in fmlTalkCellShow,
     * and joins the channel named by CallUnid using XApp.CellUnid as the numeric uid. A
     * non-numeric CellUnid throws NumberFormatException, which propagates up to the receiver's
     * catch.
     */
    private void Agora_InitLocal() {
        // Create an instance of the RtcEngine object
        mAgoraEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mAgoraEventHandler);
        mAgoraEngine.enableVideo();

        // Set video configuration
        mAgoraEngine.setVideoProfile(33, false);
        // Create a SurfaceView to render local video in a channel.
        SurfaceView sfvCell = RtcEngine.CreateRendererView(getBaseContext());
        // Keeps the local preview drawn above the remote SurfaceView where the two overlap.
        sfvCell.setZOrderMediaOverlay(true);
        fmlTalkCellShow.addView(sfvCell);
        // Setup local video to render your local camera preview
        mAgoraEngine.setupLocalVideo(new VideoCanvas(sfvCell, 3, Integer.parseInt(XApp.CellUnid)));
        // Start the local camera preview
        mAgoraEngine.startPreview();
        // Join the channel without a token.
        mAgoraEngine.joinChannel(null, CallUnid, "Extra Optional Data", Integer.parseInt(XApp.CellUnid));

    }


    /**
     * Runs on the UI thread for each first decoded remote stream. Each call adds another
     * SurfaceView to fmlTalkUserShow and reports the talk start again, but the timer guard in
     * CUCellCallTalk keeps a single counter.
     */
    private void Agora_InitRemote(int uid) {
        mAgoraEngine.enableVideo();
        // By default, video is disabled, and you need to call enableVideo to start a video stream.
        // Create a SurfaceView object and add it as a child to the FrameLayout.
        mAgoraEngine.setVideoProfile(20, false);
        SurfaceView sfvUser = RtcEngine.CreateRendererView(getBaseContext());
        fmlTalkUserShow.addView(sfvUser);
        // Pass the SurfaceView object to Agora so that it renders the remote video.
        mAgoraEngine.setupRemoteVideo(new VideoCanvas(sfvUser, 3, uid));

        //开启通话
        CUCellCallTalk();
    }

    /**
     * Null until the pick push arrives, and nulled again by onDestroy after leaving the channel.
     */
    private RtcEngine mAgoraEngine;

    /**
     * Agora calls these handlers off the UI thread, so each one posts its UI work through
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {


        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() { @Override public void run() { Agora_InitRemote(uid); } });
        }

        // Any remote user going offline, for any reason, ends the call by closing the screen.
        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
        }
        // Joining alone does nothing here; the remote view waits for the first decoded frame.
        @Override
        public void onUserJoined(int uid, int elapsed) {}

    };


    @Override
    protected void onDestroy() {
        isInstantiated = false;
        // Cleanup is split across two try blocks, so a failure in this block cannot stop the
        // engine from being released below.
        try{
            if (timer!=null) {
                timer.cancel();
            }
            // For example, a talk lasting 2.5 minutes ticked at 0, 1 and 2 minutes, so tollCount
            // is 3 and the share prompt is broadcast. An unanswered call leaves it at 0.
            if (tollCount>0) {
                pushCallInfo();
            }
            unregisterReceiver(mCallCUCellBroadcastReceiver);
            Intent intent4CallCUCellPushService = new Intent(this, CallCUCellPushService.class);
            stopService(intent4CallCUCellPushService);
        }catch (Exception ex) { ex.printStackTrace(); }

        try{
            // If the call was never picked, mAgoraEngine is null, and the catch absorbs the
            // failure before RtcEngine.destroy is reached.
            mAgoraEngine.leaveChannel();
            mAgoraEngine = null;
            RtcEngine.destroy();
        }catch (Exception ex) { ex.printStackTrace(); }
        super.onDestroy();
    }

    /********************
     ********************
     Widget注册
     ********************
     ********************/

    public void txvRingOptionCancel_onClick(View view) {
        // Cancel belongs to the ringing stage. The screen closes whether the server accepts the
        // cancel or not.
        CUCellCancel();
    }

    public void txvTalkOptionHang_onClick(View view) {
        // Hang ends an active talk and likewise closes the screen on either success or error.
        CUCellHang();
    }

    /********************
     ********************
     Http请求
     ********************
     ********************/

    //CUCallInitialize
    private void CUCallInitialize() {
        CUCallInitializeModel cuCallInitializeModel = new CUCallInitializeModel();
        // This is the first request of the call. Its success stores the server's CallUnid and
        // chains straight into dialing, so dialing never starts with an empty id. Any exception in
        // that handler, such as an unexpected data type, is swallowed and the screen stays on
        // ringing.
        cuCallInitializeModel.CUCallInitialize(UserUnid, CellUnid, new PortInterface() {
            @Override
            public void Success(Object data){
                try {
                    CUCallInitializeBackEntity cuCallInitializeBackEntity = (CUCallInitializeBackEntity) data;
                    CallUnid = cuCallInitializeBackEntity.CallUnid;

                    CUCellDial();
                } catch (Exception ex) {}
            }
            @Override
            public void Error(Object data, String msg) {
                // On failure, the message passes through XText.PartTextByDollar_NoFlag before the
                // toast, and then the screen closes.
                XApp.Toast(XText.PartTextByDollar_NoFlag(msg));
                runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
            }
        });
    }

    //CUCellDial
    private void CUCellDial() {
        CUCellDialModel cuCellDialModel = new CUCellDialModel();
        cuCellDialModel.CUCellDial(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object data){
                // Only the hint text changes; the screen then waits for a pick or reject push.
                runOnUiThread(new Runnable() { @Override public void run() { txvRingDialHint.setText("等待用户接听..."); } });
            }
            @Override
            public void Error(Object data, String msg) {
                runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                XApp.Toast(XText.PartTextByDollar_NoFlag(msg));
            }
        });
    }

    //CUCellCancel
    private void CUCellCancel() {
        CUCellCancelModel cuCellCancelModel = new CUCellCancelModel();
        cuCellCancelModel.CUCellCancel(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object data){
                runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
            }
            @Override
            public void Error(Object data, String msg) {
                runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                XApp.Toast(XText.PartTextByDollar_NoFlag(msg));
            }
        });
    }

    //CUCellHang
    private void CUCellHang() {
        CUCellHangModel cuCellHangModel = new CUCellHangModel();
        cuCellHangModel.CUCellHang(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object data){
                try {
                    runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                } catch (Exception ex) {}
            }
            @Override
            public void Error(Object data, String msg) {
                runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                XApp.Toast(XText.PartTextByDollar_NoFlag(msg));
            }
        });
    }

    //CUCellCallTalk
    private void CUCellCallTalk() {
        // Reports that remote video is flowing. Only a successful report starts billing.
        CUCellCallTalkModel cuCellCallTalkModel = new CUCellCallTalkModel();
        cuCellCallTalkModel.CUCellCallTalk(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object data){
                try {

                    //定时计费
                    // 再次接通时沿用已在计时的计时器
                    if (timer != null) return;
                    TimerTask task = new TimerTask() { @Override public void run() { tollCount++; } };
                    timer = new Timer();
                    // The task runs at once and then every 60000 ms on the Timer's own thread, so
                    // the count reflects started minutes, not completed ones.
                    timer.schedule(task, new java.util.Date(System.currentTimeMillis()), 1000 * 60 * 1);
                } catch (Exception ex) {}
            }
            @Override
            public void Error(Object data, String msg) {
                // A failed report only shows a toast. The call stays up, but no minutes are
                // counted.
                XApp.Toast(XText.PartTextByDollar_NoFlag(msg));
            }
        });
    }


    /********************
     ********************
     公共类
     ********************
     ********************/
    //region CallCUCellBroadcastReceiver
    public class CallCUCellBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_NAME = "com.nonechat.letstalk.CallCUCellBroadcastReceiver";
        @Override public void onReceive(Context context, Intent intent) {
            try {
                // getExtras() returns null for an intent with no extras. That case, an unparseable
                // payload or a null Sign all end in the catch below, and the push is ignored.
                String pushJson = intent.getExtras().getString("PushJson");
                CallCUCellPushEntity callCUCellPushEntity = new CallCUCellPushEntity();
                callCUCellPushEntity.Json2Object(pushJson);

                // Hello is accepted and ignored, and any Sign not listed here also falls through
                // with no effect.
                if (callCUCellPushEntity.Sign.equals("Hello")) { }
                else if (callCUCellPushEntity.Sign.equals("CUUserPick")) {
                    // onReceive already runs on the main thread, so these view changes and
                    // Agora_InitLocal need no runOnUiThread.
                    lnlRing.setVisibility(View.INVISIBLE);
                    rllTalk.setVisibility(View.VISIBLE);

                    Agora_InitLocal();
                }
                else if (callCUCellPushEntity.Sign.equals("CUUserReject")) {
                    XApp.ShowText("用户拒绝");
                    runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                }
                else if (callCUCellPushEntity.Sign.equals("CUUserHang")) {
                    XApp.ShowText("用户挂断");
                    runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                }
                else if (callCUCellPushEntity.Sign.equals("CallSystemError")) {
                    XApp.ShowText("服务端强退");
                    runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                }
                else if (callCUCellPushEntity.Sign.equals("CoinLack")) {
                    XApp.ShowText("对方余额不足");
                    runOnUiThread(new Runnable() { @Override public void run() { finish(); } });
                }
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }
    //endregion

    protected void pushCallInfo() {
        // The broadcast is sent through the application instance, so it still goes out while this
        // activity is being destroyed. The extra carries a prompt congratulating the user on a new
        // chat friend and inviting them to share.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.nonechat.letstalk.CellCardBroadcastReceiver");
        broadcastIntent.putExtra("pushCallInfo", "恭喜您结交了新的聊友，分享有意外收获哦");
        XApp.getInstance().sendBroadcast(broadcastIntent);
    }
}
