/*
 * Requests SignContent for a caller-supplied Content string from the server through the
 * RSASignQuery port. The content is placed in a request entity, serialized to JSON, encrypted with
 * the current user code, wrapped in a PrepPack named RSASignQuery and posted as JSON. The callback
 * parses the PrepPack reply, checks its BackFlag, decrypts BackRune with the same stored code,
 * fills an RSASignQueryBackEntity and checks its CalcFlag. Failures at each of the eight stages go
 * to portInterface.Error with a numbered message.
 */
package com.by.qiangliao.oper.user.mine.recharge.port;

import com.by.qiangliao.oper.user.mine.recharge.entity.RSASignQueryBackEntity;
import com.by.qiangliao.oper.user.mine.recharge.entity.RSASignQueryComeEntity;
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

@SuppressWarnings("all")
public class RSASignQueryModel {
    /**
     * Returns immediately after reporting if a stage before sending fails; otherwise exactly one
     * result path is chosen later in the OkGo callback.
     */
    public void RSASignQuery(
            String Content,
            final PortInterface portInterface)
    {
        RSASignQueryComeEntity rsaSignQueryComeEntity = new RSASignQueryComeEntity();
        try
        {
            // Content is copied as given; a null argument overrides the entity's empty default.
            rsaSignQueryComeEntity.Content = Content;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }
        final PortPack portPack = new PortPack();
        try
        {
            portPack.KickUnid = XText.MakeUnid();
            // The code stored here is reused inside the callback for decryption, tying the reply
            // to the user code in effect when the request was built.
            portPack.OperCode = XApp.UserCode;
            portPack.ComeJson = rsaSignQueryComeEntity.Object2Json();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }
        final PrepPack prepPack = new PrepPack();
        try
        {
            // The port name selects the RSASignQuery operation for this PrepPack.
            prepPack.prepComePack.PortName = "RSASignQuery";
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            // Encryption happens before HttpPack is built, so the POST body never carries the
            // plain Content JSON.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            return;
        }
        final HttpPack httpPack = new HttpPack();
        try
        {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }
        // Sends the JSON string to XApp.LetsPort, tagged with this model instance for cancellation
        // through OkGo.
        PostRequest postRequest = OkGo.post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try
                {
                    httpPack.HttpBackGram = s;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                    return;
                }
                try
                {
                    // Json2Object fills prepBackPack from the raw reply; a BackFlag other than
                    // exactly #SUCCESS# ends the exchange with Error(null, memo).
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String Flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String Memo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if (!Flag.equals("#SUCCESS#"))
                    {
                        Flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // Error receives the PartTextByDollar form of BackMemo, not the value
                        // computed two lines earlier.
                        Memo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null, Memo);
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                    return;
                }
                try
                {
                    // Decryption uses the OperCode captured before sending, so the key matches the
                    // one that produced ComeRune.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    return;
                }
                RSASignQueryBackEntity rsaSignQueryBackEntity = new RSASignQueryBackEntity();
                try
                {
                    // The decrypted JSON fills the back entity; a CalcFlag failure reports with
                    // the entity attached, letting the caller still read SignContent or other
                    // filled fields.
                    rsaSignQueryBackEntity.Json2Object(portPack.BackJson);
                    String Flag = XText.PartTextByPound(rsaSignQueryBackEntity.CalcFlag);
                    String Memo = XText.PartTextByPound(rsaSignQueryBackEntity.CalcMemo);
                    if (!Flag.equals("#SUCCESS#"))
                    {
                        Flag = XText.PartTextByDollar(rsaSignQueryBackEntity.CalcFlag);
                        Memo = XText.PartTextByDollar(rsaSignQueryBackEntity.CalcMemo);
                        portInterface.Error(rsaSignQueryBackEntity, Memo);
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    portInterface.Error(rsaSignQueryBackEntity, "8.下行实体 BackEntity 错误");
                    return;
                }
                // At this point SignContent holds whatever the decrypted reply supplied.
                portInterface.Success(rsaSignQueryBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network-level failure; the exception text is the only detail reported, and no
                // entity is passed.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null, e.toString());
            }
        });
    }
}
