/*
 * Runs the user's main screen, where a bottom bar of tab views switches which of four body panels
 * is visible, and each panel shows pages in WebViews that all use one JavaScript bridge type,
 * XRoid. onCreate binds the views, sets up every WebView, starts the push service, opens the Mate
 * tab and subscribes a broadcast receiver and the EventBus; onDestroy releases each of these.
 * Pages call back through XRoid to read user ids, open other screens, switch the Find panel to a
 * zone, pick an avatar or share. A picked image comes back in onActivityResult, is decoded at
 * reduced size, Base64 encoded and uploaded, after which the Self page reloads.
 */
package com.by.qiangliao.oper.user.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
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
import com.by.qiangliao.oper.user.ComeActivity.UserComeActivity;
import com.by.qiangliao.oper.user.call.am.activity.CallAMUserActivity;
import com.by.qiangliao.oper.user.card.UserCardActivity;
import com.by.qiangliao.oper.user.main.port.UserIconUploadModel;
import com.by.qiangliao.oper.user.mine.recharge.activity.RechargeActivity;
import com.by.qiangliao.oper.user.push.UserMainPushService;
import com.by.qiangliao.univ.GetPathFromUri4kitkat;
import com.by.qiangliao.univ.LHEvent;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.TimeUtils;
import com.by.qiangliao.univ.UMeng.Defaultcontent;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * No field records the selected tab; the only tab state is which body panel is visible and which
 * tab icon is highlighted.
 */
