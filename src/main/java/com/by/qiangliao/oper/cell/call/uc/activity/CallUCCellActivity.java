/*
 * Screen for answering an incoming video call. It first shows the caller's name and icon on a ring
 * panel, then switches to a talk panel with local and remote video. onCreate starts
 * CallUCCellPushService, registers a receiver for its broadcasts, reads UserUnid, CellUnid and
 * CallUnid from the Intent and loads the caller's profile. Accepting sends a pick request; on
 * success the activity starts local video and joins the channel named by CallUnid. When the remote
 * video's first frame decodes, the remote view is set up and a talk request starts a minute
 * counter. Hangs, rejects, remote leaves and server push signs all end in finish. onDestroy then
 * reports the counted minutes and releases the timer, receiver, service and engine.
 */
package com.by.qiangliao.oper.cell.call.uc.activity;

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
import com.by.qiangliao.oper.cell.call.uc.entity.port.CellQueryUserInfoByUserUnidBackEntity;
import com.by.qiangliao.oper.cell.call.uc.entity.port.CellQueryUserInfoByUserUnidModel;
import com.by.qiangliao.oper.cell.call.uc.entity.port.UCCellCallTalkModel;
import com.by.qiangliao.oper.cell.call.uc.entity.port.UCCellHangModel;
import com.by.qiangliao.oper.cell.call.uc.entity.port.UCCellPickModel;
import com.by.qiangliao.oper.cell.call.uc.entity.port.UCCellRejectModel;
import com.by.qiangliao.oper.cell.call.uc.service.CallUCCellPushEntity;
import com.by.qiangliao.oper.cell.call.uc.service.CallUCCellPushService;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 需要传入参数UserUnid,CellUnid,CallUnid
 */
public class CallUCCellActivity extends AppCompatActivity {
    /******************
     * var: Attribute *
     ******************/
    public String UserUnid="";
    /**
     * CellUnid must be decimal integer text, because InitLocal parses it as the local video uid.
     */
    public String CellUnid="";
    /**
     * CallUnid is used both as the video channel name and as the call key in every pick, reject,
     * hang and talk request.
     */
    public String CallUnid="";

    /**
     * UserIcon and UserName are filled only when the profile query in CellQueryUserInfo succeeds.
     */
    private String UserIcon;
    private String UserName;
    //是否实例化
    public static boolean isInstantiated = false;

    //计费
    Timer timer;
    /**
     * tollCount counts started minutes of talk. The timer thread increments it, and onDestroy
     * reads it to decide whether to broadcast a summary.
     */
    int tollCount = 0;

    /******************
     * def: Attribute *
     ******************/
    public static final String TYPE_NAME = "CallUCCellActivity";
    /**
     * These views are looked up in Widget_Bind_Variable and stay null until it has run.
     */
    ImageView imvRingUserIcon;
    TextView txvRingUserName;
    TextView txvRingPickHint;
    LinearLayout lnlRingOption;
    TextView txvRingOptionAccept;
    TextView txvRingOptionReject;
    RelativeLayout rllTalk;
    FrameLayout fmlTalkUserShow;
    FrameLayout fmlTalkCellShow;
    LinearLayout lnlTalkOption;
    TextView txvTalkOptionAccept;
    TextView txvTalkOptionHang;
    LinearLayout lnlRing;

    //推送
    public CallUCCellBroadcastReceiver callUCCellBroadcastReceiver;

    public void txvRingOptionAccept_onClick(View view) {
        // The accept button is disabled so that a second tap cannot send another pick request
        // while the first is pending. Both outcomes of that request lead away from the ring
        // screen.
        txvRingOptionAccept.setEnabled(false);
        UCCellPick();
    }

    public void txvRingOptionReject_onClick(View view) {
        UCCellReject();
    }

    public void txvTalkOptionHang_onclick(View view) {
        UCCellHang();
    }

