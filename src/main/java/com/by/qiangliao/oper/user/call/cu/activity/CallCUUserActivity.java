/*
 * Shows an incoming video call in two stages: a ring panel with the caller cell's name, icon and
 * the default ringtone, then a talk panel with local and remote video through the Agora RTC
 * engine. onCreate starts CallCUUserPushService, registers a receiver for push broadcasts, reads
 * the call, user and cell IDs from the launching intent, queries the cell info and starts ringing.
 * Accepting sends a pick request. On success it switches to the talk panel and joins the Agora
 * channel named by CallUnid, and the first decoded remote frame adds the remote view and reports
 * the talk to the server. Reject, hang-up, pick and talk errors, several push signs and the remote
 * user going offline all end in finish(). onDestroy then stops the ringtone, receiver, service and
 * engine.
 */
package com.by.qiangliao.oper.user.call.cu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.by.qiangliao.oper.user.call.cu.entity.port.CUUserCallTalkModel;
import com.by.qiangliao.oper.user.call.cu.entity.port.CUUserHangModel;
import com.by.qiangliao.oper.user.call.cu.entity.port.CUUserPickModel;
import com.by.qiangliao.oper.user.call.cu.entity.port.CUUserRejectModel;
import com.by.qiangliao.oper.user.call.cu.entity.port.UserQueryCellInfoByCellUnidBackEntity;
import com.by.qiangliao.oper.user.call.cu.entity.port.UserQueryCellInfoByCellUnidModel;
import com.by.qiangliao.oper.user.call.cu.service.CallCUUserPushEntity;
import com.by.qiangliao.oper.user.call.cu.service.CallCUUserPushService;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class CallCUUserActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "CallCUUserActivity";

    /**
     * Static, so it is shared by every instance in the process: set true in onCreate and reset in
     * onDestroy after the receiver is unregistered.
     */
    public static boolean isInstantiated=false;  //是否已经实例化了
    
    /**
     * UserUnid must parse as an int, because InitLocal uses it as both the local video uid and the
     * Agora join uid.
     */
    public  String UserUnid = "";
    public  String CellUnid = "";
    /**
     * CellName and CellIcon are not passed in the intent; they are filled only when
     * UserQueryCellInfo succeeds.
     */
    public  String CellName = "";
    public  String CellIcon = "";
    public  String CallUnid = "";

    LinearLayout lnlRing;
    ImageView imvRingCellIcon;
    TextView txvRingCellName;
    TextView txvRingPickHint;
    LinearLayout lnlRingOption;
    TextView txvRingOptionAccept;
    TextView txvRingOptionReject;

    RelativeLayout rllTalk;
    FrameLayout fmlTalkUserShow;
    FrameLayout fmlTalkCellShow;
    LinearLayout lnlTalkOption;
    TextView txvTalkOptionHang;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; it also
     * resolves the ringtone, so it must run before RotaRing calls rt.play().
     */
    private void Widget_Bind_Variable() {
        lnlRing       =  (LinearLayout) findViewById(R.id.lnlRing);
        imvRingCellIcon =  (ImageView)  findViewById(R.id.imvRingCellIcon);
        txvRingCellName =  (TextView)   findViewById(R.id.txvRingCellName);
        txvRingPickHint =  (TextView)   findViewById(R.id.txvRingDialHint);
        lnlRingOption =  (LinearLayout) findViewById(R.id.lnlRingOption);
        txvRingOptionAccept =  (TextView) findViewById(R.id.txvRingOptionAccept);
        txvRingOptionReject =  (TextView) findViewById(R.id.txvRingOptionReject);

        rllTalk       =  (RelativeLayout) findViewById(R.id.rllTalk);
        fmlTalkUserShow =  (FrameLayout) findViewById(R.id.fmlTalkUserShow);
        fmlTalkCellShow =  (FrameLayout) findViewById(R.id.fmlTalkCellShow);
        lnlTalkOption =  (LinearLayout) findViewById(R.id.lnlTalkOption);
        txvTalkOptionHang =  (TextView) findViewById(R.id.txvTalkOptionHang);

        Uri RtUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Kept in a field so that RotaTalk and onDestroy stop the same Ringtone instance that
        // RotaRing started.
        rt = RingtoneManager.getRingtone(getApplicationContext(), RtUri);
    }

    /**
     * Accept is disabled before the pick request so a second tap cannot send another pick while
     * one is pending. It is never re-enabled, because success hides the ring panel and failure
     * finishes the activity.
     */
    public void txvRingOptionAccept_onClick(View view){
        //接通电话
        txvRingOptionAccept.setEnabled(false);
        CUUserPick();
    }

    /**
     * Reject finishes the activity whether the server request succeeds or fails; only failure adds
     * a toast.
     */
    public void txvRingOptionReject_onClick(View view){
        //终断电话
        CUUserReject();
    }
    /**
     * Hang-up behaves like reject: the activity finishes on both outcomes, and onDestroy then
     * leaves the Agora channel.
     */
    public void txvTalkOptionHang_onclick(View view){
        //通话结束
        CUUserHang();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_cuuser);

        Widget_Bind_Variable();

        isInstantiated = true;

        //----------------------------------------------------------
        //启动推送器的后台服务
        Intent intent4CallCUUserPushService = new Intent(this, CallCUUserPushService.class);
        // Started here and stopped in onDestroy, so the service's lifetime follows this screen.
        startService(intent4CallCUUserPushService);

        //----------------------------------------------------------
        //启动广播接收器监听
        callCUUserBroadcastReceiver = new CallCUUserBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CallCUUserActivity.CallCUUserBroadcastReceiver.ACTION_NAME);
        // Passing XApp.BroadcastPermission means only senders holding that permission can deliver
        // ACTION_NAME broadcasts; the same receiver object must later be passed to
        // unregisterReceiver.
        registerReceiver(callCUUserBroadcastReceiver, intentFilter, XApp.BroadcastPermission, null);



      //----------------------------------------------------------
        //初始化各类信息

        Intent intent1 = getIntent();
        // A missing extra leaves the field null; CallUnid is later the Agora channel name and
        // UserUnid is parsed as the uid.
        CallUnid = intent1.getStringExtra("CallUnid");
        UserUnid = intent1.getStringExtra("UserUnid");
        CellUnid = intent1.getStringExtra("CellUnid");

        // The lookup is asynchronous, so ringing starts at once and the ring panel stays without a
        // name or icon until Success fills them in.
        UserQueryCellInfo(CellUnid);

        RotaRing();
    }

    @Override
    protected void onDestroy() {
        Log.d(TYPE_NAME, "onDestroy");

        // Teardown uses two try blocks so that a failure in the receiver and service steps does
        // not skip releasing the engine, and the reverse. If the call was never accepted,
        // mAgoraEngine is still null, so leaveChannel throws and the catch skips the rest of the
        // second block.
        try {
            //----------------------------------------------------------
            //铃声停止响起
            rt.stop();

            //----------------------------------------------------------
            // 取消广播
            unregisterReceiver(callCUUserBroadcastReceiver);
            isInstantiated=false;

            //----------------------------------------------------------
            Intent intent4CallCUUserPushService = new Intent(this, CallCUUserPushService.class);
            stopService(intent4CallCUUserPushService);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //----------------------------------------------------------
            mAgoraEngine.leaveChannel();
            //----------------------------------------------------------
            mAgoraEngine = null;
            // The field is cleared before the static destroy, so this activity holds no reference
            // to the released engine.
            RtcEngine.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    ///==================================================================================
    ///电话
    private RtcEngine mAgoraEngine;
    /**
     * View work from the engine callbacks is posted with runOnUiThread. A remote user going
     * offline for any reason ends the screen through SafeUIFinish, and a remote user joining does
     * nothing until its first video frame is decoded.
     */
    private final IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InitRemote(uid);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            SafeUIFinish();
        }


        @Override
        public void onUserJoined(int uid, int elapsed) {
        }

    };


    /**
     * Runs on the UI thread only after a successful pick: it creates the engine, enables video,
     * shows the local preview and joins the channel. A non-numeric UserUnid makes both
     * Integer.parseInt calls throw NumberFormatException.
     */
    private void InitLocal() {
        //初始化声网引擎,并且加载本地采集的视频
        mAgoraEngine = RtcEngine.create(getBaseContext(),
                getString(R.string.agora_app_id),
                mAgoraEventHandler);
        mAgoraEngine.enableVideo();//激活视频模块
        mAgoraEngine.setVideoProfile(33, false);//设定本地视频的格式
        SurfaceView sfvUser = RtcEngine.CreateRendererView(getBaseContext());
        // Putting the local preview's surface in the media-overlay layer draws it above the remote
        // surface that InitRemote adds later.
        sfvUser.setZOrderMediaOverlay(true);
        fmlTalkUserShow.addView(sfvUser);
        mAgoraEngine.setupLocalVideo(new VideoCanvas(sfvUser,
                3,
                Integer.parseInt(UserUnid)));
        mAgoraEngine.startPreview();
        //开启采集并且进房
        mAgoraEngine.joinChannel(null,
                CallUnid,
                "Extra Optional Data",
                Integer.parseInt(UserUnid));

    }

    /**
     * Called from onFirstRemoteVideoDecoded with the remote uid: it enables video and sets a
     * profile again, then attaches a new SurfaceView bound to that uid.
     */
    private void InitRemote(int uid) {
        mAgoraEngine.enableVideo();//激活视频模块
        mAgoraEngine.setVideoProfile(20, false);//设定视频的格式

        SurfaceView sfvCell = RtcEngine.CreateRendererView(getBaseContext());
        fmlTalkCellShow.addView(sfvCell);

        mAgoraEngine.setupRemoteVideo(new VideoCanvas(sfvCell,
                3,
                uid));
        //--------------------------------------------------------------------------------------
        CUUserCallTalk();
    }




    ///==================================================================================
    ///来电铃声
    Ringtone rt = null;

    /**
     * Ring state: the ring panel is visible, the talk panel is INVISIBLE (hidden but still laid
     * out), and the ringtone plays.
     */
    private void RotaRing() {
        lnlRing.setVisibility(View.VISIBLE);
        rllTalk.setVisibility(View.INVISIBLE);
        rt.play();
    }

    /**
     * The reverse of RotaRing; stopping the ringtone here ends ringing as soon as the call is
     * picked, before the engine starts.
     */
    private void RotaTalk() {
        lnlRing.setVisibility(View.INVISIBLE);
        rllTalk.setVisibility(View.VISIBLE);
        rt.stop();
    }

    /**
     * The engine is created only inside Success, so a failed pick never starts video; on Error,
     * the server message is toasted and the screen closes.
     */
    private void CUUserPick() {
        CUUserPickModel cuUserPickModel = new CUUserPickModel();
        cuUserPickModel.CUUserPick(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RotaTalk();
                            InitLocal();
                        }
                    });
                } catch (Exception ex) {

                }
            }

            @Override
            public void Error(Object object, String message) {
                // Every port error in this activity is toasted after passing through
                // XText.PartTextByDollar_NoFlag.
                XApp.Toast(XText.PartTextByDollar_NoFlag(message));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });

    }

    private void CUUserReject() {
        CUUserRejectModel cuUserRejectModel = new CUUserRejectModel();
        cuUserRejectModel.CUUserReject(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (Exception ex) {

                }
            }

            @Override
            public void Error(Object object, String message) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(message));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    private void CUUserHang() {
        CUUserHangModel cuUserHangModel = new CUUserHangModel();
        cuUserHangModel.CUUserHang(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                } catch (Exception ex) {

                }
            }

            @Override
            public void Error(Object object, String message) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(message));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }


    /**
     * Only failure has an effect here: a failed talk report toasts and ends the call, while
     * success changes nothing.
     */
    private void CUUserCallTalk() {
        CUUserCallTalkModel cuUserCallTalkModel = new CUUserCallTalkModel();
        cuUserCallTalkModel.CUUserCallTalk(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                try {

                } catch (Exception ex) {

                }
            }

            @Override
            public void Error(Object object, String message) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(message));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }



    ///==================================================================================
    ///Cell数据
    private void UserQueryCellInfo(String CellUnid){
        // A failed lookup only toasts; the call screen stays open without the cell's name or icon.
        // Any exception inside Success, such as a failed cast, is caught and ignored.
        UserQueryCellInfoByCellUnidModel userQueryCellInfoByCellUnidModel = new UserQueryCellInfoByCellUnidModel();
        userQueryCellInfoByCellUnidModel.UserQueryCellInfoByCellUnid(CellUnid,new PortInterface(){
            @Override
            public void Success(Object object) {
                try{
                    UserQueryCellInfoByCellUnidBackEntity userQueryCellInfoByCellUnidBackEntity = (UserQueryCellInfoByCellUnidBackEntity)object ;
                    CellName = userQueryCellInfoByCellUnidBackEntity.CellName;
                    CellIcon = userQueryCellInfoByCellUnidBackEntity.CellIcon;

                    txvRingCellName.setText(CellName);
                    // Glide decodes the icon as a Bitmap and shows main_tail_self_normal both
                    // while loading and on failure. The custom target puts the result into
                    // imvRingCellIcon.
                    Glide.with(CallCUUserActivity.this).load(CellIcon).asBitmap().placeholder(R.mipmap.main_tail_self_normal)
                            .error(R.mipmap.main_tail_self_normal)
                            .override(android.R.attr.width, android.R.attr.width).into(new BitmapImageViewTarget(imvRingCellIcon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imvRingCellIcon.setImageBitmap(resource);
                        }
                    });
                }catch(Exception ex) {

                }
            }

            @Override
            public void Error(Object object, String message){
                XApp.Toast(XText.PartTextByDollar_NoFlag(message));
            }
        });
    }
    
    ///==================================================================================
    ///广播机制
    public CallCUUserBroadcastReceiver callCUUserBroadcastReceiver;

    /**
     * An inner class, so it can call finish and runOnUiThread on its activity. It decodes the
     * PushJson extra into a CallCUUserPushEntity and acts on the Sign field.
     */
    public class CallCUUserBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_NAME = "com.lawyer.letstalk.CallCUUserBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras makes bundle null and throws here; the catch below
                // only prints the trace.
                Bundle bundle = intent.getExtras();
                String PushJson = bundle.getString("PushJson");

                CallCUUserPushEntity callCUUserPushEntity = new CallCUUserPushEntity();
                callCUUserPushEntity.Json2Object(PushJson);

                // Hello is accepted and ignored, and unknown signs are ignored as well. The two
                // cell signs close the screen through SafeUIFinish, and the last two post finish
                // directly; each of these four first shows its notice through XApp.ShowText.
                if (callCUUserPushEntity.Sign.equals("Hello")) {

                } else if (callCUUserPushEntity.Sign.equals("CUCellHang")) {
                    XApp.ShowText("主播挂断");
                    SafeUIFinish();
                } else if (callCUUserPushEntity.Sign.equals("CUCellCancel")) {
                    XApp.ShowText("主播取消");
                    SafeUIFinish();
                } else if(callCUUserPushEntity.Sign.equals("CallSystemError")) {
                    XApp.ShowText("服务端强退");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }else if(callCUUserPushEntity.Sign.equals("CoinLack")){
                    XApp.ShowText("对方余额不足");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Posts finish to the UI thread, so it can be called from engine or broadcast callbacks on any
     * thread.
     */
    private  void SafeUIFinish(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

}
