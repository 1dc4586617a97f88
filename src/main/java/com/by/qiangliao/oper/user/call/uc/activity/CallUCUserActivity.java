/*
 * Runs the caller's side of a one-to-one video call: it rings the other party, waits for pushed
 * replies, then joins a video channel and shows both video streams. onCreate fills the ring screen
 * from the intent extras, starts CallUCUserPushService, registers a broadcast receiver and starts
 * a request chain. That chain is initialize, which stores CallUnid, then dial, which plays the
 * ringtone. A "UCCellPick" push switches to the talk screen and joins the channel; the first
 * decoded remote frame adds the remote view and reports talk start. Reject, hang-up, system-error
 * and low-balance pushes, the other side going offline, and cancel or hang-up by the user all end
 * in finish(), and onDestroy tears everything down.
 */
package com.by.qiangliao.oper.user.call.uc.activity;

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
import com.by.qiangliao.oper.user.call.uc.entity.port.UCCallInitializeBackEntity;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCCallInitializeModel;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCUserCallTalkModel;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCUserCancelModel;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCUserDialModel;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCUserHangModel;
import com.by.qiangliao.oper.user.call.uc.service.CallUCUserPushEntity;
import com.by.qiangliao.oper.user.call.uc.service.CallUCUserPushService;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class CallUCUserActivity extends AppCompatActivity {

    /**
     * Used as the log tag.
     */
    public static final String TYPE_NAME = "CallUCUserActivity";

    /**
     * Static flag that is true only between onCreate and onDestroy of an instance, so other code
     * can check whether a call screen is open without holding a reference to it.
     */
    public static boolean isInstantiated = false;

    LinearLayout lnlRing;
    ImageView imvRingCellIcon;
    TextView txvRingCellName;
    TextView txvRingDialHint;
    LinearLayout lnlRingOption;
    TextView txvRingOptionCancel;

    RelativeLayout rllTalk;
    FrameLayout fmlTalkCellShow;
    FrameLayout fmlTalkUserShow;
    LinearLayout lnlTalkOption;
    TextView txvTalkOptionHang;

    /**
     * Call identifiers shared by every request below. UserUnid is also parsed with
     * Integer.parseInt as the Agora uid, so it must hold a decimal int. CallUnid stays at its
     * initial value until the initialize request succeeds.
     */
    public String UserUnid = "";
    public String CellUnid = "";
    public String CellIcon = "";
    public String CellName = "";
    public String CallUnid = "";

    /**
     * Must run after setContentView, or every findViewById returns null.
     */
    private void Widget_Bind_Variable() {
        lnlRing = findViewById(R.id.lnlRing);
        imvRingCellIcon = findViewById(R.id.imvRingCellIcon);
        txvRingCellName = findViewById(R.id.txvRingCellName);
        txvRingDialHint = findViewById(R.id.txvRingDialHint);
        lnlRingOption = findViewById(R.id.lnlRingOption);
        txvRingOptionCancel = findViewById(R.id.txvRingOptionCancel);
        rllTalk = findViewById(R.id.rllTalk);
        fmlTalkCellShow = findViewById(R.id.fmlTalkCellShow);
        fmlTalkUserShow = findViewById(R.id.fmlTalkUserShow);
        lnlTalkOption = findViewById(R.id.lnlTalkOption);
        txvTalkOptionHang = findViewById(R.id.txvTalkOptionHang);

        // Loads the device's default ringtone once. It is played after a successful dial and
        // stopped on pickup and in onDestroy.
        Uri RtUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        rt = RingtoneManager.getRingtone(getApplicationContext(), RtUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TYPE_NAME, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_uc_user);
        isInstantiated = true;
        Widget_Bind_Variable();

        // Reads the call parties from the launching intent. A missing extra leaves the field null
        // rather than its initial empty value.
        Intent intent4Activity = getIntent();
        UserUnid = intent4Activity.getStringExtra("UserUnid");
        CellUnid = intent4Activity.getStringExtra("CellUnid");
        CellIcon = intent4Activity.getStringExtra("CellIcon");
        CellName = intent4Activity.getStringExtra("CellName");

        txvRingCellName.setText(CellName);

        Glide.with(this)
                .load(CellIcon)
                .asBitmap()
                .placeholder(R.mipmap.main_tail_self_normal)
                .error(R.mipmap.main_tail_self_normal)
                .override(android.R.attr.width, android.R.attr.width)
                .into(new BitmapImageViewTarget(imvRingCellIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imvRingCellIcon.setImageBitmap(resource);
                    }
                });

        // The push service is started before the receiver is registered. The receiver stops it
        // again only in onDestroy.
        Intent intent4CallUCUserPushService = new Intent(this, CallUCUserPushService.class);
        startService(intent4CallUCUserPushService);

        mCallUCUserBroadcastReceiver = new CallUCUserBroadcastReceiver();
        IntentFilter intentFilter4CallUCUserBroadcastReceiver = new IntentFilter();
        intentFilter4CallUCUserBroadcastReceiver.addAction(CallUCUserBroadcastReceiver.ACTION_NAME);
        // The broadcast permission restricts delivery to senders holding XApp.BroadcastPermission.
        // With a null scheduler, onReceive runs on the main thread, which lets it touch views
        // directly.
        registerReceiver(mCallUCUserBroadcastReceiver, intentFilter4CallUCUserBroadcastReceiver, XApp.BroadcastPermission, null);

        // Starts initialize, then dial. This runs only after the receiver exists, so a pickup or
        // reject push for this call cannot arrive unhandled.
        UCCallInitialize();
    }

    @Override
    protected void onDestroy() {
        // Stops the ringing in case the screen closes while still waiting for an answer.
        rt.stop();

        isInstantiated = false;

        // Kept in its own try so that a failed unregister still lets the engine teardown below
        // run.
        try {
            unregisterReceiver(mCallUCUserBroadcastReceiver);
            Intent intent4CallUCUserPushService = new Intent(CallUCUserActivity.this, CallUCUserPushService.class);
            stopService(intent4CallUCUserPushService);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // If the call was never picked up, mAgoraEngine is still null, so leaveChannel throws and
        // the catch absorbs it, skipping RtcEngine.destroy.
        try {
            mAgoraEngine.leaveChannel();
            mAgoraEngine = null;
            RtcEngine.destroy();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        super.onDestroy();
    }

    //======================================================================================================
    // region around - agora

    private RtcEngine mAgoraEngine; //声明通话对象

    /**
     * IRtcEngineEventHandler 是 Agora Rtc 相关的事件回调对象
     */
    private final IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {
        /**
         * 频道里有用户加入时，本地收到该用户信息回调事件
         * @param uid 加入用户的 uid
         * @param elapsed Time elapsed (ms) from the user calling joinChannel until this callback is triggered
         */
        @Override
        public void onUserJoined(int uid, int elapsed) {
            // 这里没有处理任何事件
        }

        /**
         * 首次接收到对方发来的视频流回调事件
         * @param uid 对方的 uid
         * @param width 经过解码处理后视频的宽度
         * @param height 经过解码处理后视频的高度
         * @param elapsed Time elapsed (ms) from the local user calling joinChannel until this callback is triggered
         */
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // Engine callbacks arrive off the main thread, so the remote view setup is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Agora_InitRemote(uid);
                }
            });
        }

        /**
         * 通话对方下线回调事件，关闭当前页面
         * @param uid 对方的 uid
         * @param reason Offline reason
         */
        @Override
        public void onUserOffline(final int uid, int reason) {
            // When the other party leaves the channel, finish() ends the screen, and onDestroy
            // then leaves the channel and destroys the engine.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    /**
     * 初始化 Agora Engine，即创建一个加入通话的客户端
     */
    private void Agora_InitLocal() throws Exception {
        // 传入 APPID，和事件回调对象 mAgoraEventHandler
        mAgoraEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mAgoraEventHandler);

        // Called from the receiver on a "UCCellPick" push. It throws NumberFormatException if
        // UserUnid is not an int, and the receiver's catch only logs it, leaving the talk screen
        // without video.
        mAgoraEngine.enableVideo(); // 允许视频输入

        // 本地视频配置
        mAgoraEngine.setVideoProfile(33, false);

        // 创建本地视频画布对象
        SurfaceView sfvLocal = RtcEngine.CreateRendererView(getBaseContext());
        // Puts the local preview surface above the remote SurfaceView in the same window, so the
        // caller's own image stays visible over the other party's video.
        sfvLocal.setZOrderMediaOverlay(true);

        // After the preview starts, joinChannel uses CallUnid as the channel name. Both sides must
        // therefore have the same server-issued CallUnid to meet in one channel.
        fmlTalkUserShow.addView(sfvLocal);

        // 配置本地视频画布
        mAgoraEngine.setupLocalVideo(new VideoCanvas(sfvLocal, 3, Integer.parseInt(UserUnid)));

        // 本地预览
        mAgoraEngine.startPreview();

        // 加入视频通话
        //     第一个参数配置 Key 为 null
        //     第二个参数配置频道，两个客户端使用同一个字符串，就加入到了同一个视频通话频道
        //     第三个参数为选择字段，这里没有使用，所以任意传入了一个字符串
        //     第四个参数配置用户 ID
        mAgoraEngine.joinChannel(null, CallUnid, "Extra Optional Data", Integer.parseInt(UserUnid));
    }

    /**
     * Runs once the first remote frame is decoded, using the uid from that callback. It is the
     * only place UCUserCallTalk is triggered.
     */
    private void Agora_InitRemote(final int uid) {
        mAgoraEngine.enableVideo(); // 允许视频输入

        // 视频配置
        mAgoraEngine.setVideoProfile(20, false);

        // 创建远端视频画布对象
        SurfaceView sfvRemote = RtcEngine.CreateRendererView(getBaseContext());

        // The remote view goes into the cell frame, while the local preview went into the user
        // frame in Agora_InitLocal.
        fmlTalkCellShow.addView(sfvRemote);
        // 配置远端视频画布，传入收到数据的 uid
        mAgoraEngine.setupRemoteVideo(new VideoCanvas(sfvRemote, 3, uid));

        // Reports the start of talk only after video actually arrives, not at pickup time.
        UCUserCallTalk();
    }

    // endregion

    //======================================================================================================
    // region submit ui method

    public class CallUCUserBroadcastReceiver extends BroadcastReceiver {
        /**
         * Filter action the activity registers for; the push payload is expected under the
         * "PushJson" extra.
         */
        public static final String ACTION_NAME = "com.lawyer.letstalk.CallUCUserBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extras bundle or payload throws here, and the catch at the end drops
                // the message.
                String pushJson = intent.getExtras().getString("PushJson");

                CallUCUserPushEntity callUCUserPushEntity = new CallUCUserPushEntity();
                callUCUserPushEntity.Json2Object(pushJson);

                // "Hello" pushes are ignored, as is any Sign not matched below; only the five
                // listed signs change state.
                if (!callUCUserPushEntity.Sign.equals("Hello")) {
                    // Pickup switches the visible layer from ring to talk before the engine is
                    // created, so the local view is added to a visible container.
                    if (callUCUserPushEntity.Sign.equals("UCCellPick")) {
                        rt.stop();
                        lnlRing.setVisibility(View.INVISIBLE);
                        rllTalk.setVisibility(View.VISIBLE);
                        Agora_InitLocal();
                    } else if (callUCUserPushEntity.Sign.equals("UCCellReject")) {
                        // 主播拒绝
                        XApp.ShowText("主播拒绝");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (callUCUserPushEntity.Sign.equals("UCCellHang")) {
                        // 主播挂断
                        XApp.ShowText("主播挂断");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (callUCUserPushEntity.Sign.equals("CallSystemError")) {
                        // 服务端强退
                        XApp.ShowText("服务端强退");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (callUCUserPushEntity.Sign.equals("CoinLack")) {
                        // Balance shortage is reported by the server mid-call. The screen closes
                        // the same way as for reject or hang-up.
                        XApp.ShowText("余额不足");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate and unregistered in onDestroy; each activity instance has its own
     * receiver.
     */
    public CallUCUserBroadcastReceiver mCallUCUserBroadcastReceiver;

    /**
     * Loaded in Widget_Bind_Variable.
     */
    Ringtone rt;
    /**
     * Public with a single View parameter so it can serve as a click handler. It cancels an
     * unanswered call; the screen closes on either outcome.
     */
    public void txvRingOptionCancel_onClick(View view) {
        UCUserCancel();
    }

    /**
     * Ends a call in progress through the hang-up request, which closes the screen on success or
     * error.
     */
    public void txvTalkOptionHang_onClick(View view) {
        UCUserHang();
    }

    // endregion

    //======================================================================================================
    // region sub process method

    private void UCCallInitialize() {
        // First step of the chain. The server's CallUnid is saved before dialing, so dial, cancel,
        // hang-up, talk and the Agora channel all use the same id.
        UCCallInitializeModel ucCallInitializeModel = new UCCallInitializeModel();
        ucCallInitializeModel.CallInitialize(UserUnid, CellUnid, new PortInterface() {
            @Override
            public void Success(Object BackEntity) {
                final UCCallInitializeBackEntity ucCallInitializeBackEntity = (UCCallInitializeBackEntity) BackEntity;

                CallUnid = ucCallInitializeBackEntity.CallUnid;

                UCUserDial();
            }

            @Override
            public void Error(Object BackEntity, String Exp) {
                try {
                    final UCCallInitializeBackEntity ucCallInitializeBackEntity = (UCCallInitializeBackEntity) BackEntity;
                    // The CalcFlag value "#FAILURE#$CoinLack$" marks a low balance. In that case
                    // the user-card receiver gets a top-up hint instead of a toast; any other
                    // error shows the server message and closes.
                    if (ucCallInitializeBackEntity != null && StringUtils.isEquals(ucCallInitializeBackEntity.CalcFlag, "#FAILURE#$CoinLack$")) {
                        pushCoinLackInfo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        XApp.Toast(XText.PartTextByDollar_NoFlag(Exp));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } catch (Exception exp4UCCallInitialize) {

                }
            }
        });
    }
    /**
     * Second step. Only after the server accepts the dial does the hint text change and the
     * ringtone start, both on the UI thread.
     */
    private void UCUserDial() {
        UCUserDialModel ucUserDialModel = new UCUserDialModel();
        ucUserDialModel.UserDial(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object BackEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txvRingDialHint.setText("等待主播接听...");
                        rt.play();
                    }
                });
            }

            @Override
            public void Error(Object BackEntity, final String Exp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                // The toast is raised after finish() is only posted, so the message still shows
                // while the screen closes.
                XApp.Toast(Exp);
            }
        });
    }
    /**
     * Tells the server the caller gave up. The screen closes whatever the outcome, with the error
     * text shown as a toast when it fails.
     */
    private void UCUserCancel() {
        UCUserCancelModel ucUserCancelModel = new UCUserCancelModel();
        ucUserCancelModel.UserCancel(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object BackEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void Error(Object BackEntity, String Exp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                XApp.Toast(XText.PartTextByDollar_NoFlag(Exp));
            }
        });
    }
    /**
     * Same close-on-any-outcome rule as cancel, but sent while talking.
     */
    private void UCUserHang() {
        UCUserHangModel ucUserHangModel = new UCUserHangModel();
        ucUserHangModel.UserHang(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object BackEntity) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (Exception exp4UserHangSuccess) {

                }
            }

            @Override
            public void Error(Object BackEntity, String Exp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                XApp.Toast(XText.PartTextByDollar_NoFlag(Exp));
            }
        });
    }
    /**
     * Only errors are surfaced as a toast; a failed report leaves the call running.
     */
    private void UCUserCallTalk() {
        UCUserCallTalkModel ucUserCallTalkModel = new UCUserCallTalkModel();
        ucUserCallTalkModel.UserCallTalk(UserUnid, CellUnid, CallUnid, new PortInterface() {
            @Override
            public void Success(Object BackEntity) {
            }

            @Override
            public void Error(Object BackEntity, String Exp) {
                XApp.Toast(XText.PartTextByDollar_NoFlag(Exp));
            }
        });
    }

    /**
     * Sends the low-balance notice as an app-wide broadcast with a "sign" extra for routing. It is
     * called before finish() so the notice outlives this screen.
     */
    protected void pushCoinLackInfo() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.nonechat.letstalk.UserCardBroadcastReceiver");
        broadcastIntent.putExtra("pushCoinLackInfo", "亲，您当前余额不足了，快去充值吧");
        broadcastIntent.putExtra("sign", "pushCoinLackInfo");
        XApp.getInstance().sendBroadcast(broadcastIntent);
    }

    // endregion
}