public class UserMainActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "UserMainActivity";

    /**
     * Zone id last passed by a page through XRoid.showZone and handed back to pages by
     * XRoid.getZoneUnid; null until the first showZone call.
     */
    private String mZoneUnid;
    FrameLayout frlMainBody;
    //Mate导航
    LinearLayout lnlMainBodyMate, lnlMainBodyMateHead;
    TextView txvMainBodyMateHeadTitle;
    FrameLayout frlMainBodyMateBody, fmlMainBodyMateBodyMenu;
    ProgressBar pgbMainBodyMateBodyMenuProgress;
    WebView wbwMainBodyMateBodyMenuSitepage;
    //Find导航
    LinearLayout lnlMainBodyFind;
    /**
     * The Find panel stacks two frames, a menu and a zone; the Find handlers and showZone keep one
     * of them visible and the other invisible.
     */
    FrameLayout frlMainBodyFindBody, fmlMainBodyFindBodyMenu;
    FrameLayout fmlMainBodyFindBodyZone;
    LinearLayout lnlMainBodyFindHead;
    ProgressBar pgbMainBodyFindBodyMenuProgress, pgbMainBodyFindBodyZoneProgress;
    TextView txvMainBodyFindHeadTitle, txvMainBodyFindHeadMenu, txvMainBodyFindHeadLoad;
    WebView wbwMainBodyFindBodyMenuSitepage, wbwMainBodyFindBodyZoneSitepage;
    //Like导航
    LinearLayout lnlMainBodyLike, lnlMainBodyLikeHead;
    TextView txvMainBodyLikeHeadTitle;
    FrameLayout frlMainBodyLikeBody;
    ProgressBar pgbMainBodyLikeBodyProgress;
    WebView wbwMainBodyLikeBodySitepage;
    //Self导航
    LinearLayout lnlMainBodySelf, lnlMainBodySelfHead;
    TextView txvMainBodySelfHeadTitle;
    ProgressBar pgbMainBodySelfBodyProgress;
    WebView wbwMainBodySelfBodySitepage;
    //导航Tail
    LinearLayout lnlMainTail;
    TextView txvMainTailMate, txvMainTailFind, txvMainTailLike, txvMainTailSelf, txvMainTailSurf;


    /**
     * Looks up every panel, header, progress bar, WebView and tab view from activity_user_main. It
     * must run after setContentView and before Webkit_Init or any tab handler, all of which
     * dereference these fields.
     */
    private void Widget_Bind_Variable() {
        //body
        frlMainBody = (FrameLayout) findViewById(R.id.frlMainBody);

        lnlMainBodyMate = (LinearLayout) findViewById(R.id.lnlMainBodyMate);
        lnlMainBodyMateHead = (LinearLayout) findViewById(R.id.lnlMainBodyMateHead);
        txvMainBodyMateHeadTitle = (TextView) findViewById(R.id.txvMainBodyMateHeadTitle);
        frlMainBodyMateBody = (FrameLayout) findViewById(R.id.frlMainBodyMateBody);
        fmlMainBodyMateBodyMenu = (FrameLayout) findViewById(R.id.fmlMainBodyMateBodyMenu);
        pgbMainBodyMateBodyMenuProgress = (ProgressBar) findViewById(R.id.pgbMainBodyMateBodyMenuProgress);
        wbwMainBodyMateBodyMenuSitepage = (WebView) findViewById(R.id.wbwMainBodyMateBodyMenuSitepage);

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

        lnlMainBodyLike = (LinearLayout) findViewById(R.id.lnlMainBodyLike);
        lnlMainBodyLikeHead = (LinearLayout) findViewById(R.id.lnlMainBodyLikeHead);
        txvMainBodyLikeHeadTitle = (TextView) findViewById(R.id.txvMainBodyLikeHeadTitle);
        frlMainBodyLikeBody = (FrameLayout) findViewById(R.id.fmlMainBodyLikeBody);
        pgbMainBodyLikeBodyProgress = (ProgressBar) findViewById(R.id.pgbMainBodyLikeBodyProgress);
        wbwMainBodyLikeBodySitepage = (WebView) findViewById(R.id.wbwMainBodyLikeBodySitepage);

        lnlMainBodySelf = (LinearLayout) findViewById(R.id.lnlMainBodySelf);
        lnlMainBodySelfHead = (LinearLayout) findViewById(R.id.lnlMainBodySelfHead);
        txvMainBodySelfHeadTitle = (TextView) findViewById(R.id.txvMainBodySelfHeadTitle);
        pgbMainBodySelfBodyProgress = (ProgressBar) findViewById(R.id.pgbMainBodySelfBodyProgress);
        wbwMainBodySelfBodySitepage = (WebView) findViewById(R.id.wbwMainBodySelfBodySitepage);

        //Tail
        lnlMainTail = (LinearLayout) findViewById(R.id.lnlMainTail);
        txvMainTailMate = (TextView) findViewById(R.id.txvMainTailMate);
        txvMainTailFind = (TextView) findViewById(R.id.txvMainTailFind);
        txvMainTailLike = (TextView) findViewById(R.id.txvMainTailLike);
        txvMainTailSelf = (TextView) findViewById(R.id.txvMainTailSelf);
    }

    /**
     * Kept as a field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    public UserMainBroadcastReceiver mUserMainBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        // Views must be bound before Webkit_Init configures the WebViews held in these fields.
        Widget_Bind_Variable();
        // Clients and bridges are attached before the first page load, so the first Mate page
        // already drives its progress bar and can reach XRoid.
        Webkit_Init();

        //启动Push服务
        Intent intent4UserMainPushService = new Intent(this, UserMainPushService.class);
        // Started here and stopped again in onDestroy and in onEvent on logout.
        startService(intent4UserMainPushService);

        // Runs the Mate tab's click handler in code, so the screen opens on the Mate panel with
        // its page loading.
        txvMainTailMate.performClick();

        //订阅用户主页接收器
        mUserMainBroadcastReceiver = new UserMainBroadcastReceiver();
        IntentFilter intentFilter4mUserMainBroadcastReceiver = new IntentFilter();
        intentFilter4mUserMainBroadcastReceiver.addAction(UserMainBroadcastReceiver.ACTION_NAME);
        // Passing a permission means only senders holding XApp.BroadcastPermission reach the
        // receiver; with a null handler onReceive runs on the main thread, which lets it build a
        // dialog directly.
        registerReceiver(mUserMainBroadcastReceiver, intentFilter4mUserMainBroadcastReceiver, XApp.BroadcastPermission, null);
        // Registers this activity's @Subscribe methods so onEvent receives posted LHEvent objects;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        // Releases in turn everything onCreate acquired: the receiver, the push service, the five
        // WebViews and the EventBus subscription, with super.onDestroy called last.
        unregisterReceiver(mUserMainBroadcastReceiver);
        Intent intent4UserMainPushService = new Intent(this, UserMainPushService.class);
        stopService(intent4UserMainPushService);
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
     * Removes each of the five WebViews from its parent view group before destroying it, so no
     * layout keeps a destroyed WebView; a WebView whose field is null is skipped.
     */
    public void destroyWebView() {
        if (wbwMainBodyMateBodyMenuSitepage != null) {
            ViewGroup parent = (ViewGroup) wbwMainBodyMateBodyMenuSitepage.getParent();
            parent.removeView(wbwMainBodyMateBodyMenuSitepage);
            wbwMainBodyMateBodyMenuSitepage.destroy();
        }

        if (wbwMainBodyFindBodyMenuSitepage != null) {
            ViewGroup parent = (ViewGroup) wbwMainBodyFindBodyMenuSitepage.getParent();
            parent.removeView(wbwMainBodyFindBodyMenuSitepage);
            wbwMainBodyFindBodyMenuSitepage.destroy();
        }

        if (wbwMainBodyFindBodyZoneSitepage != null) {
            ViewGroup parent = (ViewGroup) wbwMainBodyFindBodyZoneSitepage.getParent();
            parent.removeView(wbwMainBodyFindBodyZoneSitepage);
            wbwMainBodyFindBodyZoneSitepage.destroy();
        }

        if (wbwMainBodyLikeBodySitepage != null) {
            ViewGroup parent = (ViewGroup) wbwMainBodyLikeBodySitepage.getParent();
            parent.removeView(wbwMainBodyLikeBodySitepage);
            wbwMainBodyLikeBodySitepage.destroy();
        }

        if (wbwMainBodySelfBodySitepage != null) {
            ViewGroup parent = (ViewGroup) wbwMainBodySelfBodySitepage.getParent();
            parent.removeView(wbwMainBodySelfBodySitepage);
            wbwMainBodySelfBodySitepage.destroy();
        }
    }

    /**
     * Gives all five WebViews the same setup: JavaScript on, a new XRoid exposed to page scripts
     * under the global name XRoid, and a client that shows that panel's progress bar when a page
     * starts and hides it when it finishes. Each WebView has its own XRoid object, but all of them
     * read and write the same activity fields.
     */
    private void Webkit_Init() {
        //wbwMainBodyMateBodyMenuSitepage
        wbwMainBodyMateBodyMenuSitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyMateBodyMenuSitepage.addJavascriptInterface(new XRoid(UserMainActivity.this), "XRoid");
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to an external browser; only the page start and finish callbacks are overridden.
        wbwMainBodyMateBodyMenuSitepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pgbMainBodyMateBodyMenuProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not
                // shift when loading ends.
                pgbMainBodyMateBodyMenuProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });

        //wbwMainBodyFindBodyMenuSitepage
        wbwMainBodyFindBodyMenuSitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyFindBodyMenuSitepage.addJavascriptInterface(new XRoid(UserMainActivity.this), "XRoid");
        wbwMainBodyFindBodyMenuSitepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pgbMainBodyFindBodyMenuProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pgbMainBodyFindBodyMenuProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });

        //wbwMainBodyFindBodyZoneSitepage
        wbwMainBodyFindBodyZoneSitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyFindBodyZoneSitepage.addJavascriptInterface(new XRoid(UserMainActivity.this), "XRoid");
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

        //wbwMainBodyLikeBodySitepage
        wbwMainBodyLikeBodySitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodyLikeBodySitepage.addJavascriptInterface(new XRoid(UserMainActivity.this), "XRoid");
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

        //wbwMainBodySelfBodySitepage
        wbwMainBodySelfBodySitepage.getSettings().setJavaScriptEnabled(true);
        wbwMainBodySelfBodySitepage.addJavascriptInterface(new XRoid(UserMainActivity.this), "XRoid");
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

    /**
     * Returns the Find panel from a zone to its menu by restoring the plain title and swapping
     * frame visibility. The menu page is loaded only when the menu WebView has no URL yet, so a
     * menu already loaded keeps its state.
     */
    public void txvMainBodyFindHeadMenu_onClick(View view) {
        //[Menu去]
        txvMainBodyFindHeadTitle.setText("发现");

        fmlMainBodyFindBodyMenu.setVisibility(View.VISIBLE);
        fmlMainBodyFindBodyZone.setVisibility(View.INVISIBLE);

        String oldMenuUrl = wbwMainBodyFindBodyMenuSitepage.getUrl();
        // The base from XApp is joined directly to the relative path with no separator added.
        String newMenuUrl = XApp.LetsMenu + "Menu/Menu.html";
        if (oldMenuUrl == null || oldMenuUrl.length() == 0) {
            wbwMainBodyFindBodyMenuSitepage.loadUrl(newMenuUrl);
        }
    }

    /**
     * Reloads whichever Find frame is visible; the two checks are independent, so if neither frame
     * is visible nothing reloads.
     */
    public void txvMainBodyFindHeadLoad_onClick(View view) {
        if (fmlMainBodyFindBodyMenu.getVisibility() == View.VISIBLE) {
            wbwMainBodyFindBodyMenuSitepage.reload();
        }
        if (fmlMainBodyFindBodyZone.getVisibility() == View.VISIBLE) {
            wbwMainBodyFindBodyZoneSitepage.reload();
        }
    }

    //Main导航Tail_Normal
    public void MainTail_Normal() {
        // The icon goes in the top slot, the second argument, so it sits above the tab label.
        txvMainTailMate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_main_mate_normal, 0, 0);
        txvMainTailFind.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_find_normal, 0, 0);
        txvMainTailLike.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_like_normal, 0, 0);
        txvMainTailSelf.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_self_normal, 0, 0);

        txvMainTailMate.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        txvMainTailFind.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        txvMainTailLike.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));
        txvMainTailSelf.setTextColor(ContextCompat.getColor(this, R.color.color_Gray_User));

        lnlMainBodyMate.setVisibility(View.INVISIBLE);
        lnlMainBodyFind.setVisibility(View.INVISIBLE);
        lnlMainBodyLike.setVisibility(View.INVISIBLE);
        lnlMainBodySelf.setVisibility(View.INVISIBLE);

    }

    //Main导航Tail_mate点击
    public void txvMainTailMate_onclick(View view) {
        //Tail导航
        MainTail_Normal();
        txvMainTailMate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_main_mate_selected, 0, 0);
        txvMainTailMate.setTextColor(ContextCompat.getColor(this, R.color.color_Green));
        //Body导航
        lnlMainBodyMate.setVisibility(View.VISIBLE);
        String oldMenuUrl = wbwMainBodyMateBodyMenuSitepage.getUrl();
        String newMenuUrl = XApp.LetsMate + "Mate/Mate.html";
        if (oldMenuUrl == null || oldMenuUrl.length() == 0) {
            wbwMainBodyMateBodyMenuSitepage.loadUrl(newMenuUrl);
        }
    }

    //Main导航Tail_find点击
    public void txvMainTailFind_onclick(View view) {
        //Tail导航
        MainTail_Normal();
        txvMainTailFind.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_find_selected, 0, 0);
        txvMainTailFind.setTextColor(ContextCompat.getColor(this, R.color.color_Green));
        //Body导航
        lnlMainBodyFind.setVisibility(View.VISIBLE);
        // Same first-load rule as Mate: the Find menu page loads once, and a later click keeps
        // whichever Find frame was last visible.
        String oldMenuUrl = wbwMainBodyFindBodyMenuSitepage.getUrl();
        String newMenuUrl = XApp.LetsMenu + "Menu/Menu.html";
        if (oldMenuUrl == null || oldMenuUrl.length() == 0) {
            wbwMainBodyFindBodyMenuSitepage.loadUrl(newMenuUrl);
        }
    }

    //Main导航Tail_Like点击
    public void txvMainTailLike_onclick(View view) {
        //Tail导航
        MainTail_Normal();
        txvMainTailLike.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_like_selected, 0, 0);
        txvMainTailLike.setTextColor(ContextCompat.getColor(this, R.color.color_Green));
        //Body导航
        String likeUrl = XApp.LetsLike + "Like/Like.html";
        wbwMainBodyLikeBodySitepage.loadUrl(likeUrl);
        lnlMainBodyLike.setVisibility(View.VISIBLE);
    }

    //Main导航Tail_Self点击
    public void txvMainTailSelf_onclick(View view) {
        //Tail导航
        MainTail_Normal();
        txvMainTailSelf.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tail_self_selected, 0, 0);
        txvMainTailSelf.setTextColor(ContextCompat.getColor(this, R.color.color_Green));
        txvMainTailSelf.setVisibility(View.VISIBLE);
        //Body导航wbwMainBodySelfBodySitepage
        String likeUrl = XApp.LetsSelf + "Self/Self.html";
        wbwMainBodySelfBodySitepage.loadUrl(likeUrl);
        lnlMainBodySelf.setVisibility(View.VISIBLE);
    }

    //Main导航Tail_Surf点击
    public void txvMainTailSurf_onclick(View view) {
        //跳转看卡片
        Intent intent = new Intent(UserMainActivity.this, UserCardActivity.class);
        intent.putExtra("CellUnid", "05100001");
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds but does not show a confirm dialog; Yes finishes the activity and then ends the whole
     * process with System.exit(0), No only closes the dialog. The returned Dialog must be shown by
     * the caller.
     */
    private Dialog ExitDialog(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setIcon(R.mipmap.ic_launcher);

        dialog.setTitle("LetsTalk");
        dialog.setMessage("Are you sure Exit LetsTalk?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UserMainActivity.this.finish();
                System.exit(0);
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        return dialog.create();
    }

    //上传头像
    private void UserIconUpload(Bitmap bm) {
        // Encodes the bitmap as Base64 PNG and sends it with the current user id. On success it
        // toasts and reloads the Self page so the new avatar appears; on error it only toasts.
        UserIconUploadModel userIconUploadModel = new UserIconUploadModel();
        String bmStr = convertIconToString(bm);
        userIconUploadModel.UserIconUpload(XApp.UserUnid, bmStr, new PortInterface() {
            @Override
            public void Success(Object object) {
                XApp.Toast("头像上传成功");
                wbwMainBodySelfBodySitepage.reload();
            }

            @Override
            public void Error(Object object, String message) {
                XApp.Toast("上传失败");
            }
        });
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the output
     * with line breaks, so the string holds newlines.
     */
    public static String convertIconToString(Bitmap bitmap)// 将bitmap 转换成base64字符串
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    //在使用Android6.0以上的时候，获取权限
    private void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Requests the permissions in XApp.PERMISSION_EXTERNAL_STORAGE with request code 100 only
        // when write access is missing. requestPermissions returns at once, so selectImage goes on
        // to open the picker without waiting for the user's answer.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    XApp.PERMISSION_EXTERNAL_STORAGE,
                    100
            );
        }
    }

    /**
     * Opens the system picker for any image type: ACTION_OPEN_DOCUMENT on KitKat and later,
     * ACTION_GET_CONTENT below. Request code 0 routes the result to the case 0 branch of
     * onActivityResult.
     */
    private void selectImage() {
        verifyStoragePermissions(this);
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Intent getAlbum;
        if (isKitKat) {
            getAlbum = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        }
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK) {
            getContentResolver();
            switch (requestCode) {
                case 0:
                    try {
                        Uri imageUri = data.getData();
                        // Turns the picked content URI into a file path, since
                        // BitmapFactory.decodeFile reads from a path.
                        String imgPath = GetPathFromUri4kitkat.getPath(this, imageUri);

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Bounds-only pass: decodeFile allocates no pixels and only fills outWidth
                        // and outHeight.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imgPath, opts);

                        int height = opts.outHeight;
                        int width = opts.outWidth;
                        // Sample size is the shorter side divided by 300, truncated. A 1200x1600
                        // image gives 1200/300 = 4, so it decodes at a quarter of each side;
                        // 450x800 gives 1.5, truncated to 1; a shorter side of 300 or less keeps
                        // the default of 2.
                        int size = 2;
                        int wh = Math.min(height, width);
                        if (wh > 300) {
                            float be = (float) wh / 300;
                            size = (int) be;
                        }

                        // The flag must be cleared, otherwise this second decode would again
                        // return null with no pixels.
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = size;// 设置采样率
                        Bitmap bm = BitmapFactory.decodeFile(imgPath, opts);
                        UserIconUpload(bm);
                    } catch (Exception e) {
                        Log.e("TAG-->Error", e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a link share card from Defaultcontent's url, title and user text, with the launcher
     * icon as thumbnail, and opens the share panel limited to the three listed SHARE_MEDIA
     * targets. The listener only shows toasts, and onStart does nothing. It builds UI, so
     * XRoid.share posts it to the main thread.
     */
    private void shareAction() {
        UMWeb web = new UMWeb(Defaultcontent.url);
        web.setTitle(Defaultcontent.title);
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        web.setDescription(Defaultcontent.UserText);

        ShareAction shareAction = new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    /**
                     * @descrption 分享开始的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    /**
                     * @descrption 分享成功的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        XApp.Toast(platform + " 分享成功啦");
                    }

                    /**
                     * @descrption 分享失败的回调
                     * @param platform 平台类型
                     * @param t 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        XApp.Toast(platform + " 分享失败啦" + "  " + t.getMessage());
                    }

                    /**
                     * @descrption 分享取消的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        XApp.Toast(platform + "分享取消了");
                    }
                });
        shareAction.open();
    }

    /*
   * 金币余额不足,弹出对话
   * */
    protected void CoinLackDialog() {
        // Builds and shows the low-balance prompt at once: the positive button closes it and opens
        // RechargeActivity, the negative button only closes it. It is called from the broadcast
        // receiver on the main thread.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("亲，您当前余额不足了，快去充值吧。");
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(UserMainActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Receives every posted LHEvent, but acts only on the message logout: it stops the push
     * service and finishes the activity, and onDestroy then runs its own cleanup.
     */
    @Subscribe
    public void onEvent(LHEvent event) {
        if (StringUtils.isEquals(event.getMsg(), "logout")) {
            //退出推送服务
            Intent intent4UserMainPushService = new Intent(this, UserMainPushService.class);
            stopService(intent4UserMainPushService);
            this.finish();
        }
    }

    public class XRoid {
        final String TYPE_NAME = "XRoid";
        Context mContext;

        XRoid(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getUserUnid() {
            return XApp.UserUnid;

        }

        @JavascriptInterface
        public String getUserCode() {
            return XApp.UserCode;
        }

        /**
         * Returns the id stored by the last showZone, or null before any zone was shown.
         */
        @JavascriptInterface
        public String getZoneUnid() {
            return mZoneUnid;
        }

        @JavascriptInterface
        public void showText(final String text) {
            XApp.Toast(text);
        }

        @JavascriptInterface
        public void showMenu(final String menuUnid) {
        }

        /**
         * Switches the Find panel from menu to zone. It stores the zone id for getZoneUnid, adds
         * the zone name to the header, swaps frame visibility and loads the zone page.
         */
        @JavascriptInterface
        public void showZone(final String zoneUnid, final String zoneName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mZoneUnid = zoneUnid;

                    txvMainBodyFindHeadTitle.setText("发现--" + zoneName);

                    fmlMainBodyFindBodyMenu.setVisibility(View.INVISIBLE);
                    fmlMainBodyFindBodyZone.setVisibility(View.VISIBLE);

                    // The query value is the current time to the second in the pattern yyyy-MM-dd
                    // HH:mm:ss, so the new URL differs from the loaded one unless two calls fall
                    // within the same second. In practice the zone page reloads on nearly every
                    // call.
                    String newZoneUrl = String.format(XApp.LetsZone + "Zone/Zone.html?abc=%s", TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    String oldZoneUrl = wbwMainBodyFindBodyZoneSitepage.getUrl();
                    if (oldZoneUrl == null || oldZoneUrl.length() == 0 || !newZoneUrl.equals(oldZoneUrl)) {
                        wbwMainBodyFindBodyZoneSitepage.loadUrl(newZoneUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showCard(final String cellUnid) {
            // Opens the card screen for the cell id the page passes in.
            Intent intent = new Intent(UserMainActivity.this, UserCardActivity.class);
            intent.putExtra("CellUnid", cellUnid);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showUserMate() {
            // Skips the start when CallAMUserActivity.isInstantiated is true. The start goes
            // through the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK
            // is required.
            if (!CallAMUserActivity.isInstantiated) {
                Intent intent = new Intent(XApp.getInstance(), CallAMUserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XApp.getInstance().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void logout() {
            // Only finishes this activity; the push service is stopped by onDestroy, not here.
            UserMainActivity.this.finish();
        }

        @JavascriptInterface
        public void recharge() {
            Intent intent = new Intent(UserMainActivity.this, RechargeActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void onUserIcon() {
            // Starts the avatar flow, whose picked image comes back in onActivityResult under
            // request code 0.
            selectImage();
        }

        @JavascriptInterface
        public void share() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareAction();
                }
            });
        }

        @JavascriptInterface
        public void setting() {
            // Opens the generic web screen with three extras: the user id, the settings page URL
            // and the title. String.format has no arguments here, so it only returns the joined
            // string.
            Intent intent = new Intent(UserMainActivity.this, UserComeActivity.class);
            intent.putExtra("UserUnid", XApp.UserUnid);//用户ID
            String SettingUrl = String.format(XApp.LetsSelf + "/Self/Settings.html");
            intent.putExtra("Url", SettingUrl);//地址
            intent.putExtra("Title", "设置");//主题
            startActivity(intent);
        }
    }

    /**
     * Inner class, so onReceive can call CoinLackDialog on this activity. It acts only when the
     * sign extra equals pushCoinLackInfo; an intent with no extras throws inside the try, is
     * printed, and is otherwise ignored.
     */
    public class UserMainBroadcastReceiver extends BroadcastReceiver {
        /**
         * The IntentFilter in onCreate matches this exact action string, so senders must use it
         * unchanged.
         */
        public final static String ACTION_NAME = "com.nonechat.letstalk.UserMainBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (StringUtils.isEquals(intent.getExtras().getString("sign"), "pushCoinLackInfo")) {
                    intent.getExtras().getString("pushCoinLackInfo");
                    CoinLackDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
