/*
 * Sends a mobile ID and a code to the MobileIDRegisterCheckUserCode port and reports the result to
 * a PortInterface. The come entity becomes JSON in a PortPack. That JSON is encrypted into a
 * PrepPack along with the port name and posted as the HttpPack body, and the OkGo callback unwraps
 * the reply in reverse. Each failing stage calls Error with its numbered message and returns, so
 * no later stage runs.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.HttpPack;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.qiangliao.univ.port.PortPack;
import com.by.qiangliao.univ.port.PrepPack;
import com.by.xlib.XText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class MobileIDRegisterCheckUserCodeModel {

    /**
     * Returns before any reply arrives; the outcome comes later through portInterface, either from
     * a stage 1 to 4 failure before sending or from the callback below.
     */
    public void MobileIDRegisterCheckUserCode(String MobileID, String Code, final PortInterface portInterface) {

        final MobileIDRegisterCheckUserCodeComeEntity mobileIDRegisterCheckUserCodeComeEntity = new MobileIDRegisterCheckUserCodeComeEntity();
        try {
            mobileIDRegisterCheckUserCodeComeEntity.MobileID = MobileID;
            mobileIDRegisterCheckUserCodeComeEntity.Code = Code;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        // Declared final, like prepPack and httpPack, because the anonymous callback uses them: it
        // reads OperCode from this pack and writes BackJson into it.
        final PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = mobileIDRegisterCheckUserCodeComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "MobileIDRegisterCheckUserCode" ;
            prepPack.prepComePack.OperUnid = "0000000000" ;
            // ComeRune is LiteralEncrypt applied to the plain JSON with OperCode; stage 7 passes
            // the same OperCode to LiteralDecrypt on the reply's BackRune.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        final HttpPack httpPack = new HttpPack();
        try {
            // The whole prep come pack, with PortName, OperUnid and ComeRune, is serialized as the
            // HTTP body, not just the encrypted part.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        // upString sends that JSON as the raw request body; tag(this) labels the request with this
        // model instance so OkGo can cancel it by tag.
        OkGo.post(XApp.LetsPort).tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
/*
第5性层：万维说明（处理）
*/
                try {
                    httpPack.HttpBackGram = s ;
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                    return;
                }

/*
第6性层：预备说明（处理）
*/
                try {
                    // Transport status: BackFlag after PartTextByPound must equal "#SUCCESS#"
                    // exactly; any other result, even an empty string, ends the call with a null
                    // entity.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if(!BackFlag.equals("#SUCCESS#")){
                        BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // The message given to Error is BackMemo taken through PartTextByDollar,
                        // not the PartTextByPound value read above.
                        BackMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null,BackMemo);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                    return;
                }

/*
第7性层：接口说明（处理）
*/
                try {
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                    return;
                }

/*
第8性层：业务说明（处理）
*/
                final MobileIDRegisterCheckUserCodeBackEntity mobileIDRegisterCheckUserCodeBackEntity = new MobileIDRegisterCheckUserCodeBackEntity();
                try {
                    // Business status: the decrypted JSON fills the back entity, whose CalcFlag
                    // must also reduce to "#SUCCESS#", so a reply succeeds only when both flags
                    // do.
                    mobileIDRegisterCheckUserCodeBackEntity.Json2Object(portPack.BackJson);
                    String CalcFlag = XText.PartTextByPound(mobileIDRegisterCheckUserCodeBackEntity.CalcFlag);
                    String CalcMemo = XText.PartTextByPound(mobileIDRegisterCheckUserCodeBackEntity.CalcMemo);
                    if(!CalcFlag.equals("#SUCCESS#")){
                        CalcFlag = XText.PartTextByDollar(mobileIDRegisterCheckUserCodeBackEntity.CalcFlag);
                        CalcMemo = XText.PartTextByDollar(mobileIDRegisterCheckUserCodeBackEntity.CalcMemo);
                        // Unlike stages 1 to 7, a stage 8 failure passes the back entity to Error,
                        // together with CalcMemo taken through PartTextByDollar.
                        portInterface.Error(mobileIDRegisterCheckUserCodeBackEntity,CalcMemo);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(mobileIDRegisterCheckUserCodeBackEntity,"8.下行实体 BackEntity 错误");
                    return;
                }

                portInterface.Success(mobileIDRegisterCheckUserCodeBackEntity);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // After the base handler runs, the exception text goes to Error with a null entity
                // instead of a numbered stage message.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null,e.toString());
            }
        });

    }

}
