/*
 * Handles the WeChat side of a recharge with two independent requests. WeiXinPaySendIncrease sends
 * order details through the same enveloped, encrypted port exchange used for other operations,
 * posting to XApp.LetsPort and returning a WeiXinPaySendIncreaseBackEntity. getWeiXinPrepayId
 * instead posts the order number to a page under XApp.LetsPayUrl and reads a plain JSON reply,
 * handing the PrePayId string straight to Success. The two methods share no state apart from
 * tagging their requests with the same model instance.
 */
package com.by.qiangliao.oper.user.mine.recharge.port;

import com.by.qiangliao.oper.user.mine.recharge.entity.Useless;
import com.by.qiangliao.oper.user.mine.recharge.entity.WeiXinPaySendIncreaseBackEntity;
import com.by.qiangliao.oper.user.mine.recharge.entity.WeiXinPaySendIncreaseComeEntity;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.HttpPack;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.qiangliao.univ.port.PortPack;
import com.by.qiangliao.univ.port.PrepPack;
import com.by.xlib.XText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class WeiXinPaySendIncreaseModel {
    /**
     * Stages 1 to 4 run before sending and return after reporting any failure; stages 5 to 8 run
     * in the callback, each returning right after its Error call.
     */
    public void WeiXinPaySendIncrease(
            String UserUnid,
            String Out_Trade_No,
            String Subject,
            String Payment_Type,
            String PayState,
            final PortInterface portInterface) {
        WeiXinPaySendIncreaseComeEntity weiXinPaySendIncreaseComeEntity = new WeiXinPaySendIncreaseComeEntity();
        try {
            // Every field is set from its argument, so null values replace the empty-string
            // defaults.
            weiXinPaySendIncreaseComeEntity.UserUnid = UserUnid;
            weiXinPaySendIncreaseComeEntity.Out_Trade_No = Out_Trade_No;
            weiXinPaySendIncreaseComeEntity.Subject = Subject;
            weiXinPaySendIncreaseComeEntity.Payment_Type = Payment_Type;
            weiXinPaySendIncreaseComeEntity.PayState = PayState;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }
        final PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            // OperCode is fixed here from XApp.UserCode and reused by the callback, so the reply
            // is decoded with the code that encoded the request.
            portPack.OperCode = XApp.UserCode;
            portPack.ComeJson = weiXinPaySendIncreaseComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }
        final PrepPack prepPack = new PrepPack();
        try {
            // Names the WeiXinPaySendIncrease operation so the PrepPack reaches the matching
            // server port.
            prepPack.prepComePack.PortName = "WeiXinPaySendIncrease";
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            // The entity JSON is encrypted with OperCode into ComeRune before the outer PrepPack
            // is serialized.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            return;
        }
        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }
        // Posts the serialized PrepPack to XApp.LetsPort, tagged with this model so OkGo can
        // cancel it.
        PostRequest postRequest = OkGo.post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    httpPack.HttpBackGram = s;
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                    return;
                }
                try {
                    // Outer reply check: only a flag of exactly #SUCCESS# proceeds; any other
                    // value ends with Error(null, memo), and a thrown exception is reported as
                    // stage 6.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String Flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String Memo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if (!Flag.equals("#SUCCESS#")) {
                        Flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // The memo handed to Error is the PartTextByDollar form of BackMemo.
                        Memo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null, Memo);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                    return;
                }
                try {
                    // BackRune is decrypted with the OperCode stored before sending to get the
                    // inner JSON.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    return;
                }
                WeiXinPaySendIncreaseBackEntity weiXinPaySendIncreaseBackEntity = new WeiXinPaySendIncreaseBackEntity();
                try {
                    // The back entity adds no fields, so Json2Object matters here mainly for
                    // CalcFlag and CalcMemo, which decide between Success and Error.
                    weiXinPaySendIncreaseBackEntity.Json2Object(portPack.BackJson);
                    String Flag = XText.PartTextByPound(weiXinPaySendIncreaseBackEntity.CalcFlag);
                    String Memo = XText.PartTextByPound(weiXinPaySendIncreaseBackEntity.CalcMemo);
                    if (!Flag.equals("#SUCCESS#")) {
                        Flag = XText.PartTextByDollar(weiXinPaySendIncreaseBackEntity.CalcFlag);
                        Memo = XText.PartTextByDollar(weiXinPaySendIncreaseBackEntity.CalcMemo);
                        // The entity is passed with the error so the caller can read CalcFlag and
                        // CalcMemo directly.
                        portInterface.Error(weiXinPaySendIncreaseBackEntity, Memo);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(weiXinPaySendIncreaseBackEntity, "8.下行实体 BackEntity 错误");
                    return;
                }
                // Runs only after both flag checks pass and decryption succeeds.
                portInterface.Success(weiXinPaySendIncreaseBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures bypass the stages and report the exception's toString with no
                // entity.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null, e.toString());
            }
        });
    }

    /**
     * 功效：获取微信预支付ID
     */
    public void getWeiXinPrepayId(String out_Trade_No, final PortInterface portInterface) {
        switch (0) {
            case 1001: {
                String data = null;
                try {
                    JSONObject jsonObj = new JSONObject("");
                    data = jsonObj.getString("data");
                    jsonObj.getBoolean("isclose");
                } catch (JSONException jsonExc) {
                    jsonExc.printStackTrace();
                }
                Useless.set(null, "", data);
                break;
            }
            default:
                break;
        }
        String url = "";
        // For an order number A1 the URL becomes XApp.LetsPayUrl followed by
        // WeiXinPay/WeiXinPaySend.aspx?Out_Trade_No=A1; the number is appended unchanged, and
        // LetsPayUrl needs a trailing slash for the path to join.
        url = XApp.LetsPayUrl + "WeiXinPay/WeiXinPaySend.aspx?Out_Trade_No=" + out_Trade_No;

        // No body is uploaded; the order number travels only in the query string.
        PostRequest post = OkGo.post(url).tag(this);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The reply is read as plain JSON with no envelope or decryption; a missing
                    // ReturnFlag or PrePayId key makes getString throw, which the catch below
                    // handles.
                    JSONObject jsonObj = new JSONObject(s);
                    String ReturnFlag = jsonObj.getString("ReturnFlag");
                    String PrePayId = jsonObj.getString("PrePayId");
                    // Success receives the PrePayId string itself rather than an entity; when the
                    // flag is not #SUCCESS# or the id is blank, neither Success nor Error is
                    // called.
                    if (StringUtils.isEquals("#SUCCESS#", ReturnFlag) && !StringUtils.isBlank(PrePayId)) {
                        portInterface.Success(PrePayId);
                    }
                } catch (Exception e) {
                    // Parse failures both pass a fixed message to XApp.Toast and report e.toString
                    // to Error with a null entity.
                    e.printStackTrace();
                    XApp.Toast("获取预支付ID异常");
                    portInterface.Error(null, e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network errors put the exception text into the XApp.Toast message as well as
                // into the Error call.
                super.onError(call, response, e);
                e.printStackTrace();
                XApp.Toast("获取预支付ID异常" + e.toString());
                portInterface.Error(null, e.toString());

            }
        });
    }
}
