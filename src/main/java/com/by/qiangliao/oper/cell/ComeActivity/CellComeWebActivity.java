/*
 * Shows a web page inside the app. onCreate reads CellUnid, Url and Title from the launching
 * Intent and puts the title in the header. It then loads the URL into a JavaScript-enabled
 * WebView, whose client shows the progress bar while each page loads. Page scripts reach native
 * code through an XRoid object registered as "XRoid", which can return the current user's ids from
 * XApp, show toasts, close the screen while posting a logout event, or open another instance of
 * this activity on the user-agreement page. onDestroy detaches the WebView and destroys it.
 */
package com.by.qiangliao.oper.cell.ComeActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.by.qiangliao.univ.LHEvent;
import com.by.qiangliao.univ.XApp;

import org.greenrobot.eventbus.EventBus;

public class CellComeWebActivity extends AppCompatActivity {

    public static final String TYPE_NAME = "CellComeWebActivity";
    private String CellUnid;
    private String mUrl;
    private String mTitle;

    LinearLayout lnlComeBody;
    LinearLayout lnlComeBodyHead;
    TextView txvComeBodyHeadBack;
    TextView txvComeBodyHeadTitle;
    TextView txvComeBodyHeadEmpty;
    ProgressBar pgbComeBodyProgress;
    WebView wbwComeBodySitepage;

    // 【原生 代码】
    private void Widget_Bind_Variable() {
        // 顶部导航【LinearLayout】
        lnlComeBodyHead = (LinearLayout)this.findViewById(R.id.lnlComeBodyHead);
        // 顶部“返回”【TextView】
        txvComeBodyHeadBack = (TextView)this.findViewById(R.id.txvComeBodyHeadBack);
        // 顶部“标题”【TextView】
        txvComeBodyHeadTitle = (TextView)this.findViewById(R.id.txvComeBodyHeadTitle);
        // 中部“进度”【ProgressBar】
        pgbComeBodyProgress = (ProgressBar)this.findViewById(R.id.pgbComeBodyProgress);
        // 中部“网页”【WebView】
        wbwComeBodySitepage = (WebView)this.findViewById(R.id.wbwComeBodySitepage);
    }

    // 【原生 代码】
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before Widget_Bind_Variable, because findViewById only searches
        // the inflated layout; bound any earlier, every widget field would be null.
        setContentView(R.layout.activity_cell_come_web);

        // 【原生 代码】变量绑定 Widget：要放在控件的第一行
        Widget_Bind_Variable();

        // 【原生 代码】动作转移：
        Intent fromIntent = getIntent();
        // Extras are read under these exact keys with no defaults, so a launcher must supply "Url"
        // and "Title"; userAgreement below is one such launcher.
        CellUnid = fromIntent.getStringExtra("CellUnid");
        mUrl = fromIntent.getStringExtra("Url");
        mTitle = fromIntent.getStringExtra("Title");

        //顶部“标题”动作转移
        txvComeBodyHeadTitle.setText(mTitle);

        // 加载web：初始化
        Webkit_Init();
    }

    // 【原生 代码】
    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, while the activity and the view's
        // parent are still intact.
        destroyWebView();
        super.onDestroy();
    }

    // 【动作 代码】
    public void txvComeBodyHeadBack_onClick(View view) {
        // Finishing this activity returns to whichever screen started it.
        finish();
    }

    // Webkit：初始化
    private void Webkit_Init() {
        // 启用 JS
        wbwComeBodySitepage.getSettings().setJavaScriptEnabled(true);
        // 【JS脚本 <=JS调用=> java代码】
        wbwComeBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        // 【描述】重写：WebViewClient
        wbwComeBodySitepage.setWebViewClient(new WebViewClient() {
            // 重写：开始启动
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar becomes visible at the start of every navigation, including links
                // followed inside the page, and is hidden again when that page finishes.
                pgbComeBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            // 重写：结束运行
            @Override
            public void onPageFinished(WebView view, String url) {
                pgbComeBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });
        // 【内容】
        String spaceUrl = mUrl;
        // The page is loaded once here; later navigation is left to the WebView and its client.
        wbwComeBodySitepage.loadUrl(spaceUrl);
    }

    public void destroyWebView() {
        // The view is removed from its parent before destroy() is called, so it is no longer part
        // of the hierarchy when destroyed.
        if (wbwComeBodySitepage != null) {
            //销毁Webview
            ViewGroup parent = (ViewGroup) wbwComeBodySitepage.getParent();
            parent.removeView(wbwComeBodySitepage);
            wbwComeBodySitepage.destroy();
        }
    }

    // 【调用】java代码 <=JS调用= JS脚本
    public class XRoid {

        final String TYPE_NAME = "XRoid";

        Context mContext;
        XRoid(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getUserUnid() {
            // These return XApp's static values at the moment of the call, so a page sees the
            // current user's ids without them being passed in the URL.
            return XApp.UserUnid;
        }

        @JavascriptInterface
        public String getUserCode() {
            return XApp.UserCode;
        }

        @JavascriptInterface
        public void showText(String toast) {
            XApp.Toast(toast);
        }

        @JavascriptInterface//public把一个js的本地对象暴露给js脚本访问
        public void showMenu(final String menuUnid) {
            CellComeWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface//public把一个js的本地对象暴露给js脚本访问
        public void showZone(final String zoneUnid) {
            CellComeWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface//public把一个js的本地对象暴露给js脚本访问
        public void showCard(final String cellUnid) {

        }

        @JavascriptInterface//public把一个js的本地对象暴露给js脚本访问
        public void logout() {
            // The activity finishes first, and then LHEvent("logout") is posted on the default
            // EventBus, leaving the actual logout to whatever subscribes to that event.
            CellComeWebActivity.this.finish();
            EventBus.getDefault().post(new LHEvent("logout"));
        }

        @JavascriptInterface//public把一个js的本地对象暴露给js脚本访问
        public void userAgreement() {
            // Opens a new instance of this same activity and sets the three extras that onCreate
            // reads; the URL is XApp.LetsSelf followed by a fixed path to the agreement page.
            Intent setting = new Intent(CellComeWebActivity.this, CellComeWebActivity.class);
            setting.putExtra("CellUnid", XApp.CellUnid);
            String SettingUrl = String.format(XApp.LetsSelf + "/Self/UserAgreement.htm");
            setting.putExtra("Url", SettingUrl);
            setting.putExtra("Title", "用户协议");
            CellComeWebActivity.this.startActivity(setting);
        }

    }

}
