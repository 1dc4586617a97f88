/*
 * Shows another user's card as two WebView tabs, space and track, sharing one body, with a header
 * to switch between them and a footer to call or like the user. onCreate binds the views and sets
 * up both WebViews with JavaScript, an XRoid bridge and a progress bar each. It then reads
 * UserUnid from the intent and simulates a tap on the space header. Pages can post the user's icon
 * and name back through the bridge, and the call button forwards them. A broadcast receiver,
 * registered for the activity's lifetime, shows pushed call info in a dialog that offers sharing;
 * onDestroy unregisters it and tears down both WebViews.
 */
package com.by.qiangliao.oper.cell.card.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.call.cu.activity.CallCUCellActivity;
import com.by.qiangliao.oper.cell.card.port.IncreaseLikeUserModel;
import com.by.qiangliao.univ.NumberUtils;
import com.by.qiangliao.univ.UMeng.Defaultcontent;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class CellCardActivity extends AppCompatActivity {
    //----------------------------- 泛服务 ----------------------------------------------
    final String TYPE_NAME = "CellCardActivity";

    //----------------------------- 输入参数 ----------------------------------------------
    private String UserUnid;
    /**
     * Written only by page script through XRoid.Cardpost2APP, so they stay null until a page posts
     * them; txvCardTailCall_onClick passes them into the call intent as they are.
     */
    String mUserIcon,mUserName;

    LinearLayout lnlCard;
    LinearLayout lnlCardHead;
    TextView txvCardHeadBack;
    TextView txvCardHeadMore;
    TextView txvCardHeadSpace;
    TextView txvCardHeadTrack;
    FrameLayout frlCardBody;
    FrameLayout frlCardBodySpace;
    ProgressBar pgbCardBodySpaceProgress;
    WebView wbwCardBodySpaceSitepage;
    FrameLayout frlCardBodyTrack;
    ProgressBar pgbCardBodyTrackProgress;
    WebView wbwCardBodyTrackSitepage;
    LinearLayout lnlCardTail;
    TextView txvCardTailGift;
    TextView txvCardTailCall;
    TextView txvCardTailLike;

    //—————————————————————————————————————————————————————回调函数—————————————————————————————————————————————————————————————————
    // 打电话完成的后续对话
    public CellCardBroadcastReceiver mCellCardBroadcastReceiver;


    //-------------------------------------------------基本函数----------------------------------------------------
    // 绑定变量
    private void Widget_Bind_Variable() {
        // 标签框布局
        lnlCard = (LinearLayout) findViewById(R.id.lnlCard);

        // 名片头部
        lnlCardHead = (LinearLayout) findViewById(R.id.lnlCardHead);
        txvCardHeadBack = (TextView) findViewById(R.id.txvCardHeadBack);
        txvCardHeadSpace = (TextView) findViewById(R.id.txvCardHeadSpace);
        txvCardHeadTrack = (TextView) findViewById(R.id.txvCardHeadTrack);

        frlCardBody = (FrameLayout) findViewById(R.id.frlCardBody);

        // 空间
        frlCardBodySpace = (FrameLayout) findViewById(R.id.frlCardBodySpace);
        pgbCardBodySpaceProgress = (ProgressBar) findViewById(R.id.pgbCardBodySpaceProgress);
        wbwCardBodySpaceSitepage = (WebView) findViewById(R.id.wbwCardBodySpaceSitepage);

        // 动态
        frlCardBodyTrack = (FrameLayout) findViewById(R.id.frlCardBodyTrack);
        pgbCardBodyTrackProgress = (ProgressBar) findViewById(R.id.pgbCardBodyTrackProgress);
        wbwCardBodyTrackSitepage = (WebView) findViewById(R.id.wbwCardBodyTrackSitepage);

        // 底部操作
        lnlCardTail = (LinearLayout) findViewById(R.id.lnlCardTail);
        txvCardTailGift = (TextView) findViewById(R.id.txvCardTailGift);
        txvCardTailCall = (TextView) findViewById(R.id.txvCardTailCall);
        txvCardTailLike = (TextView) findViewById(R.id.txvCardTailLike);
    }

    // 界面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before views are bound, and binding must come before Webkit_Init,
        // which uses the WebView and progress-bar fields.
        setContentView(R.layout.activity_cell_card);

        // 绑定控件
        Widget_Bind_Variable();

        // 头部选择
        txvCardHeadSpace.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_track_selected, 0, 0);

        // 初始化webkit
        Webkit_Init();

        // 用户Unid
        UserUnid = (getIntent().getStringExtra("UserUnid"));
        // Runs after UserUnid is read, so any click handler on the space header already sees the
        // extra.
        txvCardHeadSpace.performClick();

        // 注册广播
        mCellCardBroadcastReceiver = new CellCardBroadcastReceiver();
        IntentFilter intentFilter4mCellCardBroadcastReceiver = new IntentFilter();
        intentFilter4mCellCardBroadcastReceiver.addAction(this.mCellCardBroadcastReceiver.ACTION_NAME);
        // Registered with XApp.BroadcastPermission, so only senders holding that permission reach
        // the receiver; the filter matches just CellCardBroadcastReceiver.ACTION_NAME.
        registerReceiver(mCellCardBroadcastReceiver, intentFilter4mCellCardBroadcastReceiver, XApp.BroadcastPermission, null);
    }

    // 删除时销毁
    @Override
    protected void onDestroy() {
        // 取消注册广播
        unregisterReceiver(mCellCardBroadcastReceiver);

        // Each WebView is removed from its parent before destroy() is called on it.
        if (wbwCardBodySpaceSitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwCardBodySpaceSitepage.getParent();
            viewGroup.removeView(wbwCardBodySpaceSitepage);
            wbwCardBodySpaceSitepage.destroy();
        }
        if (wbwCardBodyTrackSitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwCardBodyTrackSitepage.getParent();
            viewGroup.removeView(wbwCardBodyTrackSitepage);
            wbwCardBodyTrackSitepage.destroy();
        }
        // The base-class teardown runs last, after the receiver and both WebViews are released.
        super.onDestroy();
    }


    //—————————————————————————————————————————————————————基本事件—————————————————————————————————————————————————————————————————
    // 界面回退
    public void txvCardHeadBack_onClick(View view) {
        finish();
    }

    // 界面更多
    public void txvCardHeadMore_onClick(View view) {
    }

    // 用户空间
    public void txvCardHeadSpace_onClick(View view) {
        // Selecting a tab swaps icon and text colour on both headers and toggles the two body
        // frames. The hidden frame is INVISIBLE rather than GONE, so its WebView keeps its page.
        txvCardHeadSpace.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_space_selected, 0, 0);
        txvCardHeadSpace.setTextColor(ContextCompat.getColor(this, R.color.color_white_m));
        frlCardBodySpace.setVisibility(View.VISIBLE);

        txvCardHeadTrack.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_track_normal, 0, 0);
        txvCardHeadTrack.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        frlCardBodyTrack.setVisibility(View.INVISIBLE);

        // 加载空间
        if (UserUnid != null && UserUnid.length() != 0) {
            // The format string has one %s, so only the first UserUnid argument is used. For
            // example, UserUnid "123" gives LetsCellSpace + "/Space/Space.html?123". The page
            // reloads on every tap of this tab.
            String spaceUrl = String.format(XApp.LetsCellSpace + "/Space/Space.html?%s", UserUnid, UserUnid);
            wbwCardBodySpaceSitepage.loadUrl(spaceUrl);
        }
    }

    // 用户动态
    public void txvCardHeadTrack_onClick(View view) {
        txvCardHeadSpace.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_space_normal, 0, 0);
        txvCardHeadSpace.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        frlCardBodySpace.setVisibility(View.INVISIBLE);

        txvCardHeadTrack.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_track_selected, 0, 0);
        txvCardHeadTrack.setTextColor(ContextCompat.getColor(this, R.color.color_white_m));
        frlCardBodyTrack.setVisibility(View.VISIBLE);

        // 加载动态
        if (UserUnid != null && UserUnid.length() != 0) {
            // The track URL carries no user id; the page can read it through XRoid.getUserUnid.
            // Loading is still skipped when UserUnid is null or empty.
            String spaceUrl = String.format(XApp.LetsCellTrack + "/Track/Track.html");
            wbwCardBodyTrackSitepage.loadUrl(spaceUrl);
        }
    }


    // 对他送礼
    public void txvCardTailGift_onClick(View view) {
    }

    // 打电话
    public void txvCardTailCall_onClick(View view) {
        // Carries the card user's id, icon and name (null if no page has posted them yet) and this
        // device's XApp.CellUnid to the call screen.
        Intent i1 = new Intent(CellCardActivity.this, CallCUCellActivity.class);
        i1.putExtra("UserUnid", UserUnid);
        i1.putExtra("UserIcon", mUserIcon);
        i1.putExtra("UserName", mUserName);
        i1.putExtra("CellUnid", XApp.CellUnid);
        //要打开的Activity
        startActivity(i1);
    }

    // 喜欢用户
    public void txvCardTailLike_onClick(View view) {
        // The outcome comes back through the PortInterface callbacks, each of which only shows a
        // toast; on failure, the message text is appended to the toast.
        IncreaseLikeUserModel MIncreaseUser = new IncreaseLikeUserModel();
        MIncreaseUser.increaseLikeUser(UserUnid, XApp.CellUnid, new PortInterface() {
            @Override
            public void Success(Object obj) {
                XApp.Toast("添加喜欢成功");
            }

            @Override
            public void Error(Object obj, String msg) {
                XApp.Toast("添加喜欢失败" + msg);
            }
        });
    }

    //创建一个Dialog
    protected void CallInfoDialog(String callinfo) {
        //Builder是dialog的内部类别，使用这个类来创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //builder通过一系列的设定，来配置dialog
        builder.setTitle("提示");
        // callinfo is the broadcast's pushCallInfo extra and can be null if the sender left the
        // key out.
        builder.setMessage(callinfo);
        builder.setIcon(R.mipmap.ic_launcher);
        // Dismisses the dialog first, then opens the share panel.
        builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
            //OnClickListener()---点击事件接口
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                shareCallAction();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
//---------------------------------webkit定义-------------------------------------

    // 初始化Webkit
    private void Webkit_Init() {
        // 空间
        wbwCardBodySpaceSitepage.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches the bridge as window.XRoid, which needs the JavaScript setting
        // above. Each WebView gets its own XRoid instance, but both read the same activity fields.
        wbwCardBodySpaceSitepage.addJavascriptInterface(new XRoid(this), "XRoid");

        // The progress bar is shown on page start and hidden on finish, so it tracks this
        // WebView's current load.
        wbwCardBodySpaceSitepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pgbCardBodySpaceProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pgbCardBodySpaceProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });

        // 动态
        wbwCardBodyTrackSitepage.getSettings().setJavaScriptEnabled(true);
        wbwCardBodyTrackSitepage.addJavascriptInterface(new XRoid(this), "XRoid");

        wbwCardBodyTrackSitepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pgbCardBodyTrackProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pgbCardBodyTrackProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });
    }

    // 主页Let 的XRoid安卓桥接对象
    public class XRoid {
        Context mContext;

        // Instantiate the interface and set the context
        XRoid(Context c) {
            mContext = c;
        }

        /// 返回当前设备Unid
        @JavascriptInterface
        public String getCellUnid() {
            // Methods marked @JavascriptInterface are the only ones page script can call, and
            // WebView invokes them off the UI thread.
            return XApp.CellUnid;
        }

        /// 返回当前设备码
        @JavascriptInterface
        public String getCellCode() {
            return XApp.CellCode;
        }

        /// 返回名片用户Unid
        @JavascriptInterface
        public String getUserUnid() {
            // Returns the enclosing activity's UserUnid, as read from the launching intent.
            return UserUnid;
        }

        /// 返回当前用户码
        @JavascriptInterface
        public String getUserCode() {
            return XApp.UserCode;
        }

        /// 提醒
        @JavascriptInterface
        public void showText(String msg) {
            XApp.ShowText(msg);
        }
        /// 接收用户头像和名称
        @JavascriptInterface
        public void Cardpost2APP(String UserIcon,String UserName) {
            // Overwrites any earlier values; the next tap on the call button sends whatever was
            // posted last.
            mUserIcon = UserIcon;
            mUserName = UserName;
        }
    }

    //-----------------------------------------------分享-------------
    private void shareCallAction() {
        UMWeb web = new UMWeb(Defaultcontent.url);
        web.setTitle(Defaultcontent.title);//标题
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));  //缩略图
        //分享内容为转换后的单元号
        int iCellUnid = NumberUtils.str2Int(XApp.CellUnid);
        String sCellUnid = NumberUtils.Int2str(iCellUnid);
        String Des = Defaultcontent.CellText + sCellUnid;
        web.setDescription(Des);//描述

        // The panel offers QQ, QZone and WeChat. The callback reports success, error and cancel by
        // toast, and does nothing on start.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ,  SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                        XApp.Toast(platform + " 分享成功啦");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                        XApp.Toast(platform + " 分享失败啦  " + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        XApp.Toast(platform + "分享取消了");
                    }

                }).open();
    }
//-----------------------------------------BroadCast的回调函数-------------------------------------------------

    public class CellCardBroadcastReceiver extends BroadcastReceiver {
        /**
         * Senders must use this exact action string, because it is the only one the activity's
         * IntentFilter matches.
         */
        public static final String ACTION_NAME = "com.nonechat.letstalk.CellCardBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If the intent has no extras, getExtras returns null. The resulting exception is
                // caught and printed, and no dialog appears. A missing key still shows the dialog,
                // with a null message. Receivers registered without a handler run on the main
                // thread, so building the dialog here is allowed.
                String pushCallinfo = intent.getExtras().getString("pushCallInfo");
                // 弹出dialog
                CallInfoDialog(pushCallinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
