/*
 * Runs the main screen of a "cell" account: a bottom tab bar (Find, Mate, Like, Self) switches
 * between body panels, and each panel shows pages from XApp base URLs in its own WebView. Every
 * WebView gets its own XRoid bridge, so page scripts can call back into the app to open other
 * screens, change the call price, share, or log out. onCreate binds widgets, configures the
 * WebViews, starts CellMainPushService and selects the Mate tab, in that order. It then registers
 * a broadcast receiver that shows pushed call info in a dialog, and subscribes to EventBus so a
 * "logout" event stops the push service and closes the screen; onDestroy undoes each of these
 * registrations.
 */
package com.by.qiangliao.oper.cell.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.ComeActivity.CellComeWebActivity;
import com.by.qiangliao.oper.cell.call.am.activity.CallAMCellActivity;
import com.by.qiangliao.oper.cell.card.activity.CellCardActivity;
import com.by.qiangliao.oper.cell.info.activity.CellInfoEditActivity;
import com.by.qiangliao.oper.cell.info.withdraw.Activity.WithdrawActivity;
import com.by.qiangliao.oper.cell.main.entity.ChargeInterval;
import com.by.qiangliao.oper.cell.main.entity.ModifyCallPriceByCellUnidModel;
import com.by.qiangliao.oper.cell.main.view.PriceDialog;
import com.by.qiangliao.oper.cell.mine.recharge.activity.CellRechargeActivity;
import com.by.qiangliao.oper.cell.push.CellMainPushService;
import com.by.qiangliao.oper.user.card.UserCardActivity;
import com.by.qiangliao.univ.LHEvent;
import com.by.qiangliao.univ.NumberUtils;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.UMeng.Defaultcontent;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every view field is assigned only in Widget_Bind_Variable, so any method that touches the
 * panels, tabs or WebViews relies on onCreate having already run it.
 */
