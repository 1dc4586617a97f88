/*
 * Shows a recharge web page in a WebView and runs an Alipay payment when the page's script calls
 * XRoid.rechargeItem with an amount and a coin count. The chain is: aliPaySendIncrease records the
 * order on the server and gets a notify URL; getOrderInfo builds the order string; RSASignQuery
 * has the server sign it; startAliPay runs PayTask on a worker thread; mHandler reads the result
 * on the main thread. All steps share the activity's fields, so total_Fee and ChatBi must be set
 * before the chain starts. The WebView is set up in onCreate and torn down in onDestroy.
 */
package com.by.qiangliao.oper.cell.mine.recharge.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.mine.recharge.entity.CellAliPaySendIncreaseBackEntity;
import com.by.qiangliao.oper.cell.mine.recharge.entity.CellRSASignQueryBackEntity;
import com.by.qiangliao.oper.cell.mine.recharge.port.CellAliPaySendIncreaseModel;
import com.by.qiangliao.oper.cell.mine.recharge.port.CellRSASignQueryModel;
import com.by.qiangliao.oper.user.mine.recharge.entity.PayResult;
import com.by.qiangliao.univ.AliKeys;
import com.by.qiangliao.univ.TimeUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/// <summary>
/// 充值
/// </summary>
public class CellRechargeActivity extends AppCompatActivity
{
    public static final String TYPE_NAME = "CellRechargeActivity";

    /// <summary>
    /// 充值业务量
    /// </summary>
    private String UserUnid;
    private String out_Trade_No;
    private String subject;
    private String payment_Type;
    private String seller_Id;
    /**
     * Amount and coin count come from the page through rechargeItem as strings. Both the server
     * request and getOrderInfo read them, so they must hold the current tap's values before
     * aliPaySendIncrease runs.
     */
    private String total_Fee;
    private String ChatBi;
    private String body;
    private String it_b_pay;
    private String show_Url;
    private String extern_Token;
    private String payType;
    private String payState;
    /**
     * Filled from the server reply in the first step, then written into the order string as
     * notify_url.
     */
    private String notify_url;

    /// <summary>
    /// 绑定界面部件
    /// </summary>
    LinearLayout lnlRechargeBodyHead;
    TextView txvRechargeBodyHeadBack;
    TextView txvRechargeBodyHeadTitle;
    TextView txvRechargeBodyHeadEmpty;
    ProgressBar pgbRechargeBodyProgress;
    WebView wbwRechargeBodySitepage;

