/*
 * Sends an AliPaySendIncrease request to the server and reports the outcome through PortInterface.
 * The caller's values go into four nested envelopes: a request entity serialized to JSON, a
 * PortPack holding that JSON with the user code, a PrepPack whose ComeRune is that JSON encrypted
 * with the code, and an HttpPack whose body is the PrepPack as JSON. The OkGo callback unwraps the
 * reply in reverse order and checks two flags. Each failing stage reports a numbered message from
 * 1 to 8 and returns at once.
 */
package com.by.qiangliao.oper.user.mine.recharge.port;

import com.by.qiangliao.oper.user.mine.recharge.entity.AliPaySendIncreaseBackEntity;
import com.by.qiangliao.oper.user.mine.recharge.entity.AliPaySendIncreaseComeEntity;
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
public class AliPaySendIncreaseModel {
    /**
     * Stages 1 to 4 run synchronously and return before any network call if they fail; otherwise
     * the result arrives later through portInterface.Success with the filled back entity, or
     * through portInterface.Error. portInterface must not be null, since every path calls it.
     */
    public void AliPaySendIncrease(
            String UserUnid,
            String Out_Trade_No,
            String Subject,
            String Payment_Type,
            String Seller_Id,
            String Total_Fee,
            String ChatBi,
            String Body,
            String It_b_pay,
            String Show_Url,
            String Extern_Token,
            String PayType,
            String PayState,
            final PortInterface portInterface)
    {
        AliPaySendIncreaseComeEntity aliPaySendIncreaseComeEntity = new AliPaySendIncreaseComeEntity();
        try
        {
            // Each argument is assigned as given, so a null argument replaces the empty-string
            // default and reaches Object2Json as null.
            aliPaySendIncreaseComeEntity.UserUnid = UserUnid;
            aliPaySendIncreaseComeEntity.Out_Trade_No = Out_Trade_No;
            aliPaySendIncreaseComeEntity.Subject = Subject;
            aliPaySendIncreaseComeEntity.Payment_Type = Payment_Type;
            aliPaySendIncreaseComeEntity.Seller_Id = Seller_Id;
            aliPaySendIncreaseComeEntity.Total_Fee = Total_Fee;
            aliPaySendIncreaseComeEntity.ChatBi = ChatBi;
            aliPaySendIncreaseComeEntity.Body = Body;
            aliPaySendIncreaseComeEntity.It_b_pay = It_b_pay;
            aliPaySendIncreaseComeEntity.Show_Url = Show_Url;
            aliPaySendIncreaseComeEntity.Extern_Token = Extern_Token;
            aliPaySendIncreaseComeEntity.PayType = PayType;
            aliPaySendIncreaseComeEntity.PayState = PayState;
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
            // KickUnid gets a fresh value from XText.MakeUnid on every call.
            portPack.KickUnid = XText.MakeUnid();
            // OperCode captures XApp.UserCode at send time; the callback passes this stored value
            // to LiteralDecrypt, so a later change to XApp.UserCode does not alter how this reply
            // is read.
            portPack.OperCode = XApp.UserCode;
            portPack.ComeJson = aliPaySendIncreaseComeEntity.Object2Json();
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
            // The literal port name identifies this operation inside the PrepPack sent to the
            // server.
            prepPack.prepComePack.PortName = "AliPaySendIncrease";
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            // ComeRune is the entity JSON passed through LiteralEncrypt with OperCode; stage 7
            // reverses it with LiteralDecrypt and the same code.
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
            // The come side of the PrepPack, serialized to JSON, becomes the raw POST body.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }
        // Posts the string body to XApp.LetsPort; the tag is this model instance, which OkGo can
        // use to cancel its requests.
        PostRequest postRequest = OkGo.post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try
                {
                    // Stage 5 only stores the response text; malformed content first fails at
                    // stage 6.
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
                    // Outer check before decryption: a flag of exactly #SUCCESS# continues, any
                    // other string, empty included, ends with Error(null, memo), and a null from
                    // PartTextByPound makes equals throw and is reported as stage 6.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String Flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String Memo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if (!Flag.equals("#SUCCESS#"))
                    {
                        Flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // On failure the memo passed to Error is extracted again with
                        // PartTextByDollar instead of the PartTextByPound value above.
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
                    // BackJson is the inner reply, obtained from BackRune with the OperCode stored
                    // before sending.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    return;
                }
                AliPaySendIncreaseBackEntity aliPaySendIncreaseBackEntity = new AliPaySendIncreaseBackEntity();
                try
                {
                    // Inner check on CalcFlag mirrors the outer one, but Error here also receives
                    // the back entity so the caller can read what Json2Object filled.
                    aliPaySendIncreaseBackEntity.Json2Object(portPack.BackJson);
                    String Flag = XText.PartTextByPound(aliPaySendIncreaseBackEntity.CalcFlag);
                    String Memo = XText.PartTextByPound(aliPaySendIncreaseBackEntity.CalcMemo);
                    if (!Flag.equals("#SUCCESS#"))
                    {
                        Flag = XText.PartTextByDollar(aliPaySendIncreaseBackEntity.CalcFlag);
                        Memo = XText.PartTextByDollar(aliPaySendIncreaseBackEntity.CalcMemo);
                        portInterface.Error(aliPaySendIncreaseBackEntity, Memo);
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    portInterface.Error(aliPaySendIncreaseBackEntity, "8.下行实体 BackEntity 错误");
                    return;
                }
                // Reached only when both flags equal #SUCCESS# and decryption and parsing
                // succeeded.
                portInterface.Success(aliPaySendIncreaseBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures skip all eight stages and report the exception's toString
                // with a null entity.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null, e.toString());
            }
        });
    }
}
