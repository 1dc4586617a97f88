/*
 * Sends a mobile ID to the MobileIDRegisterGainUserCode port and reports the result to a
 * PortInterface. Stages 1 to 4 turn the come entity into JSON, encrypt it into a PrepPack naming
 * the port, and post it as the HttpPack body. Stages 5 to 8 run in the OkGo callback and undo
 * those steps on the reply. Any stage that fails calls Error with its numbered message and returns
 * at once.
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

public class MobileIDRegisterGainUserCodeModel {

    /**
     * Returns immediately; the outcome arrives through portInterface. A null MobileID replaces the
     * entity's empty-string default and is serialized as given.
     */
    public void MobileIDRegisterGainUserCode(String MobileID, final PortInterface portInterface) {

        final MobileIDRegisterGainUserCodeComeEntity mobileIDRegisterGainUserCodeComeEntity = new MobileIDRegisterGainUserCodeComeEntity();
        try {
            mobileIDRegisterGainUserCodeComeEntity.MobileID = MobileID;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        // Final so the callback can read OperCode and write BackJson into the same pack after the
        // reply arrives.
        final PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = mobileIDRegisterGainUserCodeComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "MobileIDRegisterGainUserCode" ;
            prepPack.prepComePack.OperUnid = "0000000000" ;
            // ComeRune is LiteralEncrypt of ComeJson with OperCode; the reply's BackRune is later
            // decrypted with this same OperCode.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        final HttpPack httpPack = new HttpPack();
        try {
            // The serialized prep come pack is the request body, so PortName and OperUnid travel
            // alongside the encrypted ComeRune.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        // Posts the JSON as the raw body to XApp.LetsPort; tag(this) lets OkGo cancel the request
        // by this model instance.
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
                    // Transport check: BackFlag through PartTextByPound must be exactly
                    // "#SUCCESS#"; otherwise, even for an empty value, Error gets a null entity.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if(!BackFlag.equals("#SUCCESS#")){
                        BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // On failure the memo passed on is BackMemo through PartTextByDollar, not
                        // the PartTextByPound result above.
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
                    // Decrypts with the OperCode captured before sending, matching the value used
                    // for ComeRune.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                    return;
                }

/*
第8性层：业务说明（处理）
*/
                final MobileIDRegisterGainUserCodeBackEntity mobileIDRegisterGainUserCodeBackEntity = new MobileIDRegisterGainUserCodeBackEntity();
                try {
                    // Business check: the decrypted entity's CalcFlag must also reduce to
                    // "#SUCCESS#", so both this flag and BackFlag must succeed for Success to run.
                    mobileIDRegisterGainUserCodeBackEntity.Json2Object(portPack.BackJson);
                    String CalcFlag = XText.PartTextByPound(mobileIDRegisterGainUserCodeBackEntity.CalcFlag);
                    String CalcMemo = XText.PartTextByPound(mobileIDRegisterGainUserCodeBackEntity.CalcMemo);
                    if(!CalcFlag.equals("#SUCCESS#")){
                        CalcFlag = XText.PartTextByDollar(mobileIDRegisterGainUserCodeBackEntity.CalcFlag);
                        CalcMemo = XText.PartTextByDollar(mobileIDRegisterGainUserCodeBackEntity.CalcMemo);
                        // Stage 8 failures give Error the back entity itself plus CalcMemo through
                        // PartTextByDollar, unlike the null of earlier stages.
                        portInterface.Error(mobileIDRegisterGainUserCodeBackEntity,CalcMemo);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(mobileIDRegisterGainUserCodeBackEntity,"8.下行实体 BackEntity 错误");
                    return;
                }

                portInterface.Success(mobileIDRegisterGainUserCodeBackEntity);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // After the base handler, the exception text goes to Error with a null entity and
                // no stage number.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null,e.toString());
            }
        });

    }

}