public class CellMainActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "UserMainActivity";
    /**
     * Profile values read from the launching Intent in onCreate; modifyCellInfo forwards these
     * same captured values to the edit screen.
     */
    private String CellIcon;
    private String CellName;
    private String CoverImageUrl;

    /**
     * Held in a field so onDestroy can unregister exactly the instance that onCreate registered.
     */
    public CellMainBroadcastReceiver mCellMainBroadcastReceiver;

    FrameLayout frlMainBody;
    LinearLayout lnlMainTail;
    /**
     * Looks up every panel, header, progress bar, WebView and tab of activity_cell_main by id. It
     * must run after setContentView, because findViewById searches the current content view. It
     * must also run before Webkit_Init, which dereferences the WebView and progress bar fields set
     * here.
     */
    private void Widget_Bind_Variable() {

        frlMainBody = (FrameLayout) findViewById(R.id.frlMainBody);

        lnlMainBodyFind = (LinearLayout) findViewById(R.id.lnlMainBodyFind);
        lnlMainBodyFindHead = (LinearLayout) findViewById(R.id.lnlMainBodyFindHead);
        txvMainBodyFindHeadTitle = (TextView) findViewById(R.id.txvMainBodyFindHeadTitle);
        txvMainBodyFindHeadMenu = (TextView) findViewById(R.id.txvMainBodyFindHeadMenu);
        txvMainBodyFindHeadLoad = (TextView) findViewById(R.id.txvMainBodyFindHeadLoad);

        frlMainBodyFindBody = (FrameLayout) findViewById(R.id.frlMainBodyFindBody);

        fmlMainBodyFindBodyMenu = (FrameLayout) findViewById(R.id.fmlMainBodyFindBodyMenu);
        pgbMainBodyFindBodyMenuProgress = (ProgressBar) findViewById(R.id.pgbMainBodyFindBodyMenuProgress);
        wbwMainBodyFindBodyMenuSitepage = (WebView) findViewById(R.id.wbwMainBodyFindBodyMenuSitepage);

        fmlMainBodyFindBodyZone = (FrameLayout) findViewById(R.id.frlMainBodyFindBodyZone);
        pgbMainBodyFindBodyZoneProgress = (ProgressBar) findViewById(R.id.pgbMainBodyFindBodyZoneProgress);
        wbwMainBodyFindBodyZoneSitepage = (WebView) findViewById(R.id.wbwMainBodyFindBodyZoneSitepage);

        lnlMainBodyMate = (LinearLayout) findViewById(R.id.lnlMainBodyMate);

        lnlMainBodyMateHead = (LinearLayout) findViewById(R.id.lnlMainBodyMateHead);
        txvMainBodyMateHeadTitle = (TextView) findViewById(R.id.txvMainBodyMateHeadTitle);

        pgbMainBodyMateBodyProgress = (ProgressBar) findViewById(R.id.pgbMainBodyMateBodyProgress);
        wbwMainBodyMateBodySitepage = (WebView) findViewById(R.id.wbwMainBodyMateBodySitepage);

        lnlMainBodyLike = (LinearLayout) findViewById(R.id.lnlMainBodyLike);

        lnlMainBodyLikeHead = (LinearLayout) findViewById(R.id.lnlMainBodyLikeHead);
        txvMainBodyLikeHeadTitle = (TextView) findViewById(R.id.txvMainBodyLikeHeadTitle);

        pgbMainBodyLikeBodyProgress = (ProgressBar) findViewById(R.id.pgbMainBodyLikeBodyProgress);
        wbwMainBodyLikeBodySitepage = (WebView) findViewById(R.id.wbwMainBodyLikeBodySitepage);

        lnlMainBodySelf = (LinearLayout) findViewById(R.id.lnlMainBodySelf);

        lnlMainBodySelfHead = (LinearLayout) findViewById(R.id.lnlMainBodySelfHead);
        txvMainBodySelfHeadTitle = (TextView) findViewById(R.id.txvMainBodySelfHeadTitle);

        pgbMainBodySelfBodyProgress = (ProgressBar) findViewById(R.id.pgbMainBodySelfBodyProgress);
        wbwMainBodySelfBodySitepage = (WebView) findViewById(R.id.wbwMainBodySelfBodySitepage);

        lnlMainTail = (LinearLayout) findViewById(R.id.lnlMainTail);
        txvMainTailFind = (TextView) findViewById(R.id.txvMainTailFind);
        txvMainTailMate = (TextView) findViewById(R.id.txvMainTailMate);
        txvMainTailLike = (TextView) findViewById(R.id.txvMainTailLike);
        txvMainTailSelf = (TextView) findViewById(R.id.txvMainTailSelf);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cell_main);

        Widget_Bind_Variable();             //页面初始化控件
        Webkit_Init();                      //页面初始化web

        //启动推送服务
        Intent intent4CellMainPushService = new Intent(CellMainActivity.this,CellMainPushService.class);
        // The push service started here is stopped in onDestroy, and also stopped explicitly in
        // onEvent when a "logout" event arrives.
        startService(intent4CellMainPushService);

        Intent intent4Activity = getIntent();
        // getStringExtra returns null for any extra the caller did not supply, so each of these
        // three fields may be null.
        CellIcon = intent4Activity.getStringExtra("CellIcon");
        CoverImageUrl = intent4Activity.getStringExtra("CoverImageUrl");
        CellName = intent4Activity.getStringExtra("CellName");

        // If any of the three values is blank, the edit screen is opened on top, and setup below
        // still completes so this activity stays underneath it. For example, a launch with
        // CellIcon and CellName but no CoverImageUrl opens CellInfoEditActivity with a null
        // CoverImageUrl extra.
        if (StringUtils.isBlank(CellIcon) || StringUtils.isBlank(CoverImageUrl) || StringUtils.isBlank(CellName)) {
            Intent intent = new Intent(this, CellInfoEditActivity.class);
            intent.putExtra("CellIcon", CellIcon);
            intent.putExtra("CoverImageUrl", CoverImageUrl);
            intent.putExtra("CellName", CellName);

            startActivity(intent);
        }
        // Simulates a tap on the Mate tab so its click handler picks the starting tab; this comes
        // after Webkit_Init, so the page it loads already has the XRoid bridge.
        txvMainTailMate.performClick();

        //监听推送过来的消息
        mCellMainBroadcastReceiver = new CellMainActivity.CellMainBroadcastReceiver();
        IntentFilter intentFilter4mCellMainBroadcastReceiver = new IntentFilter();
        intentFilter4mCellMainBroadcastReceiver.addAction(CellMainActivity.CellMainBroadcastReceiver.ACTION_NAME);
        // The third argument is the permission a sender must hold for its broadcast to reach this
        // receiver; the null scheduler makes onReceive run on the main thread, which lets it show
        // a dialog directly.
        registerReceiver(mCellMainBroadcastReceiver, intentFilter4mCellMainBroadcastReceiver, XApp.BroadcastPermission, null);


        //注册事件总线
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the UMeng share SDK so that share flows opened by shareAction and
        // shareCallAction can finish after the target app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: stop the push service, unregister the receiver, destroy the
        // WebViews and leave EventBus, all before super.onDestroy.
        Intent intent4CellMainPushService = new Intent(this,CellMainPushService.class);
        stopService(intent4CellMainPushService);
        unregisterReceiver(mCellMainBroadcastReceiver);

        destroyWebView();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Gives each of the five WebViews JavaScript, its own XRoid instance, and a WebViewClient that
     * shows the matching progress bar from page start to page finish. Every WebView registers the
     * bridge under the same name, so page scripts call the same global object whichever panel they
     * load in.
     */
    private void Webkit_Init() {

        //发现的menu
        wbwMainBodyFindBodyMenuSitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyFindBodyMenuSitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwMainBodyFindBodyMenuSitepage.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not
                // shift when loading starts or ends.
                pgbMainBodyFindBodyMenuProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                pgbMainBodyFindBodyMenuProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });

        //发现的zone
        wbwMainBodyFindBodyZoneSitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyFindBodyZoneSitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwMainBodyFindBodyZoneSitepage.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                pgbMainBodyFindBodyZoneProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                pgbMainBodyFindBodyZoneProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });

        //交友type
        wbwMainBodyMateBodySitepage.getSettings().setJavaScriptEnabled(true);
        // Only the Mate WebView sets a cache mode explicitly; LOAD_DEFAULT lets normal HTTP cache
        // headers decide whether cached copies are used.
        wbwMainBodyMateBodySitepage.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wbwMainBodyMateBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwMainBodyMateBodySitepage.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                pgbMainBodyMateBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                pgbMainBodyMateBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });

        //关注type
        wbwMainBodyLikeBodySitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyLikeBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwMainBodyLikeBodySitepage.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                pgbMainBodyLikeBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                pgbMainBodyLikeBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });

        //账号type
        wbwMainBodySelfBodySitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodySelfBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwMainBodySelfBodySitepage.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                pgbMainBodySelfBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                pgbMainBodySelfBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });

    }

    //移除并销毁所有WebView
    public void destroyWebView() {
        if (wbwMainBodyFindBodyMenuSitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwMainBodyFindBodyMenuSitepage.getParent();
            viewGroup.removeView(wbwMainBodyFindBodyMenuSitepage);
            wbwMainBodyFindBodyMenuSitepage.destroy();
        }

        if (wbwMainBodyFindBodyZoneSitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwMainBodyFindBodyZoneSitepage.getParent();
            viewGroup.removeView(wbwMainBodyFindBodyZoneSitepage);
            wbwMainBodyFindBodyZoneSitepage.destroy();
        }

        if (wbwMainBodyLikeBodySitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwMainBodyLikeBodySitepage.getParent();
            viewGroup.removeView(wbwMainBodyLikeBodySitepage);
            wbwMainBodyLikeBodySitepage.destroy();
        }
        if (wbwMainBodyMateBodySitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwMainBodyMateBodySitepage.getParent();
            viewGroup.removeView(wbwMainBodyMateBodySitepage);
            wbwMainBodyMateBodySitepage.destroy();
        }
        if (wbwMainBodySelfBodySitepage != null) {
            ViewGroup viewGroup = (ViewGroup) wbwMainBodySelfBodySitepage.getParent();
            viewGroup.removeView(wbwMainBodySelfBodySitepage);
            wbwMainBodySelfBodySitepage.destroy();
        }
    }

    //Menu
    LinearLayout lnlMainBodyFind,lnlMainBodyFindHead;
    TextView txvMainBodyFindHeadTitle,txvMainBodyFindHeadMenu,txvMainBodyFindHeadLoad;
    FrameLayout frlMainBodyFindBody,fmlMainBodyFindBodyMenu,fmlMainBodyFindBodyZone;
    WebView wbwMainBodyFindBodyMenuSitepage,wbwMainBodyFindBodyZoneSitepage;

    /**
     * Brings the Menu frame forward and loads the root Menu page only while the Menu WebView has
     * no URL yet. Returning to the tab therefore keeps whatever sub-menu showMenu last opened
     * instead of jumping back to the root.
     */
    public void txvMainBodyFindHeadMenu_onClick(View view) {
        fmlMainBodyFindBodyMenu.setVisibility(View.VISIBLE);
        fmlMainBodyFindBodyZone.setVisibility(View.INVISIBLE);

        String oldMenuUrl=wbwMainBodyFindBodyMenuSitepage.getUrl();
        String newMenuUrl = XApp.LetsCellMenu + "Menu/Menu.html";

        if (oldMenuUrl==null||oldMenuUrl.length()==0) {
            wbwMainBodyFindBodyMenuSitepage.loadUrl(newMenuUrl);
        }

    }

    public void txvMainBodyFindHeadLoad_onClick(View view) {
        // 0 is the value of View.VISIBLE. Every Menu/Zone switch in this class sets one frame
        // VISIBLE and the other INVISIBLE, so after any switch only the visible frame's page is
        // reloaded.
        if (fmlMainBodyFindBodyMenu.getVisibility()==0) {
            wbwMainBodyFindBodyMenuSitepage.reload();
        }

        if (fmlMainBodyFindBodyZone.getVisibility()==0) {
            wbwMainBodyFindBodyZoneSitepage.reload();
        }
    }

    //Mate
    LinearLayout lnlMainBodyMate,lnlMainBodyMateHead,lnlMainBodyMateBody;
    TextView txvMainBodyMateHeadTitle;
    FrameLayout frlMainBodyMateBody;
    WebView wbwMainBodyMateBodySitepage;
    ProgressBar pgbMainBodyMateBodyProgress;

    //Like
    LinearLayout lnlMainBodyLike,lnlMainBodyLikeHead,lnlMainBodyLikeBody;
    TextView txvMainBodyLikeHeadTitle;
    FrameLayout frlMainBodyLikeBody;
    WebView wbwMainBodyLikeBodySitepage;
    ProgressBar pgbMainBodyLikeBodyProgress;

    //Self
    LinearLayout lnlMainBodySelf,lnlMainBodySelfHead,lnlMainBodySelfBody;
    TextView txvMainBodySelfHeadTitle;
    FrameLayout frlMainBodySelfBody;
    WebView wbwMainBodySelfBodySitepage;
    ProgressBar pgbMainBodySelfBodyProgress;

    //Tail
    TextView txvMainTailFind,txvMainTailMate,txvMainTailLike,txvMainTailSelf;
    ProgressBar pgbMainBodyFindBodyMenuProgress,pgbMainBodyFindBodyZoneProgress;


    /**
     * Resets all four tabs to their normal icon and gray text and hides all four body panels. Each
     * tab handler calls this first and then highlights its own tab and shows its own panel, so one
     * panel ends up visible.
     */
    public void MainTail_Normal() {
        wbwMainBodyMateBodySitepage.loadUrl("");

        txvMainTailFind.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_find_normal, 0, 0);
        txvMainTailMate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cell_main_mate_normal, 0, 0);
        txvMainTailLike.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_like_normal, 0, 0);
        txvMainTailSelf.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_self_normal, 0, 0);

        txvMainTailFind.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        txvMainTailMate.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        txvMainTailLike.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        txvMainTailSelf.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));

        lnlMainBodyFind.setVisibility(View.INVISIBLE);
        lnlMainBodyMate.setVisibility(View.INVISIBLE);
        lnlMainBodyLike.setVisibility(View.INVISIBLE);
        lnlMainBodySelf.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the other tabs, Find loads no URL directly; it simulates a tap on the Find header's
     * Menu button, whose handler loads the root menu only on first use.
     */
    public void txvMainTailFind_onclick(View view) {
        MainTail_Normal();

        txvMainTailFind.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cell_main_tail_find_selected, 0, 0);
        txvMainTailFind.setTextColor(ContextCompat.getColor(this, R.color.color_Red));

        lnlMainBodyFind.setVisibility(View.VISIBLE);

        txvMainBodyFindHeadMenu.performClick();

    }

    /**
     * The Mate page is loaded again on every selection of this tab, so its content is refreshed
     * each time the user switches to it.
     */
    public void txvMainTailMate_onclick(View view) {
        MainTail_Normal();

        txvMainTailMate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cell_main_mate_selected, 0, 0);
        txvMainTailMate.setTextColor(ContextCompat.getColor(this, R.color.color_Red));

        String likeUrl = XApp.LetsCellMate + "Mate/Mate.html";
        wbwMainBodyMateBodySitepage.loadUrl(likeUrl);

        lnlMainBodyMate.setVisibility(View.VISIBLE);
    }

    /**
     * As with Mate, every selection of the Like tab reloads the Like page.
     */
    public void txvMainTailLike_onclick(View view) {
        MainTail_Normal();

        txvMainTailLike.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cell_main_tail_like_selected, 0, 0);
        txvMainTailLike.setTextColor(ContextCompat.getColor(this, R.color.color_Red));

        String likeUrl = XApp.LetsCellLike + "Like/Like.html";
        wbwMainBodyLikeBodySitepage.loadUrl(likeUrl);

        lnlMainBodyLike.setVisibility(View.VISIBLE);
    }

    /**
     * Also called from the success path of ModifyCallPrice, with a null view, so the Self page
     * reloads and shows the new price; the view argument is never read.
     */
    public void txvMainTailSelf_onclick(View view) {
        MainTail_Normal();

        txvMainTailSelf.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.cell_main_tail_self_selected, 0, 0);
        txvMainTailSelf.setTextColor(ContextCompat.getColor(this, R.color.color_Red));

        txvMainTailSelf.setVisibility(View.VISIBLE);

        String selfUrl = XApp.LetsCellSelf + "Self/Self.html";
        wbwMainBodySelfBodySitepage.loadUrl(selfUrl);

        lnlMainBodySelf.setVisibility(View.VISIBLE);
    }

    /**
     * Opens UserCardActivity with a fixed CellUnid extra rather than the account's own
     * XApp.CellUnid.
     */
    public void txvMainTailSurf_onclick(View view) {

        Intent intent = new Intent(this, UserCardActivity.class);
        intent.putExtra("CellUnid", "05100001");

        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 退出确认对话框
    private Dialog ExitDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("LetsTalk");
        builder.setMessage("Are you sure Exit LetsTalk?");

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        System.exit(0);
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        return builder.create();
    }

    public class XRoid {
        final String TYPE_NAME = "XRoid";
        Context mContext;

        XRoid(Context c) {
            mContext = c;
        }

        //显示消息
        @JavascriptInterface
        public void showText(String text) {
            XApp.Toast(text);
        }

        //获取CellUnid
        @JavascriptInterface
        public String getCellUnid() {
            return XApp.CellUnid;
        }

        @JavascriptInterface
        public String getCellCode() {
            return XApp.CellCode;
        }

        //显示单个菜单
        @JavascriptInterface
        public void showMenu(final String menuUnid) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    fmlMainBodyFindBodyMenu.setVisibility(View.VISIBLE);
                    fmlMainBodyFindBodyZone.setVisibility(View.INVISIBLE);

                    String menuSegment = Uri.encode(menuUnid);
                    String newMenuUrl = String.format(XApp.LetsCellMenu + "Menu%s/Menu%s.html", menuSegment, menuSegment);
                    String oldMenuUrl = wbwMainBodyFindBodyMenuSitepage.getUrl();

                    // The page is loaded only when the built URL differs from the current one, so
                    // a repeated call with the same id leaves the page and its state in place.
                    if (oldMenuUrl==null||oldMenuUrl.length()==0 || !newMenuUrl.equals(oldMenuUrl)) {
                        wbwMainBodyFindBodyMenuSitepage.loadUrl(newMenuUrl);
                    }

                }
            });
        }

        //显示zone
        @JavascriptInterface
        public void showZone(final String zoneUnid) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    fmlMainBodyFindBodyMenu.setVisibility(View.INVISIBLE);
                    fmlMainBodyFindBodyZone.setVisibility(View.VISIBLE);

                    String newZoneUrl = String.format(XApp.LetsCellMenu + "Menu/%s.html", Uri.encode(zoneUnid));
                    String oldZoneUrl = wbwMainBodyFindBodyZoneSitepage.getUrl();

                    if (oldZoneUrl==null||oldZoneUrl.length()==0 || !newZoneUrl.equals(oldZoneUrl)) {
                        wbwMainBodyFindBodyZoneSitepage.loadUrl(newZoneUrl);
                    }

                }
            });
        }

        //查看人名片
        @JavascriptInterface
        public void showCard(String userUnid) {
            Intent intent = new Intent(CellMainActivity.this, CellCardActivity.class);
            intent.putExtra("UserUnid", userUnid);
            startActivity(intent);
        }

        //打开通话页面
        @JavascriptInterface
        public void showMate(String userUnid, String taskUnid, String UserName, String UserIcon, String CallPrice) {
            if (!CallAMCellActivity.isInstantiated) {
                Intent intent = new Intent(XApp.getInstance(), CallAMCellActivity.class);
                intent.putExtra("CallUnid", taskUnid);
                intent.putExtra("UserUnid", userUnid);
                intent.putExtra("CellUnid", XApp.CellUnid);
                intent.putExtra("UserName", UserName);
                intent.putExtra("UserIcon", UserIcon);
                intent.putExtra("CallPrice", CallPrice);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XApp.getInstance().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void withdraw() {
            Intent intent = new Intent(CellMainActivity.this, WithdrawActivity.class);
            CellMainActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void recharge() {
            Intent intent = new Intent(CellMainActivity.this, CellRechargeActivity.class);
            CellMainActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void logout() {
            finish();
        }

        /**
         * The price dialog is built and shown on the UI thread, because this bridge method is
         * called from a WebView thread.
         */
        @JavascriptInterface
        public void modifyCallPrice() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPriceDialog();
                }
            });
        }

        /**
         * Offers six fixed choices from 50 to 300 in steps of 50 and passes "50" and "300" to
         * PriceDialog as further arguments. If the dialog reports a price above its maximum, the
         * user sees a toast. On confirm, the chosen chargeKnowCoin is sent to ModifyCallPrice,
         * except that the text "免费" is sent as "0". Choosing 150, for example, calls
         * ModifyCallPrice("150").
         */
        private void showPriceDialog() {

            List<ChargeInterval> intervalList = new ArrayList<>();
            ChargeInterval interval50 = new ChargeInterval();
            interval50.chargeKnowCoin = "50";

            intervalList.add(interval50);

            ChargeInterval interval100 = new ChargeInterval();
            interval100.chargeKnowCoin = "100";

            intervalList.add(interval100);

            ChargeInterval interval150 = new ChargeInterval();
            interval150.chargeKnowCoin = "150";

            intervalList.add(interval150);

            ChargeInterval interval200 = new ChargeInterval();
            interval200.chargeKnowCoin = "200";

            intervalList.add(interval200);

            ChargeInterval interval250 = new ChargeInterval();
            interval250.chargeKnowCoin = "250";

            intervalList.add(interval250);

            ChargeInterval interval300 = new ChargeInterval();
            interval300.chargeKnowCoin = "300";

            intervalList.add(interval300);

            //  确认修改
            PriceDialog dialog = new PriceDialog(mContext, intervalList, "50", "300");
            dialog.setLeftText("向TA收费");
            dialog.setRightText("聊币");

            // 出现不能出现的价格
            dialog.setExceedMaxPriceListerner(new PriceDialog.ExceedMaxPriceListerner() {

                @Override
                public void exceedMax() {
                    XApp.Toast("您当前等级只能最多设置300，如有疑问请联系客服");
                }
            });

            dialog.setOnResultListener(new PriceDialog.OnResultListener() {
                @Override
                public void onCinfirm(ChargeInterval chargeInterval) {
                    String price = chargeInterval.chargeKnowCoin;
                    if ("免费".equals(price))
                        price = "0";
                    ModifyCallPrice(price);
                }

                @Override
                public void onCancle() {
                    XApp.Toast("取消");
                }
            });

            dialog.show();

        }

        /**
         * Hops to the UI thread because shareAction opens the share panel.
         */
        @JavascriptInterface
        public void share() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareAction();
                }
            });
        }


        /**
         * Forwards the icon, cover and name captured from the launching Intent in onCreate, so the
         * edit screen starts with those values.
         */
        @JavascriptInterface
        public void modifyCellInfo() {
            Intent intent = new Intent(CellMainActivity.this, CellInfoEditActivity.class);
            intent.putExtra("CellIcon", CellIcon);
            intent.putExtra("CoverImageUrl", CoverImageUrl);
            intent.putExtra("CellName", CellName);

            CellMainActivity.this.startActivity(intent);
        }

        /**
         * Rating, Score and setting each open CellComeWebActivity with a URL made of LetsCellSelf
         * plus a fixed path and a fixed title. String.format with no arguments returns that text
         * as it is, as long as it contains no format specifiers.
         */
        @JavascriptInterface
        public void Rating() {
            Intent intent = new Intent(CellMainActivity.this, CellComeWebActivity.class);
            intent.putExtra("CellUnid", XApp.CellUnid);

            String SettingUrl = String.format(XApp.LetsCellSelf + "/Self/Rating.html");

            intent.putExtra("Url", SettingUrl);
            intent.putExtra("Title", "等级评定");

            CellMainActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void Score() {
            Intent intent = new Intent(CellMainActivity.this, CellComeWebActivity.class);
            intent.putExtra("CellUnid", XApp.CellUnid);

            String SettingUrl = String.format(XApp.LetsCellSelf + "/Self/Score.html");

            intent.putExtra("Url", SettingUrl);
            intent.putExtra("Title", "积分规则");

            CellMainActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void setting() {
            Intent intent = new Intent(CellMainActivity.this, CellComeWebActivity.class);
            intent.putExtra("CellUnid", XApp.CellUnid);

            String SettingUrl = String.format(XApp.LetsCellSelf + "/Self/Settings.html");

            intent.putExtra("Url", SettingUrl);
            intent.putExtra("Title", "设置");

            CellMainActivity.this.startActivity(intent);
        }

        /**
         * The page supplies the file name, which is inserted as given after "/Self/". For example,
         * "n1.html" opens LetsCellSelf + "/Self/n1.html" under the notice title.
         */
        @JavascriptInterface
        public void onNotice(String noticeHtml) {
            Intent intent = new Intent(CellMainActivity.this, CellComeWebActivity.class);
            intent.putExtra("CellUnid", XApp.CellUnid);

            String SettingUrl = String.format(XApp.LetsCellSelf + "/Self/%s", noticeHtml);

            intent.putExtra("Url", SettingUrl);
            intent.putExtra("Title", "公告");

            CellMainActivity.this.startActivity(intent);
        }
    }

    //修改通话价格
    private void ModifyCallPrice(String CallPrice) {
        ModifyCallPriceByCellUnidModel modifyCallPriceByCellUnidModel = new ModifyCallPriceByCellUnidModel();
        modifyCallPriceByCellUnidModel.ModifyCallPriceByCellUnid(XApp.CellUnid, CallPrice, new PortInterface() {
            @Override
            public void Success(Object object) {

                XApp.Toast("价格修改成功");

                txvMainTailSelf_onclick(null);
            }

            @Override
            public void Error(Object object, String message) {

                XApp.Toast("价格修改失败");
            }
        });
    }

    //分享
    private void shareAction() {
        UMWeb web = new UMWeb(Defaultcontent.url);
        web.setTitle(Defaultcontent.title);
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        int iCellUnid = NumberUtils.str2Int(XApp.CellUnid);
        String sCellUnid = NumberUtils.Int2str(iCellUnid);
        String Des = Defaultcontent.CellText + sCellUnid;
        web.setDescription(Des);
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {

                XApp.Toast(platform + " 分享成功啦");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

                // String concatenation turns a null getMessage() into the text "null", so the
                // toast still shows even when the error has no message.
                XApp.Toast(platform + " 分享失败啦  " + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

                XApp.Toast(platform + "分享取消了");
            }
        }).open();
    }

    /**
     * Shows pushed call info as the message of a dialog. "分享" dismisses it and then starts
     * shareCallAction; "退出" only dismisses. The broadcast receiver calls it on the main thread.
     */
    protected void CallInfoDialog(String callInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(CellMainActivity.this);

        builder.setTitle("提示");
        builder.setMessage(callInfo);
        builder.setIcon(R.mipmap.ic_launcher);


        builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                shareCallAction();
            }

        });

        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //分享
    private void shareCallAction() {
        UMWeb web = new UMWeb(Defaultcontent.url);
        web.setTitle(Defaultcontent.title);
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        int iCellUnid = NumberUtils.str2Int(XApp.CellUnid);
        String sCellUnid = NumberUtils.Int2str(iCellUnid);
        String Des = Defaultcontent.CellText + sCellUnid;
        web.setDescription(Des);
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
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

    //接收通话广播信息
    public class CellMainBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION_NAME = "com.nonechat.letstalk.CellMainBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast with no extras makes getExtras return null; the exception that
                // follows is caught below, so no dialog is shown and the receiver keeps running.
                Bundle callInfoBundle = intent.getExtras();
                String pushCallinfo = callInfoBundle.getString("pushCallInfo");
                CallInfoDialog(pushCallinfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called by EventBus for every posted LHEvent while this activity is registered. Only the
     * message "logout" is acted on: the push service is stopped right away and the activity
     * finishes, which then runs the rest of onDestroy's teardown.
     */
    @Subscribe
    public void onEvent(LHEvent event) {
        String msg = event.getMsg();
        if (StringUtils.isEquals(msg, "logout")) {
            Intent intent4CellMainPushService = new Intent(this, CellMainPushService.class);
            stopService(intent4CellMainPushService);

            finish();
        }
    }

}
