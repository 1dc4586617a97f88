/*
 * Shows a web page in a WebView and lets that page call back into the app through a JavaScript
 * bridge. onCreate binds the header and WebView, then enables JavaScript and registers the nested
 * XRoid object under the name XRoid. It then starts loading XApp.LetsMore plus /More/More.html,
 * and stores the CellUnid extra from the launching intent. A WebViewClient shows the progress bar
 * while a page loads and hides it when loading ends. Page script reads the signed-in user's ids
 * from XApp through the bridge and can send an IncreaseNopeCell request for the stored CellUnid.
 * onDestroy detaches and destroys the WebView before the activity itself is torn down.
 */
package com.by.qiangliao.oper.user.card;

import android.content.Context;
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
import com.by.qiangliao.oper.user.card.entity.port.IncreaseNopeCellModel;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

public class UserCardMoreActivity extends AppCompatActivity
{
	final public static String TYPE_NAME = "UserCardMoreActivity";
	///////////////////////////////页面模块变量///////////////////////////////////////////
    LinearLayout lnlUserCardMoreBodyHead; TextView txvUserCardMoreBodyHeadBack; TextView txvUserCardMoreBodyHeadTitle; TextView txvUserCardMoreBodyHeadEmpty;
    LinearLayout lnUserCardMoreBody;
    ProgressBar pgbUserCardMoreBodyProgress; WebView wbwUserCardMoreBodySitepage;
    //////////////////////////////业务全局变量///////////////////////////////////////////
    private String CellUnid;
	/**
	 * 页面绑定实体对象配置
	 */
	private void Widget_Bind_Variable()
	{
        // Every widget used later must be bound here, before Webkit_Init runs, or the WebView and
        // progress bar fields are still null when it touches them.
        lnlUserCardMoreBodyHead = (LinearLayout) findViewById(R.id.lnlUserCardMoreBodyHead);
        txvUserCardMoreBodyHeadBack = (TextView) findViewById(R.id.txvUserCardMoreBodyHeadBack); txvUserCardMoreBodyHeadTitle = (TextView) findViewById(R.id.txvUserCardMoreBodyHeadTitle);
        pgbUserCardMoreBodyProgress = (ProgressBar) findViewById(R.id.pgbUserCardMoreBodyProgress); wbwUserCardMoreBodySitepage = (WebView) findViewById(R.id.wbwUserCardMoreBodySitepage);
	}
    //////////////////////////////页面初始设置///////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before Widget_Bind_Variable, since findViewById searches only the
        // current content view.
        setContentView(R.layout.activity_user_card_more);
        Widget_Bind_Variable();
        // CellUnid is assigned after the load is started; the bridge reads the field each time
        // page script calls IncreaseNopeCell, not at setup, and a missing extra leaves it null.
        Webkit_Init();
        ///////////////////////////////////////////////////////////////////////////////
        CellUnid  = getIntent().getStringExtra("CellUnid");
    }
    @Override
    protected void onDestroy()
    {
        // Runs before super.onDestroy so the WebView is released while this activity's view tree
        // still holds it.
        destroyWebView();
        super.onDestroy();
    }
	//////////////////////////////////UI事件函数///////////////////////////////////////////
    //返回
	public void txvUserCardMoreBodyHeadBack_onClick(View v)
	{
		// Closes this screen; the public method taking a View is the shape an android:onClick
		// layout attribute needs.
		finish();
	}
    ////////////////////////////////WebView容器
    private void Webkit_Init()
    {
        // JavaScript must be on for the page to reach the bridge; the XRoid instance is an inner
        // object of this activity, so it can use runOnUiThread and read CellUnid.
        wbwUserCardMoreBodySitepage.getSettings().setJavaScriptEnabled(true); XRoid _XRoid = new XRoid(this);
        // Page script sees the object as a global named XRoid, and only its @JavascriptInterface
        // methods are callable from the page.
        wbwUserCardMoreBodySitepage.addJavascriptInterface(_XRoid,"XRoid");
        wbwUserCardMoreBodySitepage.setWebViewClient(new WebViewClient()
        {
            public void onPageStarted(WebView webview, String url, Bitmap favicon)
            {
                // Fires on every page start, including links followed inside the view, because
                // with a client set the WebView loads them itself.
                pgbUserCardMoreBodyProgress.setVisibility(View.VISIBLE); super.onPageStarted(webview,url,favicon);
            }
            public void onPageFinished(WebView webview, String url)
            {
                // INVISIBLE hides the bar but keeps its layout space, so the page does not shift
                // when loading ends.
                pgbUserCardMoreBodyProgress.setVisibility(View.INVISIBLE); super.onPageFinished(webview,url);
            }
        });
        // The address is XApp.LetsMore with /More/More.html appended; loadUrl returns at once and
        // the client callbacks above report progress.
        String spaceUrl = String.format(XApp.LetsMore+"/More/More.html"); wbwUserCardMoreBodySitepage.loadUrl(spaceUrl);
    }
    public void destroyWebView()
    {
        // The view is removed from its parent first because a WebView is meant to be destroyed
        // only after it has left the view hierarchy.
        if (wbwUserCardMoreBodySitepage!=null)
        {
            ViewGroup parentLayout = (ViewGroup) wbwUserCardMoreBodySitepage.getParent();
            parentLayout.removeView(wbwUserCardMoreBodySitepage);
            wbwUserCardMoreBodySitepage.destroy();
        }
    }
    ////////////////////////////////桥接类///////////////////////////////////////////////
    public class XRoid
    {
        final String TYPE_NAME="XRoid";
        Context mContext; XRoid(Context c){mContext=c;}
        /**
         * Bridge methods run on a WebView background thread, not the UI thread, and these getters
         * return the current XApp values at each call, so a page sees a changed user without
         * reloading.
         */
        @JavascriptInterface public String getUserUnid(){return XApp.UserUnid;}
        @JavascriptInterface public String getUserCode(){return XApp.UserCode;}
        @JavascriptInterface public void showText(String text){XApp.Toast(text);}
        @JavascriptInterface public void showMenu(String menuUnid){runOnUiThread(new Runnable(){@Override public void run(){}});}
        @JavascriptInterface public void showZone(String zoneUnid){runOnUiThread(new Runnable(){@Override public void run(){}});}
        @JavascriptInterface public void showCard(String cellUnid){}

        @JavascriptInterface public void IncreaseNopeCell(){
            // Sends the request for the signed-in user and this screen's CellUnid; the reply
            // arrives later through the PortInterface callbacks.
            IncreaseNopeCellModel increaseNopeCellModel = new IncreaseNopeCellModel(); increaseNopeCellModel.increaseNopeCell(
                XApp.UserUnid,
                CellUnid,
                new PortInterface() {
                    @Override
                    public void Success(Object object) {
                        // Success ignores the returned entity and only confirms with a fixed
                        // toast.
                        XApp.Toast("你把他加入了无感中");
                    }

                    @Override
                    public void Error(Object object, String message) {
                        // Any failure, whatever message the second argument carries, shows only
                        // the fixed text Error.
                        XApp.Toast("Error");
                    }
                });
        }

    }
}
