/*
 * Runs the answering side of a paid video call. onCreate reads the call details from the launch
 * intent, starts CallAMCellPushSerice and registers a receiver for its broadcasts, then asks the
 * server to initialize the call and, on success, to dial. An "AMUserPick" push joins the RtcEngine
 * channel named by CallUnid. The remote user's first decoded video frame reports the talk to the
 * server and starts a per-minute counter. Any hang-up path calls finish(), and onDestroy stops the
 * counter, reports the minutes if there are any, unregisters the receiver, stops the service and
 * tears down the engine.
 */
package com.by.qiangliao.oper.cell.call.am.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCallInitializeBackEntity;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCallInitializeModel;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCellCallTalkModel;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCellCancelModel;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCellDialModel;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCellHangModel;
import com.by.qiangliao.oper.cell.call.am.service.CallAMCellPushEntity;
import com.by.qiangliao.oper.cell.call.am.service.CallAMCellPushSerice;
import com.by.qiangliao.univ.StringUtils;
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
 * Each screen instance handles one call; the fields below hold that call's identifiers, and all
 * server calls after initialization send UserUnid, CellUnid and CallUnid together.
 */
public class CallAMCellActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "CallAMCellActivity";
    FrameLayout fmlTalkUserShow, fmlTalkCellShow;
    LinearLayout lnlTalkOption;
    TextView txvTalkOptionAccept, txvTalkOptionHang;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it only receives pushes
     * while this screen exists.
     */
    public CallAMCellBroadcastReceiver mCallAMCellBroadcastReceiver;

    /**
     * Static, so it describes the class rather than one instance: onCreate sets it to true and
     * onDestroy sets it back to false.
     */
    public static boolean isInstantiated = false;
    /**
     * These start as empty strings but are overwritten in onCreate with getStringExtra results,
     * which are null for any extra the launcher did not supply.
     */
    public String UserUnid = "";
    public String CellUnid = "";
    public String CallUnid = "";
    public String UserName = "";
    public String UserIcon = "";
    public String CallPrice = "";

    /**
     * Stays null until the first successful talk report; AMCellCallTalk checks it so a repeated
     * report does not start a second counter.
     */
    Timer timer;
    /**
     * Counts started minutes: it is incremented by the timer thread and read in onDestroy and
     * pushCallInfo.
     */
    int tollCount = 0;

    private void Widget_Bind_Variable() {
        fmlTalkUserShow = (FrameLayout) findViewById(R.id.fmlTalkUserShow);
        fmlTalkCellShow = (FrameLayout) findViewById(R.id.fmlTalkCellShow);
        lnlTalkOption = (LinearLayout) findViewById(R.id.lnlTalkOption);

        txvTalkOptionHang = (TextView) findViewById(R.id.txvTalkOptionHang);
    }

    private RtcEngine mAgoraEngine;
    private final IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {
        // Engine callbacks arrive off the UI thread, so view work and finish() are posted through
        // runOnUiThread.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Agora_InitRemote(uid);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {


        }

        // When the remote side leaves the channel for any reason, the screen closes, which runs
        // the normal onDestroy cleanup and minute report.
        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    /**
     * Reached only from the "AMUserPick" push. It creates the engine, shows the local camera in
     * fmlTalkCellShow and joins the channel whose name is CallUnid. The uid comes from
     * XApp.CellUnid, not the CellUnid extra, and must parse as an int. Otherwise Integer.parseInt
     * throws, and the receiver's catch swallows the exception, so the channel is never joined.
     */
    private void Agora_InitLocal() {
        mAgoraEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mAgoraEventHandler);
        mAgoraEngine.enableVideo();
        mAgoraEngine.setVideoProfile(33, false);
        SurfaceView sfvCell = RtcEngine.CreateRendererView(getBaseContext());
        // Puts the local preview surface above the remote video surface when both are shown.
        sfvCell.setZOrderMediaOverlay(true);
        fmlTalkCellShow.addView(sfvCell);
        mAgoraEngine.setupLocalVideo(new VideoCanvas(sfvCell, 3, Integer.parseInt(XApp.CellUnid)));

        mAgoraEngine.startPreview();
        // The same parsed id is used for the local canvas and the channel uid so the engine ties
        // this preview to the joined user.
        mAgoraEngine.joinChannel(null, CallUnid, "Extra Optional Data", Integer.parseInt(XApp.CellUnid));
    }

    /**
     * Runs once the remote user's first frame is decoded. The talk report is sent here rather than
     * on pickup, so billing only starts after video actually flows.
     */
    private void Agora_InitRemote(int uid) {

        mAgoraEngine.enableVideo();
        mAgoraEngine.setVideoProfile(20, false);
        SurfaceView sfvUser = RtcEngine.CreateRendererView(getBaseContext());
        fmlTalkUserShow.addView(sfvUser);
        mAgoraEngine.setupRemoteVideo(new VideoCanvas(sfvUser, 3, uid));


        // Its success callback is what starts the minute counter.
        AMCellCallTalk();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_amcell);

        Widget_Bind_Variable();

        // The flag is set before the extras are read and the service started, so it is already
        // true while the rest of the setup runs.
        isInstantiated = true;
        Intent intent4Activity = getIntent();
        this.UserUnid = intent4Activity.getStringExtra("UserUnid");
        this.CellUnid = intent4Activity.getStringExtra("CellUnid");
        this.CallUnid = intent4Activity.getStringExtra("CallUnid");
        this.UserName = intent4Activity.getStringExtra("UserName");
        this.UserIcon = intent4Activity.getStringExtra("UserIcon");
        this.CallPrice = intent4Activity.getStringExtra("CallPrice");

        // The service is started before the receiver is registered. It is stopped again in
        // onDestroy, so its lifetime follows this screen.
        Intent intent4CallAMCellPushService = new Intent(this, CallAMCellPushSerice.class);
        startService(intent4CallAMCellPushService);

        this.mCallAMCellBroadcastReceiver = new CallAMCellBroadcastReceiver();
        IntentFilter intentFilter4CallAMCellBroadcastReceiver = new IntentFilter();
        intentFilter4CallAMCellBroadcastReceiver.addAction(CallAMCellBroadcastReceiver.ACTION_NAME);
        // Passing XApp.BroadcastPermission means only senders holding that permission can deliver
        // to this receiver.
        registerReceiver(mCallAMCellBroadcastReceiver, intentFilter4CallAMCellBroadcastReceiver, XApp.BroadcastPermission, null);


        // "NO" marks the first attempt; the qualification dialog retries with "YES".
        AMCallInitialize("NO");

    }

    /**
     * Cleanup is split into two try blocks, so a failure in receiver or service cleanup cannot
     * stop the engine teardown. If the call was never picked up, mAgoraEngine is still null,
     * leaveChannel throws, and the catch lets super.onDestroy still run.
     */
    @Override
    protected void onDestroy() {
        isInstantiated = false;
        try {
            if (timer != null) {
                timer.cancel();
            }
            // The report is sent only if the counter fired at least once, i.e. the talk report
            // succeeded.
            if (tollCount > 0) {
                pushCallInfo();
            }
            unregisterReceiver(mCallAMCellBroadcastReceiver);
            Intent intent4CallAMCellPushService = new Intent(this, CallAMCellPushSerice.class);
            stopService(intent4CallAMCellPushService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mAgoraEngine.leaveChannel();
            mAgoraEngine = null;
            RtcEngine.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Sends the hang-up to the server; both success and error close the screen.
     */
    public void txvTalkOptionHang_onclick(View v) {
        AMCellHang();
    }

    /**
     * On success the server's CallUnid replaces the one from the intent before dialing, so all
     * later calls and the RtcEngine channel use the server's value. Errors are sorted by CalcFlag,
     * and every branch except the first-time qualification dialog ends the screen.
     */
    private void AMCallInitialize(final String isAgain) {
        AMCallInitializeModel amCallInitializeModel = new AMCallInitializeModel();
        amCallInitializeModel.AMCallInitialize(this.UserUnid, XApp.CellUnid, this.CallUnid, this.UserName, this.UserIcon, this.CallPrice, isAgain, new PortInterface() {
            @Override
            public void Success(Object backObject) {
                try {
                    AMCallInitializeBackEntity amCallInitializeBackEntity = (AMCallInitializeBackEntity) backObject;
                    // This must be assigned before AMCellDial, which reads this.CallUnid.
                    CallUnid = amCallInitializeBackEntity.CallUnid;

                    AMCellDial();
                } catch (Exception ex) {
                }
            }

            @Override
            public void Error(Object backObject, String errText) {
                try {
                    AMCallInitializeBackEntity amCallInitializeBackEntity = (AMCallInitializeBackEntity) backObject;
                    // This is the only recoverable failure. "继续" retries the whole initialization
                    // with isAgain "YES", while "取消" closes the screen.
                    if (amCallInitializeBackEntity != null && StringUtils.isEquals(amCallInitializeBackEntity.CalcFlag, "#FAILURE#$FirstHaveNoQualifications$")) {
                        try {
                            AlertDialog.Builder alert = new AlertDialog.Builder(CallAMCellActivity.this);
                            alert.setTitle("提示");
                            alert.setMessage(XText.PartTextByDollar(amCallInitializeBackEntity.CalcMemo));
                            alert.setIcon(R.mipmap.ic_launcher);
                            alert.setPositiveButton("继续", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A retry can raise the same dialog again if the server
                                    // returns the same flag.
                                    AMCallInitialize("YES");
                                }
                            });
                            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // 实现退出功能
                                    dialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    });
                                }
                            });
                            AlertDialog dialog = alert.create();
                            dialog.show();

                        } catch (Exception e) {
                        }

                    } else if (amCallInitializeBackEntity != null && StringUtils.isEquals(amCallInitializeBackEntity.CalcFlag, "#FAILURE#$HaveNoQualifications$")) {
                        // The other two named flags, and any unknown flag, show the server's
                        // CalcMemo text and close the screen.
                        XApp.Toast(XText.PartTextByDollar(amCallInitializeBackEntity.CalcMemo));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });


                    } else if (amCallInitializeBackEntity != null && StringUtils.isEquals(amCallInitializeBackEntity.CalcFlag, "#FAILURE#$NotCertified$")) {
                        XApp.Toast(XText.PartTextByDollar(amCallInitializeBackEntity.CalcMemo));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        // With no back entity, the raw errText is shown through the NoFlag variant
                        // instead of CalcMemo.
                        XApp.Toast(amCallInitializeBackEntity == null ? XText.PartTextByDollar_NoFlag(errText) : XText.PartTextByDollar(amCallInitializeBackEntity.CalcMemo));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }


                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * Success has no local effect; the call proceeds when the "AMUserPick" push arrives. An error
     * only shows a toast and leaves the screen open.
     */
    private void AMCellDial() {
        AMCellDialModel amCellDialModel = new AMCellDialModel();
        amCellDialModel.AMCellDial(this.UserUnid, this.CellUnid, this.CallUnid, new PortInterface() {
            @Override
            public void Success(Object o) {

            }

            @Override
            public void Error(Object o, String errText) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(errText));
            }
        });
    }

    /**
     * Same pattern as AMCellHang: both outcomes close the screen, and an error also toasts
     * errText.
     */
    private void AMCellCancel() {
        AMCellCancelModel amCellCancelModel = new AMCellCancelModel();

        amCellCancelModel.AMCellCancel(this.UserUnid, this.CellUnid, this.CallUnid, new PortInterface() {
            @Override
            public void Success(Object backObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void Error(Object backObject, String errText) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                XApp.Toast(XText.PartTextByDollar_NoFlag(errText));
            }
        });

    }

    /**
     * The screen closes whatever the server answers, so a failed hang-up still ends the local call
     * and triggers onDestroy's cleanup.
     */
    private void AMCellHang() {

        AMCellHangModel amCellHangModel = new AMCellHangModel();
        amCellHangModel.AMCellHang(this.UserUnid, this.CellUnid, this.CallUnid, new PortInterface() {
            @Override
            public void Success(Object backObject) {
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
            public void Error(Object backObject, String errText) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                XApp.Toast(XText.PartTextByDollar_NoFlag(errText));
            }
        });

    }

    /**
     * Can be reached again if onFirstRemoteVideoDecoded fires again. The timer check keeps the
     * minute count running instead of restarting it.
     */
    private void AMCellCallTalk() {

        AMCellCallTalkModel amCellCallTalkModel = new AMCellCallTalkModel();
        amCellCallTalkModel.AMCellCallTalk(this.UserUnid, this.CellUnid, this.CallUnid, new PortInterface() {
            @Override
            public void Success(Object backObject) {
                try {

                    // 再次接通时沿用已在计时的计时器
                    if (timer != null) return;
                    TimerTask task = new TimerTask() {
                        public void run() {
                            tollCount += 1;
                        }
                    };
                    // The task first runs immediately, then every 60 000 ms. For example, a call
                    // lasting 2 min 30 s fires at 0, 1 and 2 minutes, so tollCount ends at 3: each
                    // started minute counts as a whole one.
                    timer = new Timer();

                    // 计划任务：立即执行任务，每次间隔1分钟执行一次task
                    timer.schedule(task, new Date(System.currentTimeMillis()), 1000 * 60);
                } catch (Exception ex) {
                }
            }

            @Override
            public void Error(Object backObject, String errText) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(errText));
            }
        });

    }

    /**
     * Broadcasts the minute count through the application context, so the message still goes out
     * while this activity is being destroyed. The receiving action belongs to another screen's
     * receiver.
     */
    protected void pushCallInfo() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.nonechat.letstalk.CellMainBroadcastReceiver");
        // The message states the number of minutes talked and congratulates the user on the coins
        // earned.
        broadcastIntent.putExtra("pushCallInfo", "您本次通话" + tollCount + "分钟，恭喜您又赚了一桶金币，分享赚得更多");
        XApp.getInstance().sendBroadcast(broadcastIntent);

    }

    /**
     * Inner non-static class, so it can call this activity's methods directly. It is registered
     * dynamically in onCreate rather than declared statically.
     */
    public class CallAMCellBroadcastReceiver extends BroadcastReceiver {

        /**
         * This must match the action the push service broadcasts. It is also the only action in
         * the filter registered in onCreate.
         */
        public final static String ACTION_NAME = "com.nonechat.letstalk.CallAMCellBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Null extras, or a null Sign after parsing, throw inside the try. The exception
                // is caught and printed, and the push is ignored.
                String pushJson = intent.getExtras().getString("PushJson");
                CallAMCellPushEntity callAMCellPushEntity = new CallAMCellPushEntity();
                callAMCellPushEntity.Json2Object(pushJson);

                // Only "AMUserPick" continues the call. The four other listed signs show a short
                // reason and close the screen, and any unlisted sign is ignored.
                if (callAMCellPushEntity.Sign.equals("AMUserPick")) {
                    Agora_InitLocal();
                } else if (callAMCellPushEntity.Sign.equals("AMUserHang")) {
                    XApp.ShowText("用户挂断");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else if (callAMCellPushEntity.Sign.equals("TaskAbolish")) {
                    XApp.ShowText("用户取消");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else if (callAMCellPushEntity.Sign.equals("CallSystemError")) {
                    XApp.ShowText("服务端强退");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else if (callAMCellPushEntity.Sign.equals("CoinLack")) {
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
}
