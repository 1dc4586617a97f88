/*
 * Hosts the gift-sending web page in a WebView and links it to native code. onCreate binds the
 * views and sets up the WebView: JavaScript is on, an XRoid object is exposed to scripts as
 * "XRoid", and a client keeps same-site links inside and hands other web links to the system. It
 * then loads Gift.html under XApp.LetsGift and stores the recipient id from the intent. When the
 * page calls userGiftCell, the stored recipient and the page's gift id go to UserGiftCellModel. A
 * low coin balance offers a jump to RechargeActivity, other failures show a toast, and onDestroy
 * detaches and destroys the WebView.
 */
package com.by.qiangliao.oper.user.Gift.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.user.Gift.entity.UserGiftCellBackEntity;
import com.by.qiangliao.oper.user.Gift.port.UserGiftCellModel;
import com.by.qiangliao.oper.user.mine.recharge.activity.RechargeActivity;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

public class GiftActivity extends AppCompatActivity {

    public static final String TYPE_NAME = "GiftActivity" ;

    LinearLayout lnlGiftBodyHead;           // 顶部容器
    TextView txvGiftBodyHeadBack;           // 顶部返回键
    TextView txvGiftBodyHeadTitle;          // 顶部标题
    TextView txvGiftBodyHeadEmpty;          // 顶部功能键
    LinearLayout lnlGiftBody;               // 主体容器
    ProgressBar pgbGiftBodyProgress;        // 页面加载进度
    WebView wbwGiftBodySitepage;            // 主显WebView
    // Orther Local Variable
    private String CellUnid;                        // 送礼对象ID

    /**
     * Must run after setContentView, because findViewById searches the layout set there;
     * Webkit_Init depends on wbwGiftBodySitepage being bound by this method.
     */
    private void Widget_Bind_Variable(){
        // 取得主体控件并进行绑定
        lnlGiftBodyHead = findViewById(R.id.lnlGiftBodyHead);
        txvGiftBodyHeadBack = findViewById(R.id.txvGiftBodyHeadBack);
        txvGiftBodyHeadTitle = findViewById(R.id.txvGiftBodyHeadTitle);
        pgbGiftBodyProgress = findViewById(R.id.pgbGiftBodyProgress);
        wbwGiftBodySitepage = findViewById(R.id.wbwGiftBodySitepage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift);

        // Binding has to come before Webkit_Init, which dereferences the WebView and progress bar
        // fields straight away.
        Widget_Bind_Variable();
        Webkit_Init();

        Intent intent = getIntent();
        // This is read after the page load has started. userGiftCell reads the field only when the
        // page calls it, and the field stays null if the intent has no CellUnid extra.
        CellUnid = intent.getStringExtra("CellUnid");
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the superclass finishes destroying the activity.
        destroyWebView();
        super.onDestroy();
    }

    // 顶部返回键
    public void txvGiftBodyHeadBack_onClick(View view){
        finish();
    }
    
    private void Webkit_Init(){

        wbwGiftBodySitepage.getSettings().setJavaScriptEnabled(true);
        // Exposes every @JavascriptInterface method of XRoid to page scripts under the global name
        // XRoid, including the getters for the user id and user code.
        wbwGiftBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwGiftBodySitepage.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 站内页面在本WebView中打开，其它链接交给系统浏览器
                if (isGiftSiteUrl(url)) {
                    // Returning false lets this WebView load the same-site URL itself.
                    return false;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http and https links are handed to an outside viewer; other schemes fall
                // through to return true and are neither loaded here nor opened elsewhere.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the view intent; the catch logs it and the link is dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // True tells the WebView not to load this URL itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始时进度条出现
                pgbGiftBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //结束时进度条消失
                pgbGiftBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });

        // The page URL is the LetsGift base plus /Gift/Gift.html; isGiftSiteUrl compares against
        // the same base to decide which links stay inside.
        String spaceUrl = String.format(XApp.LetsGift + "/Gift/Gift.html");
        wbwGiftBodySitepage.loadUrl(spaceUrl);

    }

    /**
     * Matches scheme and host ignoring case, and the port exactly; path and query are ignored, and
     * null gives false. Uri.getPort returns -1 when no port is written, so if the base has no
     * port, a link that writes :443 compares 443 against -1 and counts as external.
     */
    private boolean isGiftSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(XApp.LetsGift);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    /**
     * Removes the view from its parent before destroying it, so a destroyed WebView is never left
     * attached to the layout; the null check covers a WebView that was never bound.
     */
    public void destroyWebView() {
        if (wbwGiftBodySitepage != null) {
            /** 先将webview从父控件中移除，在释放 */
            ViewGroup viewGroup = (ViewGroup) wbwGiftBodySitepage.getParent();
            viewGroup.removeView(wbwGiftBodySitepage);
            wbwGiftBodySitepage.destroy();
        }
    }

    /**
     * Page scripts can call the annotated methods of this bridge. Android runs them on a WebView
     * background thread, not the UI thread, which is why UI work in them is posted through
     * runOnUiThread.
     */
    public class XRoid {
        final String TYPE_NAME = "XRoid";
        Context mContext;

        XRoid(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public String getUserUnid(){
            return XApp.UserUnid ;
        }

        @JavascriptInterface
        public String getUserCode(){
            return XApp.UserCode ;
        }

        @JavascriptInterface
        public void showText(String text) {
            XApp.Toast(text);
        }

        @JavascriptInterface
        public void showMenu(String menuUnid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void showZone(String zoneUnid){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void showCard(String cellUnid){
        }



        /**
         * Sends the gift chosen by the page to the recipient from the launching intent, with
         * source flag UCCard. The result is shown only natively; nothing is returned to the page.
         */
        @JavascriptInterface
        public void userGiftCell(String GiftUnid){

            // 变量初始化声明
            UserGiftCellModel ogm = new UserGiftCellModel();

            // 接口功能执行
            ogm.userGiftCell(XApp.UserUnid, CellUnid, GiftUnid, "UCCard",
                    new PortInterface() {
                        @Override
                        public void Success(Object entity) {
                            XApp.Toast("礼物发送成功！");
                        }

                        @Override
                        public void Error(Object entity, String msg) {
                            // A non-null entity arrives only from the model's calculation-failure
                            // and entity-parse stages. Every earlier failure passes null and so
                            // ends in the toast branch.
                            try {
                                // 类对象定义与赋值
                                UserGiftCellBackEntity e = (UserGiftCellBackEntity) entity;
                                // 提示处理
                                if (e != null && StringUtils.isEquals(e.CalcFlag, "#FAILURE#$aDEUser.CoinLeft$")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GiftActivity.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("亲，您当前余额不足了，快去充值吧。");
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    //设置正面按钮
                                    builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(GiftActivity.this, RechargeActivity.class);
                                            // Recharge opens on top of this activity, so going
                                            // back from it returns to the gift page.
                                            startActivity(intent);

                                        }
                                    });
                                    //设置反面按钮
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    // msg is either the server's memo or one of the model's
                                    // numbered stage messages.
                                    XApp.Toast("Error：" + msg);
                                }
                            } catch (Exception e) {

                            }

                        }
                    });

        }

    }


}