    /// <summary>
    /// 绑定控件变量
    /// </summary>
    private void Widget_Bind_Variable()
    {
        //绑定返回按钮
        lnlRechargeBodyHead = (LinearLayout) findViewById(R.id.lnlRechargeBodyHead);
        txvRechargeBodyHeadBack = (TextView) findViewById(R.id.txvRechargeBodyHeadBack);
        txvRechargeBodyHeadTitle = (TextView) findViewById(R.id.txvRechargeBodyHeadTitle);
        pgbRechargeBodyProgress = (ProgressBar) findViewById(R.id.pgbRechargeBodyProgress);
        wbwRechargeBodySitepage = (WebView) findViewById(R.id.wbwRechargeBodySitepage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // Views are looked up first because Webkit_Init uses the WebView and progress bar fields
        // straight away.
        this.Widget_Bind_Variable();
        this.Webkit_Init();
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is detached and destroyed before the superclass teardown runs.
        destroyWebView();
        super.onDestroy();
    }

    /// <summary>
    /// 按钮事件
    ///
    /// 关闭单击事件
    /// </summary>
    public void txvRechargeBodyHeadBack_onClick(View v)
    {
        // Finishes without calling setResult, so a caller waiting for a result receives
        // RESULT_CANCELED.
        finish();
    }


    /// <summary>
    /// 支付宝支付入账
    /// </summary>
    private void aliPaySendIncrease()
    {
        // The order number is "A", then XApp.CellUnid, then a 14-digit timestamp to the second.
        // For example, id 42 gives "A42" followed by those 14 digits.
        String out_trade_no = "A" + XApp.CellUnid + TimeUtils.getCurrentDate("yyyyMMddHHmmss"); //客户端生成 唯一订单号

        //支付宝支付参数赋值
        this.out_Trade_No = out_trade_no; //商户订单号 没用
        // These fixed values are stored in fields and sent to the server. getOrderInfo writes its
        // own literals for subject, body, payment type and timeout instead of reading these
        // fields, so a change here must be repeated there.
        this.subject = "金币"; //商品名称
        this.payment_Type = "1"; //付款类型
        this.seller_Id = AliKeys.getSeller(); //卖家用户号
        this.body = "金币"; //商品描述
        this.it_b_pay = "3d"; //超时时间
        this.show_Url = ""; //商品展示地址
        this.extern_Token = ""; //签约用户的令牌
        this.payType = "Client"; //指定支付类型
        this.payState = "Send"; //充值状态

        final CellAliPaySendIncreaseModel cellAliPaySendIncreaseModel = new CellAliPaySendIncreaseModel();

        // Step one records the pending order on the server. Only on success does the reply's
        // notify URL let the order string be built and signed.
        cellAliPaySendIncreaseModel.CellAliPaySendIncrease(
                XApp.CellUnid, out_trade_no, subject, payment_Type, seller_Id,
                total_Fee, ChatBi, body, it_b_pay, show_Url, extern_Token,
                payType, payState, new PortInterface()
                {
                    /// <summary>
                    /// 整体成功
                    /// </summary>
                    @Override
                    public void Success(Object obj)
                    {
                        try
                        {
                            // The cast expects the model to deliver a
                            // CellAliPaySendIncreaseBackEntity. A wrong type, or any exception
                            // thrown while building or sending the order string, is caught and
                            // shown as a toast.
                            CellAliPaySendIncreaseBackEntity cellAliPaySendIncreaseBackEntity = (CellAliPaySendIncreaseBackEntity) obj;

                            //付款回调地址
                            notify_url = cellAliPaySendIncreaseBackEntity.Notify_url;

                            //组装生成签名信息请求
                            final String orderInfo = getOrderInfo(out_trade_no, notify_url);

                            //签名查询服务
                            RSASignQuery(orderInfo);
                        }
                        catch (Exception ne)
                        {
                            XApp.Toast(ne.toString());
                        }
                    }

                    /// <summary>
                    /// 整体错误
                    /// </summary>
                    @Override
                    public void Error(Object obj, String err)
                    {
                        // On failure the chain stops here, and no order string is built or signed.
                        XApp.Toast(err);
                    }
                }
        );
    }

    /// <summary>
    /// 创建订单字符串
    /// </summary>
    private String getOrderInfo(String out_Trade_No, String notify_url)
    {
        //签约合作者身份ID
        String orderInfo = "partner=" + "\"" + AliKeys.getPartner() + "\"";

        //签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + AliKeys.getSeller() + "\"";

        //商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_Trade_No + "\"";

        //商品名称
        orderInfo += "&subject=" + "\"" + "金币" + "\"";

        //商品详情
        orderInfo += "&body=" + "\"" + "金币" + "\"";

        //商品金额
        orderInfo += "&total_fee=" + "\"" + total_Fee + "\"";

        //服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        //服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        //支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        //参数编码，固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        //设置未付款交易的超时时间
        //默认30分钟，一旦超时，该笔交易就会自动被关闭。
        //取值范围： 1m～ 15d。 m-分钟，h-小时，d-天， 1c-当天（ 1c-当天的情况下，无论交易何时创建，都在 0点关闭）。
        //该参数数值不接受小数点，如1.5h，可转换为 90m。
        orderInfo += "&it_b_pay=\"3d\"";

        //支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and the pairs are joined with &, as in
        // partner="…"&seller_id="…"&out_trade_no="A42…". This same string is sent for signing and
        // then paid with sign and sign_type appended, so it must not change between those two
        // steps.
        return orderInfo;
    }

    /**
     * Step two sends the unsigned order string to the server. On success it passes that same
     * string, together with the returned signature, to startAliPay. The parameter is final so the
     * callback can capture it.
     */
    private void RSASignQuery(final String orderInfo)
    {
        CellRSASignQueryModel cellRSASignQueryModel = new CellRSASignQueryModel();

        cellRSASignQueryModel.CellRSASignQuery(
                orderInfo, new PortInterface()
                {
                    /// <summary>
                    /// 整体成功
                    /// </summary>
                    @Override
                    public void Success(Object obj)
                    {
                        try
                        {
                            CellRSASignQueryBackEntity cellRSASignQueryBackEntity = (CellRSASignQueryBackEntity) obj;

                            //生成调用支付宝支付
                            startAliPay(orderInfo, cellRSASignQueryBackEntity.SignContent);
                        }
                        catch (Exception ne)
                        {
                            XApp.Toast(ne.toString());
                        }
                    }

                    /// <summary>
                    /// 整体错误
                    /// </summary>
                    @Override
                    public void Error(Object obj, String err)
                    {
                        // On failure the payment never starts; only the error text is shown.
                        XApp.Toast(err);
                    }
                }
        );
    }

    private void startAliPay(final String orderInfo, String signOrderInfo)
    {
        // The signature is URL-encoded before it is quoted into the string. If UTF-8 encoding
        // threw, the signature would be used unchanged.
        try
        {
            //转义
            signOrderInfo = URLEncoder.encode(signOrderInfo, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        //完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + signOrderInfo + "\"" + "&sign_type=\"RSA\"";

        // PayTask.pay blocks until the payment flow returns, so it runs on a new thread. The
        // result string is posted to mHandler, which was created on the main thread and handles it
        // there.
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CellRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // what = SDK_PAY_FLAG lets handleMessage recognise the message, and obj carries
                // the raw result string for PayResult to parse.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The only message code mHandler acts on. Any other code falls to default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /// <summary>
    /// 支付宝处理数据
    /// </summary>
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    // Only the parsed status field decides which branch runs below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        XApp.Toast("充值成功");
                        // RESULT_OK tells the launching screen the recharge succeeded. The pending
                        // (8000) and failed branches leave this screen open so the user can try
                        // again.
                        setResult(RESULT_OK); //主动返回正确
                        finish();
                    }
                    else
                    {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000"))
                        {
                            XApp.Toast("支付结果确认中");
                        }
                        else
                        {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            XApp.Toast("充值失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /// <summary>
    /// 文档初始化
    /// </summary>
    private void Webkit_Init()
    {
        //启用JavaScript
        wbwRechargeBodySitepage.getSettings().setJavaScriptEnabled(true);

        //----------XRoid是绑定Android接口的控制类名，XRoid在HTML中可以直接使用
        wbwRechargeBodySitepage.addJavascriptInterface(new XRoid(this), "XRoid");

        //----------增加WebViewClient侦听事件
        wbwRechargeBodySitepage.setWebViewClient(new WebViewClient()
        {
            /// <summary>
            /// 显示加载进度
            /// </summary>
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // These callbacks run for every page load in this WebView, including navigations
                // after the first page.
                pgbRechargeBodyProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            /// <summary>
            /// 隐藏加载进度
            /// </summary>
            @Override
            public void onPageFinished(WebView view, String url)
            {
                pgbRechargeBodyProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });

        //----加载充值页面
        String spaceUrl = String.format(XApp.LetsCellSelf + "/Self/CoinToll.html");
        // Loading starts only after the JavaScript bridge and the client are installed, so the
        // page can call XRoid and the progress callbacks fire from the first load.
        wbwRechargeBodySitepage.loadUrl(spaceUrl);
    }

    /**
     * 销毁Webview
     */
    public void destroyWebView()
    {
        if (wbwRechargeBodySitepage != null)
        {
            // The view is taken out of its parent layout before destroy() releases it. This step
            // expects the WebView to still have a parent.
            ViewGroup parent = (ViewGroup) wbwRechargeBodySitepage.getParent();

            parent.removeView(wbwRechargeBodySitepage);

            //动态释放mWebView
            wbwRechargeBodySitepage.destroy();
        }
    }

    //<editor-fold desc="交互内部类,Javascript调用此Java类">
    //////////////////////下面为控制安卓调用,和JavaScript方式HTML5

    /// <summary>
    /// JavaScript交互接口
    /// </summary>
    public class XRoid
    {
        final String TYPE_NAME = "XRoid";
        Context mContext;

        /**
         * Holds the activity; the page reaches this object under the name XRoid.
         */
        XRoid(Context context)
        {
            this.mContext = context;
        }

        /// <summary>
        /// 用户编号
        /// </summary>
        @JavascriptInterface
        public String getUserUnid()
        {
            // Returns XApp.UserUnid, not the XApp.CellUnid that the order number and the server
            // request use.
            return XApp.UserUnid;
        }

        /// <summary>
        /// 显示内容
        /// </summary>
        @JavascriptInterface
        public void showText(String mText)
        {
            XApp.Toast(mText);
        }

        /// <summary>
        /// 弹出上拉菜单
        /// </summary>
        @JavascriptInterface
        public void showMenu(String mMenuUnid)
        {
            // Bridge methods are called on a WebView background thread, so UI work is posted with
            // runOnUiThread.
            CellRechargeActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }


        /// <summary>
        /// 点击充值
        /// </summary>
        @JavascriptInterface
        public void rechargeItem(String tollID, String billToll, String coin)
        {
            //支付: 编号 金额 筹码
            total_Fee = billToll;
            ChatBi = coin;

            // The fields are set before the chain starts because every later step reads total_Fee
            // and ChatBi from the activity, not from parameters.
            aliPaySendIncrease();
        }
    }

    //</editor-fold>

}
