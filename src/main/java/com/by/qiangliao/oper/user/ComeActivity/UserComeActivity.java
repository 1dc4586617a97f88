/*
 * Shows a web page in a WebView under a title bar with a back control, and lets that page call
 * into the app through a JavaScript bridge. The URL, the title and a user id arrive as Intent
 * extras. onCreate binds the views, sets the title, then loads the URL with JavaScript turned on.
 * The page sees the bridge as XRoid, which gives it the current user's ids from XApp, shows
 * toasts, logs the user out, or opens the user agreement in a new instance of this same activity.
 * The WebView is detached and destroyed in onDestroy.
 */
package com.by.qiangliao.oper.user.ComeActivity;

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

public class UserComeActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "UserComeActivity";
    LinearLayout lnlComeBody;
    LinearLayout lnlComeBodyHead;
    TextView txvComeBodyHeadBack;
    TextView txvComeBodyHeadTitle;
    TextView txvComeBodyHeadEmpty;
    ProgressBar pgbComeBodyProgress;
    WebView wbwComeBodySitepage;

    /**
     * Looks views up in the inflated layout, so it must run after setContentView.
     */
    private void Widget_Bind_Variable(){
        lnlComeBodyHead = (LinearLayout)findViewById(R.id.lnlComeBodyHead);
        txvComeBodyHeadBack = (TextView)findViewById(R.id.txvComeBodyHeadBack) ;
        txvComeBodyHeadTitle = (TextView)findViewById(R.id.txvComeBodyHeadTitle);
        pgbComeBodyProgress =  (ProgressBar)findViewById(R.id.pgbComeBodyProgress);
        wbwComeBodySitepage = (WebView)findViewById(R.id.wbwComeBodySitepage);
    }

    private String UserUnid;
    private String mUrl;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_come);
        Widget_Bind_Variable();

        // Extras are read before Webkit_Init, which loads mUrl, so this call order matters.
        Intent intent=getIntent();
        UserUnid = intent.getStringExtra("UserUnid");
        mUrl = intent.getStringExtra("Url");
        mTitle = intent.getStringExtra("Title");
        txvComeBodyHeadTitle.setText(mTitle);

        Webkit_Init();
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down before the activity itself is destroyed.
        destroyWebView();
        super.onDestroy();
    }

    public void txvComeBodyHeadBack_onClick(View view) {
        // Finishing leads to onDestroy, which releases the WebView.
        finish();
    }

    private void Webkit_Init() {
        wbwComeBodySitepage.getSettings().setJavaScriptEnabled(true);
        // Exposes XRoid to page scripts as window.XRoid; only its @JavascriptInterface methods can
        // be called from JavaScript.
        wbwComeBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");
        wbwComeBodySitepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar stays visible from each page start until that page finishes, including
                // pages reached by links inside the site.
                pgbComeBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pgbComeBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });
        String spaceUrl = mUrl;
        wbwComeBodySitepage.loadUrl(spaceUrl);
    }

    public void destroyWebView() {
        if (wbwComeBodySitepage != null) {
            // The view is removed from its parent before destroy, so it is no longer attached to
            // the window when its resources are released.
            ViewGroup viewGroup = (ViewGroup) wbwComeBodySitepage.getParent();
            viewGroup.removeView(wbwComeBodySitepage);
            wbwComeBodySitepage.destroy();
        }
    }

    /**
     * WebView calls these bridge methods on a background thread, not the UI thread, which is why
     * UI work has to be posted with runOnUiThread.
     */
    public class XRoid {
        final String TYPE_NAME = "XRoid";
        Context mContext;
        XRoid(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public String getUserUnid(){
            return XApp.UserUnid;
        }

        @JavascriptInterface
        public String getUserCode(){
            return XApp.UserCode;
        }
        //此方法第一步为接收来自js的提示字符串，随后调用java本地显示弹出框的方法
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
        public void showZone(String zoneUnid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void showCard(String cellUnid){
        }

        @JavascriptInterface
        public void logout(){
            // Closes this page first, then posts an LHEvent named logout on the default EventBus
            // for subscribers elsewhere in the app.
            finish();
            EventBus.getDefault().post(new LHEvent("logout"));
        }

        @JavascriptInterface
        public void userAgreement(){
            // Opens a new instance of this activity on top, pointed at UserAgreement.htm under
            // XApp.LetsSelf with a fixed title, and leaves this page underneath.
            Intent intent = new Intent(UserComeActivity.this, UserComeActivity.class);
            intent.putExtra("UserUnid", XApp.UserUnid);
            String SettingUrl = String.format(XApp.LetsSelf+"/Self/UserAgreement.htm");
            intent.putExtra("Url", SettingUrl);
            intent.putExtra("Title", "用户协议");
            startActivity(intent);
        }
    }
}
