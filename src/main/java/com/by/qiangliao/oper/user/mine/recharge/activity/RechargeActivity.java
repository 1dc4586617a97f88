/*
 * Hosts the recharge web page and turns a tap on it into an Alipay payment. The page calls
 * rechargeItem through the XRoid bridge, which stores the fee and coin amount in fields.
 * aliPaySendIncrease then registers an order with the server, whose reply supplies the notify URL
 * for getOrderInfo, and RSASignQuery obtains a signature for that order string. startAliPay runs
 * PayTask on a worker thread and hands the result to mHandler on the main thread, which closes the
 * screen with RESULT_OK only for status 9000.
 */
package com.by.qiangliao.oper.user.mine.recharge.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.by.qiangliao.R;
import com.by.qiangliao.oper.user.mine.recharge.entity.AliPaySendIncreaseBackEntity;
import com.by.qiangliao.oper.user.mine.recharge.entity.PayResult;
import com.by.qiangliao.oper.user.mine.recharge.entity.RSASignQueryBackEntity;
import com.by.qiangliao.oper.user.mine.recharge.port.AliPaySendIncreaseModel;
import com.by.qiangliao.oper.user.mine.recharge.port.RSASignQueryModel;
import com.by.qiangliao.univ.AliKeys;
import com.by.qiangliao.univ.TimeUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/// <summary>
/// 用户充值 (聊主端见 CellRechargeActivity)
/// </summary>
public class RechargeActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "RechargeActivity";
    /**
     * Message what value that tags payment results; mHandler ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;

    //充值业务量
    private String total_Fee;
    /**
     * ChatBi and total_Fee are written by the page's rechargeItem call and read later by
     * aliPaySendIncrease and getOrderInfo, so they hold the most recent tap's amounts.
     */
    private String ChatBi;

    ProgressBar pgbRechargeBodyProgress;
    WebView wbwRechargeBodySitepage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        pgbRechargeBodyProgress = (ProgressBar) findViewById(R.id.pgbRechargeBodyProgress);
        wbwRechargeBodySitepage = (WebView) findViewById(R.id.wbwRechargeBodySitepage);

        // JavaScript must be on and XRoid registered before the page loads, so the page can call
        // its @JavascriptInterface methods under the name XRoid.
        wbwRechargeBodySitepage.getSettings().setJavaScriptEnabled(true);
        wbwRechargeBodySitepage.addJavascriptInterface(new XRoid(), "XRoid");
        wbwRechargeBodySitepage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pgbRechargeBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pgbRechargeBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });
        //加载充值页面
        wbwRechargeBodySitepage.loadUrl(XApp.LetsSelf + "/Self/CoinToll.html");
    }

    @Override
    protected void onDestroy() {
        wbwRechargeBodySitepage.destroy();
        super.onDestroy();
    }

    public void txvRechargeBodyHeadBack_onClick(View v) {
        finish();
    }

    /// <summary>
    /// 支付宝支付入账: 先登记订单, 再签名, 再支付
    /// </summary>
    private void aliPaySendIncrease() {
        // The order number is A, then the user unid, then the current time to the second; it is
        // used both for the server order and in getOrderInfo.
        final String out_trade_no = "A" + XApp.UserUnid + TimeUtils.getCurrentDate("yyyyMMddHHmmss"); //客户端生成 唯一订单号

        new AliPaySendIncreaseModel().AliPaySendIncrease(
                XApp.UserUnid, out_trade_no, "金币", "1", AliKeys.getSeller(),
                total_Fee, ChatBi, "金币", "3d", "", "",
                "Client", "Send", new PortInterface() {
                    @Override
                    public void Success(Object obj) {
                        AliPaySendIncreaseBackEntity backEntity = (AliPaySendIncreaseBackEntity) obj;
                        // Only a successful server registration continues; its Notify_url goes
                        // into the order string that is then sent for signing.
                        RSASignQuery(getOrderInfo(out_trade_no, backEntity.Notify_url));
                    }

                    @Override
                    public void Error(Object obj, String err) {
                        XApp.Toast(err);
                    }
                });
    }

    /// <summary>
    /// 创建订单字符串
    /// </summary>
    private String getOrderInfo(String out_Trade_No, String notify_url) {
        // Builds key="value" pairs joined by &; this exact string goes to RSASignQuery and then,
        // unchanged with the signature appended, to PayTask.
        return "partner=\"" + AliKeys.getPartner() + "\""
                + "&seller_id=\"" + AliKeys.getSeller() + "\""
                + "&out_trade_no=\"" + out_Trade_No + "\""
                + "&subject=\"金币\""
                + "&body=\"金币\""
                + "&total_fee=\"" + total_Fee + "\""
                + "&notify_url=\"" + notify_url + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"3d\""
                + "&return_url=\"m.alipay.com\"";
    }

    private void RSASignQuery(final String orderInfo) {
        new RSASignQueryModel().RSASignQuery(orderInfo, new PortInterface() {
            @Override
            public void Success(Object obj) {
                startAliPay(orderInfo, ((RSASignQueryBackEntity) obj).SignContent);
            }

            @Override
            public void Error(Object obj, String err) {
                XApp.Toast(err);
            }
        });
    }

    private void startAliPay(String orderInfo, String signOrderInfo) {
        try {
            // The signature is URL-encoded before being quoted into payInfo; UTF-8 is always
            // available in Java, so the catch only logs.
            signOrderInfo = URLEncoder.encode(signOrderInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + signOrderInfo + "\"" + "&sign_type=\"RSA\"";

        // 必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the payment flow returns, and its result string goes back
                // through mHandler so the toasts and finish run on the main thread.
                String result = new PayTask(RechargeActivity.this).pay(payInfo, true);
                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /// <summary>
    /// 支付宝处理结果: 9000 成功, 8000 确认中, 其余失败
    /// </summary>
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            // PayResult yields an empty status for a null or malformed result, which falls into
            // the failure branch.
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                XApp.Toast("充值成功");
                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                XApp.Toast("支付结果确认中");
            } else {
                XApp.Toast("充值失败");
            }
        }
    };

    /// <summary>
    /// JavaScript交互接口
    /// </summary>
    public class XRoid {
        @JavascriptInterface
        public String getUserUnid() {
            return XApp.UserUnid;
        }

        @JavascriptInterface
        public void showText(String mText) {
            XApp.Toast(mText);
        }

        /// <summary>
        /// 点击充值: 编号 金额 筹码
        /// </summary>
        @JavascriptInterface
        public void rechargeItem(String tollID, String billToll, String coin) {
            // Runs on a WebView background thread, not the UI thread; the chain it starts reports
            // through XApp.Toast, which posts to the main thread.
            total_Fee = billToll;
            ChatBi = coin;
            aliPaySendIncrease();
        }
    }
}