    /**
     * Steps run in this order: bind the views, mark the screen as live, start the push service,
     * register the receiver, read the Intent extras, then query the profile and show the ring
     * panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_uc_cell);
        Widget_Bind_Variable();
        // isInstantiated is static, so it can be read without an instance. It is true from here
        // until onDestroy.
        isInstantiated = true;

        //启动推送服务
        Intent intent4CallUCCellPushService = new Intent(this, CallUCCellPushService.class);
        startService(intent4CallUCCellPushService);
        //注册广播，收到推送后处理
        callUCCellBroadcastReceiver = new CallUCCellBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CallUCCellBroadcastReceiver.ACTION_NAME);//设置接收广播的类型
        // Because a permission is passed, only senders that hold XApp.BroadcastPermission can
        // deliver this action to the receiver.
        registerReceiver(callUCCellBroadcastReceiver, intentFilter, XApp.BroadcastPermission, null);

        //数据
        Intent intent = getIntent();
        // A missing extra leaves the field null rather than empty, and that null is passed to
        // every later request.
        CallUnid = intent.getStringExtra("CallUnid");
        UserUnid = intent.getStringExtra("UserUnid");
        CellUnid = intent.getStringExtra("CellUnid");

        // The profile query runs asynchronously, so the ring panel is shown right away and the
        // name and icon appear when the reply arrives.
        CellQueryUserInfo(UserUnid);//用户信息
        RotaRing();
    }

    /**
     * Shutdown runs in two separate try blocks, so a failure in the timer, receiver or service
     * cleanup cannot stop the engine cleanup.
     */
    @Override
    protected void onDestroy() {
        isInstantiated = false;
        try {
            //计费
            if (timer != null) {
                // The timer is cancelled before tollCount is read, so the reported minute count no
                // longer changes.
                timer.cancel();//退出计时器
            }
            // A summary is broadcast only if talk started. If the call was never connected,
            // tollCount is still 0 and nothing is sent.
            if (tollCount > 0) {
                pushCallInfo();
            }
            unregisterReceiver(callUCCellBroadcastReceiver);
            //停止推送服务
            Intent intent4CallUCCellPushService = new Intent(this, CallUCCellPushService.class);
            stopService(intent4CallUCCellPushService);
        }catch (Exception e){
            e.printStackTrace();
        }

        // If the call was never picked up, mAgoraEngine is still null, so leaveChannel throws;
        // this try absorbs that, and super.onDestroy still runs.
        try {
            mAgoraEngine.leaveChannel();
            mAgoraEngine = null;
            RtcEngine.destroy();
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /*******************************
     * Calc Begin
     *******************************/
    private void Widget_Bind_Variable() {
        // This must run after setContentView in onCreate, because findViewById searches the layout
        // inflated there.
        lnlRing = findViewById(R.id.lnlRing);
        imvRingUserIcon = findViewById(R.id.imvRingUserIcon);
        txvRingUserName = findViewById(R.id.txvRingUserName);
        txvRingPickHint = findViewById(R.id.txvRingDialHint);
        lnlRingOption = findViewById(R.id.lnlRingOption);
        txvRingOptionAccept = findViewById(R.id.txvRingOptionAccept);
        txvRingOptionReject = findViewById(R.id.txvRingOptionReject);
        rllTalk = findViewById(R.id.rllTalk);
        fmlTalkUserShow = findViewById(R.id.fmlTalkUserShow);
        fmlTalkCellShow = findViewById(R.id.fmlTalkCellShow);
        lnlTalkOption = findViewById(R.id.lnlTalkOption);
        txvTalkOptionHang = findViewById(R.id.txvTalkOptionHang);
    }


    /**
     * mAgoraEngine is created in InitLocal, used by InitRemote, and released and set to null in
     * onDestroy.
     */
    private RtcEngine mAgoraEngine;
    private final IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {//回调
        @Override
        public void onUserJoined(final int uid, int elapsed) {//对方loading
        }
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {//对方loading完成
            // The engine reports this event outside the UI thread, so the view work in InitRemote
            // is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InitRemote(uid);
                }
            });
        }
        @Override
        public void onUserOffline(int uid, int reason) {
            // When the other side leaves the channel, the screen closes.
            SafeUIFinish();
        }
    };

    /**
     * This receiver is an inner class, so its handlers can call the enclosing activity's
     * SafeUIFinish and runOnUiThread.
     */
    public class CallUCCellBroadcastReceiver extends BroadcastReceiver {
        /* 配置地址 */
        public static final String ACTION_NAME = "com.lawyer.letstalk.CallUCCellBroadcastReceiver";
        /* 配置地址_重写方法 */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras throws here, and the catch below swallows it, so the
                // call state stays unchanged.
                String pushJson = intent.getExtras().getString("PushJson");
                CallUCCellPushEntity callUCCellPushEntity = new CallUCCellPushEntity();
                callUCCellPushEntity.Json2Object(pushJson);
                // A Hello sign is a heartbeat and is deliberately ignored. Any sign that is not
                // listed below also falls through with no effect.
                if(callUCCellPushEntity.Sign.equals("Hello")){//心跳不处理
                }
                else if(callUCCellPushEntity.Sign.equals("UCUserReject")){
                    XApp.ShowText("用户拒绝");
                    SafeUIFinish();
                }
                else if(callUCCellPushEntity.Sign.equals("UCUserHang")){
                    XApp.ShowText("用户挂断");
                    SafeUIFinish();
                }
                else if(callUCCellPushEntity.Sign.equals("UCUserCancel")){
                    XApp.ShowText("用户取消");
                    SafeUIFinish();
                }
                else if(callUCCellPushEntity.Sign.equals("CallSystemError")){
                    XApp.ShowText("服务端强退");
                    SafeUIFinish();
                }
                else if(callUCCellPushEntity.Sign.equals("CoinLack")){
                    XApp.ShowText("对方余额不足");
                    // Unlike the other signs, this branch posts finish directly instead of going
                    // through SafeUIFinish, but the effect is the same.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*******************************
     * Calc
     *******************************/
    // 参数向量：(1) CellUnid
    private void InitLocal() {
        // Local setup: create the engine with the app id from resources, enable video, attach a
        // render view for the local camera, start the preview, then join the channel named
        // CallUnid.
        mAgoraEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mAgoraEventHandler);
        mAgoraEngine.enableVideo();
        mAgoraEngine.setVideoProfile(33, false);
        //本地端
        SurfaceView sfvCell = RtcEngine.CreateRendererView(getBaseContext());
        // The local view is placed as a media overlay, so it draws above the remote video surface.
        sfvCell.setZOrderMediaOverlay(true);
        this.fmlTalkCellShow.addView(sfvCell);
        // The local video uid is CellUnid parsed as an int, so for example "1024" becomes uid
        // 1024.
        mAgoraEngine.setupLocalVideo(new VideoCanvas(sfvCell, 3, Integer.parseInt(CellUnid)));
        mAgoraEngine.startPreview();
        // The channel name is CallUnid, so both parties meet in the channel of this one call.
        mAgoraEngine.joinChannel(null, CallUnid, "Extra Optional Data", 0);
    }
    /**
     * Runs once per first remote frame. It attaches a new render view for that uid to
     * fmlTalkUserShow and then reports that talk has started.
     */
    private void InitRemote(int uid) {
        mAgoraEngine.enableVideo();
        mAgoraEngine.setVideoProfile(20, false);
        //对方的远端
        SurfaceView sfvUser = RtcEngine.CreateRendererView(getBaseContext());
        this.fmlTalkUserShow.addView(sfvUser);
        mAgoraEngine.setupRemoteVideo(new VideoCanvas(sfvUser, 3, uid));
        // Billing starts only once remote video is actually showing, not at pick time.
        UCCellCallTalk();
    }
    /**
     * RotaRing and RotaTalk toggle between the two panels, so exactly one of them is visible at a
     * time.
     */
    private void RotaRing() {
        this.lnlRing.setVisibility(View.VISIBLE);
        rllTalk.setVisibility(View.INVISIBLE);
    }
    private void RotaTalk() {
        this.lnlRing.setVisibility(View.INVISIBLE);
        rllTalk.setVisibility(View.VISIBLE);
    }


    /*******************************
    * Port Call
    *******************************/
    private void UCCellPick() {
        // The pick result arrives in a callback. Success switches to the talk panel and starts
        // local video on the UI thread; failure shows the server message and closes.
        UCCellPickModel ucCellPickModel = new UCCellPickModel();
        ucCellPickModel.CellPick(UserUnid,CellUnid, CallUnid, new PortInterface() {
            @Override public void Success(Object objBackEntity) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            RotaTalk();
                            InitLocal();
                        }
                    });
                }catch(Exception ignored){}
            }
            @Override public void Error(Object objGlobal, String errMsg) {
                // The error text is passed through XText.PartTextByDollar_NoFlag before it is
                // shown.
                XApp.Toast(XText.PartTextByDollar_NoFlag(errMsg));
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                });
            }
        });
    }
    private void UCCellReject() {
        // Reject closes the screen whether the request succeeds or fails; only the toast differs.
        UCCellRejectModel ucCellRejectModel = new UCCellRejectModel();
        ucCellRejectModel.CellReject(UserUnid,CellUnid, CallUnid, new PortInterface() {
            @Override public void Success(Object objBackEntity) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            finish();
                        }
                    });
                }catch(Exception ignored){}
            }
            @Override public void Error(Object objGlobal, String errMsg) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(errMsg));
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                });
            }
        });
    }
    private void UCCellHang() {
        // Hang follows the same pattern as reject: the screen closes in both outcomes.
        UCCellHangModel ucCellHangModel = new UCCellHangModel();
        ucCellHangModel.CellHang(UserUnid,CellUnid, CallUnid, new PortInterface() {
            @Override public void Success(Object objBackEntity) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            finish();
                        }
                    });
                }catch(Exception ignored){}
            }
            @Override public void Error(Object objGlobal, String errMsg) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(errMsg));
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                });
            }
        });
    }
    private void UCCellCallTalk() {
        // This request is sent each time InitRemote runs, but its success path creates only the
        // first timer.
        UCCellCallTalkModel ucCellCallTalkModel = new UCCellCallTalkModel();
        ucCellCallTalkModel.CellCallTalk(UserUnid,CellUnid, CallUnid, new PortInterface() {
            @Override public void Success(Object objBackEntity) {
                try{

                    //每分钟计费一次
                    // 再次接通时沿用已在计时的计时器
                    if (timer != null) return;
                    // The task only increments tollCount, and the minute count is turned into a
                    // message only in pushCallInfo.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run () {
                            tollCount++;
                        }
                    };
                    timer = new Timer();
                    // The first run fires at the current time and then every 60000 ms. So
                    // tollCount is 1 as soon as talk starts and 3 after two and a half minutes,
                    // which means every started minute counts.
                    timer.schedule(task, new Date(System.currentTimeMillis()), 1*60*1000);
                }catch(Exception ignored){}
            }
            @Override public void Error(Object objGlobal, String errMsg) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(errMsg));
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The caller's profile is fetched by UserUnid to fill the ring panel's name and icon. On
     * failure only a toast is shown, and the panel keeps its default content.
     */
    private void CellQueryUserInfo(String UserUnid) {
        CellQueryUserInfoByUserUnidModel cellQueryUserInfoByUserUnidModel = new CellQueryUserInfoByUserUnidModel();
        cellQueryUserInfoByUserUnidModel.CellQueryUserInfoByUserUnid(UserUnid, new PortInterface() {
            @Override public void Success(Object objBackEntity) {
                try{
                    // The reply is cast to the query's result type, and any exception here or
                    // during loading is ignored.
                    CellQueryUserInfoByUserUnidBackEntity backModel = (CellQueryUserInfoByUserUnidBackEntity) objBackEntity;
                    UserIcon = backModel.UserIcon;
                    UserName = backModel.UserName;
                    // The name is set before the icon request, so it shows even if the image load
                    // fails.
                    txvRingUserName.setText(UserName);
                    //图像处理
                    Glide.with(CallUCCellActivity.this)
                            .load(UserIcon)
                            .asBitmap()
                            .placeholder(R.mipmap.main_tail_self_normal)
                            .error(R.mipmap.main_tail_self_normal)
                            .override(android.R.attr.width, android.R.attr.width)
                            .into(new BitmapImageViewTarget(imvRingUserIcon) {
                                // The icon is placed directly into the view. The same default
                                // image is used as the placeholder while loading and as the
                                // fallback on error.
                                @Override
                                protected void setResource(Bitmap resource) {
                                    imvRingUserIcon.setImageBitmap(resource);
                                }
                            });
                }catch(Exception ignored){}
            }
            @Override public void Error(Object objGlobal, String errMsg) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(errMsg));
            }
        });
    }
    /******************
     * Other
     ******************/
    private void SafeUIFinish() {
        // SafeUIFinish posts finish to the UI thread, so engine callbacks and receiver handlers on
        // any thread can close the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
    //推送
    protected void pushCallInfo() {
        // Called only from onDestroy when tollCount is above zero. It tells another receiver in
        // this app how many minutes the call lasted.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.nonechat.letstalk.CellMainBroadcastReceiver");
        // Setting the package limits delivery to receivers inside this application.
        broadcastIntent.setPackage(XApp.getInstance().getPackageName());
        // The message embeds tollCount as the number of minutes; for example, a tollCount of 3
        // reports a 3-minute call.
        broadcastIntent.putExtra("pushCallInfo","您本次通话"+tollCount+"分钟，恭喜您又赚了一桶金币，分享赚得更多");
        XApp.getInstance().sendBroadcast(broadcastIntent);
    }
}
