/*
 * Runs a video call for the signed-in user in one activity: creation registers a call task with
 * the server, shows the ringing web page and plays the default ringtone while waiting. The task id
 * returned by AMIncreaseTask becomes CallUnid, and an AMCellDial broadcast supplies CellUnid.
 * AMUserPick then switches to the talk panel and joins an Agora channel named by CallUnid. When
 * the first remote video frame is decoded, the remote view is attached and AMUserCallTalk reports
 * the talk. Every server error, hang-up or push-driven stop ends in finish(), and onDestroy
 * releases the receiver, the push service, the engine and the ringtone.
 */
package com.by.qiangliao.oper.user.call.am.activity;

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
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.user.call.am.entity.port.AMDecreaseTaskModel;
import com.by.qiangliao.oper.user.call.am.entity.port.AMIncreaseTaskBackEntity;
import com.by.qiangliao.oper.user.call.am.entity.port.AMIncreaseTaskModel;
import com.by.qiangliao.oper.user.call.am.entity.port.AMUserCallTalkModel;
import com.by.qiangliao.oper.user.call.am.entity.port.AMUserHangModel;
import com.by.qiangliao.oper.user.call.am.entity.port.AMUserPickModel;
import com.by.qiangliao.oper.user.call.am.service.CallAMUserPushEntity;
import com.by.qiangliao.oper.user.call.am.service.CallAMUserPushService;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class CallAMUserActivity extends AppCompatActivity {

    /**
     * Set true in onCreate and false in onDestroy, so it is true only while an instance is between
     * those two callbacks.
     */
    public static boolean isInstantiated = false;
    public static final String TYPE_NAME = "CallAMUserActivity";

    /**
     * Created and registered in onCreate and unregistered in onDestroy; the inner class writes
     * CellUnid and calls AMUserPick on this instance.
     */
    public CallAMUserBroadcastReceiver callAMUserBroadcastReceiver;



    LinearLayout lnlAsk;
    WebView wbwAskSitepage;

    LinearLayout lnlAskOption;
    TextView txvAskOptionConfirm;
    TextView txAskOptionCancel;

    LinearLayout lnlRing;
    WebView wbwRingSitepage;

    LinearLayout lnlRingOption;
    TextView txvRingOptionCancel;

    RelativeLayout rllTalk;
    FrameLayout fmlTalkCellShow;
    FrameLayout fmlTalkUserShow;

    LinearLayout lnlTalkOption;
    TextView txvTalkOptionHang;

    Ringtone rt;

    /**
     * Filled by the AMCellDial push before AMUserPick runs; the pick, hang and talk requests all
     * send it.
     */
    public String CellUnid = "";
    /**
     * Filled from the TaskUnid returned by AMIncreaseTask; it is sent with every later request and
     * used as the Agora channel name in InitLocal.
     */
    public String CallUnid = "";
    private RtcEngine mAgoraEngine;


    private void Widget_Bind_Variable() {

        lnlAsk = (LinearLayout) findViewById(R.id.lnlAsk);
        wbwAskSitepage = (WebView) findViewById(R.id.wbwAskSitepage);

        lnlAskOption = (LinearLayout) findViewById(R.id.lnlAskOption);
        txvAskOptionConfirm = (TextView) findViewById(R.id.txvAskOptionConfirm);
        txAskOptionCancel = (TextView) findViewById(R.id.txAskOptionCancel);

        lnlRing = (LinearLayout) findViewById(R.id.lnlRing);
        wbwRingSitepage = (WebView) findViewById(R.id.wbwRingSitepage);

        lnlRingOption = (LinearLayout) findViewById(R.id.lnlRingOption);
        txvRingOptionCancel = (TextView) findViewById(R.id.txvRingOptionCancel);

        rllTalk = (RelativeLayout) findViewById(R.id.rllTalk);
        fmlTalkCellShow = (FrameLayout) findViewById(R.id.fmlTalkCellShow);
        fmlTalkUserShow = (FrameLayout) findViewById(R.id.fmlTalkUserShow);

        lnlTalkOption = (LinearLayout) findViewById(R.id.lnlTalkOption);
        txvTalkOptionHang = (TextView) findViewById(R.id.txvTalkOptionHang);

        // The system default ringtone is loaded once here; AMIncreaseTask plays it, and pick,
        // decrease and onDestroy stop it.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        rt = RingtoneManager.getRingtone(getApplicationContext(), uri);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_amuser);

        // Views must be bound before Webkit_Init configures the two WebViews and before onCreate
        // sets panel visibility.
        Widget_Bind_Variable();
        Webkit_Init();

        isInstantiated = true;

        Intent intent4CallAMUserPushService = new Intent(this, CallAMUserPushService.class);
        startService(intent4CallAMUserPushService);

        callAMUserBroadcastReceiver = new CallAMUserBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CallAMUserBroadcastReceiver.ACTION_NAME);
        // Passing XApp.BroadcastPermission means only senders holding that permission reach the
        // receiver; with a null handler, onReceive runs on the main thread.
        registerReceiver(callAMUserBroadcastReceiver, intentFilter, XApp.BroadcastPermission, null);



        // The activity opens directly in the ringing state, with the ask panel hidden.
        lnlAsk.setVisibility(View.INVISIBLE);
        lnlRing.setVisibility(View.VISIBLE);

        String likeUrl = String.format(XApp.LetsMate + "Mate/MateCall.html");
        wbwRingSitepage.loadUrl(likeUrl);

        // Starting the task here means the ringtone plays and CallUnid is set without any user
        // action.
        AMIncreaseTask();

    }

    @Override
    protected void onDestroy() {
        isInstantiated = false;

        // Unregistering and stopping the service share one try, and engine cleanup sits in a
        // second try, so a failure in the first step cannot skip releasing the engine or the
        // ringtone.
        try {
            unregisterReceiver(callAMUserBroadcastReceiver);
            Intent intent4CallAMUserPushService = new Intent(CallAMUserActivity.this, CallAMUserPushService.class);
            stopService(intent4CallAMUserPushService);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (mAgoraEngine != null) {
                // The channel is left before RtcEngine.destroy() releases the engine; the field is
                // nulled so no later path reuses the destroyed instance.
                mAgoraEngine.leaveChannel();
                mAgoraEngine = null;
                RtcEngine.destroy();
            }
            // This stops the ringtone even on paths such as the AMDecreaseTask error branch, which
            // finish without stopping it.
            rt.stop();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Both WebViews get JavaScript and an in-view client; the page-start and page-finish overrides
     * only call super.
     */
    private void Webkit_Init() {

        wbwAskSitepage.getSettings().setJavaScriptEnabled(true);
        wbwAskSitepage.setWebViewClient(new WebViewClient() {  //重载WebViewClient让所有的链接都在Webview内部打开而不是使用系统的浏览器
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        wbwRingSitepage.getSettings().setJavaScriptEnabled(true);
        wbwRingSitepage.setWebViewClient(new WebViewClient() {  //重载WebViewClient让所有的链接都在Webview内部打开而不是使用系统的浏览器
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }


    /**
     * Builds the local side of the call: the engine is created with mAgoraEventHandler, local
     * video is bound to a new SurfaceView, then preview starts and the channel is joined. The
     * numeric user id comes from Integer.parseInt(XApp.UserUnid), so a non-numeric id throws
     * NumberFormatException here, and nothing in this method catches it.
     */
    private void InitLocal() {

        mAgoraEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mAgoraEventHandler);

        mAgoraEngine.enableVideo();

        mAgoraEngine.setVideoProfile(33, false);

        SurfaceView sfvUser = RtcEngine.CreateRendererView(getBaseContext());
        // Both call views are SurfaceViews, and this flag keeps the local preview drawn above the
        // remote one.
        sfvUser.setZOrderMediaOverlay(true);
        fmlTalkUserShow.addView(sfvUser);
        mAgoraEngine.setupLocalVideo(new VideoCanvas(sfvUser, 3, Integer.parseInt(XApp.UserUnid)));

        mAgoraEngine.startPreview();
        // The channel name is CallUnid, so both parties meet only if they use the same task id;
        // the uid matches the one given to the local canvas.
        mAgoraEngine.joinChannel(null, CallUnid, "Extra Optional Data", Integer.parseInt(XApp.UserUnid));

    }

    /**
     * Runs on the UI thread from onFirstRemoteVideoDecoded with the remote party's uid. It adds
     * that party's surface to the cell frame, binds the remote stream to it, and then tells the
     * server that talking has started.
     */
    private void InitRemote(int uid) {

        mAgoraEngine.enableVideo();

        mAgoraEngine.setVideoProfile(20, false);

        SurfaceView sfvCell = RtcEngine.CreateRendererView(getBaseContext());
        fmlTalkCellShow.addView(sfvCell);
        mAgoraEngine.setupRemoteVideo(new VideoCanvas(sfvCell, 3, uid));

        AMUserCallTalk();

    }

    /**
     * Switches between the ringing panel and the talk panel by toggling visibility only; both
     * panels stay in the layout.
     */
    private void RotaRing() {

        lnlRing.setVisibility(View.VISIBLE);

        rllTalk.setVisibility(View.INVISIBLE);

    }

    private void RotaTalk() {

        lnlRing.setVisibility(View.INVISIBLE);

        rllTalk.setVisibility(View.VISIBLE);

    }


    /**
     * Hides the ask panel, shows ringing and starts a new call task, following the same path as
     * onCreate.
     */
    public void txvAskOptionConfirm_onClick(View view) {

        lnlAsk.setVisibility(View.INVISIBLE);
        lnlRing.setVisibility(View.VISIBLE);

        AMIncreaseTask();

    }

    /**
     * Both cancel handlers go through AMDecreaseTask, which closes the activity whether the server
     * call succeeds or fails.
     */
    public void txvAskOptionCancel_onClick(View view) {

        AMDecreaseTask();

    }

    public void txvRingOptionCancel_onClick(View view) {

        AMDecreaseTask();

    }

    /**
     * The hang button only sends the hang request; the engine and ringtone are released in
     * onDestroy once finish runs.
     */
    public void txvTalkOptionHang_onClick(View view) {

        AMUserHang();

    }


    /**
     * Registers the call task with the user's id, name and icon. On success, a result that is not
     * an AMIncreaseTaskBackEntity is ignored by the empty catch, so CallUnid keeps its old value,
     * but the ringtone still plays.
     */
    public void AMIncreaseTask() {

        AMIncreaseTaskModel amIncreaseTaskModel = new AMIncreaseTaskModel();

        amIncreaseTaskModel.AMIncreaseTask(XApp.UserUnid, XApp.UserName, XApp.UserIcon, new PortInterface() {
            @Override
            public void Success(Object object) {

                try {
                    AMIncreaseTaskBackEntity amIncreaseTaskBackEntity = (AMIncreaseTaskBackEntity) object;
                    CallUnid = amIncreaseTaskBackEntity.TaskUnid;
                }
                catch (Exception ex) {
                }

                rt.play();

            }

            @Override
            public void Error(Object object, String errMess) {

                try {
                    AMIncreaseTaskBackEntity amIncreaseTaskBackEntity = (AMIncreaseTaskBackEntity) object;

                    // The CalcFlag value "#FAILURE#$CoinLack$" picks the branch that broadcasts a
                    // low-balance notice before closing; any other error shows errMess as a toast.
                    // Both branches finish.
                    if (amIncreaseTaskBackEntity != null && StringUtils.isEquals(amIncreaseTaskBackEntity.CalcFlag, "#FAILURE#$CoinLack$")) {
                        pushCoinLackInfo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        XApp.Toast(XText.PartTextByDollar_NoFlag(errMess));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }
                catch (Exception ex) {
                }

            }
        });

    }

    /**
     * Withdraws the current task identified by CallUnid. Success stops the ringtone before
     * finishing on the UI thread; the error branch finishes without stopping it and leaves that to
     * onDestroy.
     */
    public void AMDecreaseTask() {

        AMDecreaseTaskModel amDecreaseTaskModel = new AMDecreaseTaskModel();

        amDecreaseTaskModel.AMDecreaseTask(CallUnid, new PortInterface() {
            @Override
            public void Success(Object object) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        rt.stop();
                        finish();
                    }
                });

            }

            @Override
            public void Error(Object object, String errMess) {

                XApp.Toast(XText.PartTextByDollar_NoFlag(errMess));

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
     * Runs after an AMCellDial push has set CellUnid. On success it swaps the ringing panel for
     * the talk panel, stops the ringtone and calls InitLocal to join the channel; on error it
     * toasts and closes.
     */
    public void AMUserPick() {

        AMUserPickModel amUserPickModel = new AMUserPickModel();

        amUserPickModel.AMUserPick(XApp.UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(final Object object) {

                lnlRing.setVisibility(View.INVISIBLE);
                rllTalk.setVisibility(View.VISIBLE);

                rt.stop();
                InitLocal();
            }

            @Override
            public void Error(final Object object, final String errMess) {

                XApp.Toast(XText.PartTextByDollar_NoFlag(errMess));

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
     * Reports the hang-up with all three ids and then closes the activity whether the request
     * succeeds or fails.
     */
    public void AMUserHang() {

        AMUserHangModel amUserHangModel = new AMUserHangModel();

        amUserHangModel.AMUserHang(XApp.UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(final Object object) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        finish();
                    }
                });
            }

            @Override
            public void Error(final Object object, final String errMess) {

                XApp.Toast(XText.PartTextByDollar_NoFlag(errMess));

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
     * Called once the remote video appears. Success is ignored and an error only shows a toast, so
     * the call goes on either way.
     */
    public void AMUserCallTalk() {

        AMUserCallTalkModel amUserCallTalkModel = new AMUserCallTalkModel();

        amUserCallTalkModel.AMUserCallTalk(XApp.UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(final Object object) {

            }

            @Override
            public void Error(final Object object, final String errMess) {

                XApp.Toast(XText.PartTextByDollar_NoFlag(errMess));

            }
        });

    }

    /**
     * Forwards engine events to the activity: the first decoded remote frame triggers InitRemote,
     * and a remote user going offline closes the call.
     */
    private final IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // The work is posted to the UI thread because InitRemote adds views to the layout.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //主播进行直播时，该方法回调
                    InitRemote(uid);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            //用户加入时该方法回调
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            //用户挂断时该方法回调
            finish();
        }
    };


    /**
     * Broadcasts a low-balance message through the application context; the "sign" extra names the
     * message kind, so a receiver can tell it apart from others sharing the action.
     */
    protected void pushCoinLackInfo() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.nonechat.letstalk.UserMainBroadcastReceiver");

        broadcastIntent.putExtra("pushCoinLackInfo", "亲，您当前余额不足了，快去充值吧");
        broadcastIntent.putExtra("sign", "pushCoinLackInfo");

        XApp.getInstance().sendBroadcast(broadcastIntent);
    }



    /**
     * A non-static inner class so it can update CellUnid and call AMUserPick and finish on the
     * enclosing activity.
     */
    public class CallAMUserBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_NAME = "com.lawyer.letstalk.CallAMUserBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extras bundle, missing PushJson or null Sign raises an exception that
                // the catch below prints, and no branch runs.
                String pushJson = intent.getExtras().getString("PushJson");

                CallAMUserPushEntity callAMUserPushEntity = new CallAMUserPushEntity();

                callAMUserPushEntity.Json2Object(pushJson);

                // Only the four listed signs are handled; any other value is ignored and the
                // activity stays open.
                if(callAMUserPushEntity.Sign.equals("AMCellDial")){
                    // CellUnid must be stored before AMUserPick, because the pick request sends
                    // it.
                    CellUnid = callAMUserPushEntity.CellUnid;
                    AMUserPick();
                }
                else if(callAMUserPushEntity.Sign.equals("AMCellHang")){

                    XApp.ShowText("主播挂断");
                    finish();
                }
                else if(callAMUserPushEntity.Sign.equals("CallSystemError")){

                    XApp.ShowText("服务端强退");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                else if(callAMUserPushEntity.Sign.equals("CoinLack")){

                    XApp.ShowText("余额不足");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


}
