/*
 * Sends a mobile ID to the MobileIDRegisterGainCellCode port and reports the result to a
 * PortInterface. The come entity is serialized into a PortPack and encrypted into a PrepPack that
 * names the port. The PrepPack is posted as the HttpPack body, and the callback unwraps the reply
 * through the same layers in reverse. A failing stage calls Error with its numbered message and
 * returns, so Success is reached only after every stage passes.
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

public class MobileIDRegisterGainCellCodeModel {

    /**
     * Returns before the reply arrives; results come through portInterface. MobileID overwrites
     * the entity's empty-string default, so a null argument is sent on as null.
     */
    public void MobileIDRegisterGainCellCode(String MobileID, final PortInterface portInterface) {

        final MobileIDRegisterGainCellCodeComeEntity mobileIDRegisterGainCellCodeComeEntity = new MobileIDRegisterGainCellCodeComeEntity();
        try {
            mobileIDRegisterGainCellCodeComeEntity.MobileID = MobileID;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        // Kept final so the callback can reuse OperCode for decryption and store the decrypted
        // BackJson here.
        final PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = mobileIDRegisterGainCellCodeComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "MobileIDRegisterGainCellCode" ;
            prepPack.prepComePack.OperUnid = "0000000000" ;
            // ComeRune is LiteralEncrypt over ComeJson with OperCode; stage 7 decrypts BackRune
            // with the same OperCode.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        final HttpPack httpPack = new HttpPack();
        try {
            // The serialized prep come pack, holding PortName, OperUnid and ComeRune, is the exact
            // string posted.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        // The JSON goes as the raw body to XApp.LetsPort; tag(this) ties the request to this model
        // instance for cancelling by tag.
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
                    // The reply fills prepBackPack of the same PrepPack; BackFlag through
                    // PartTextByPound must equal "#SUCCESS#", and any other value, including an
                    // empty one, reports Error with a null entity.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if(!BackFlag.equals("#SUCCESS#")){
                        BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // The failure message is BackMemo through PartTextByDollar rather than the
                        // PartTextByPound value computed above.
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
                    // Uses the OperCode captured before sending, so the reply is decrypted with
                    // the same value used to encrypt the request.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                    return;
                }

/*
第8性层：业务说明（处理）
*/
                final MobileIDRegisterGainCellCodeBackEntity mobileIDRegisterGainCellCodeBackEntity = new MobileIDRegisterGainCellCodeBackEntity();
                try {
                    // Second status check: CalcFlag of the decrypted entity must also reduce to
                    // "#SUCCESS#"; a reply passing stage 6 can still fail here.
                    mobileIDRegisterGainCellCodeBackEntity.Json2Object(portPack.BackJson);
                    String CalcFlag = XText.PartTextByPound(mobileIDRegisterGainCellCodeBackEntity.CalcFlag);
                    String CalcMemo = XText.PartTextByPound(mobileIDRegisterGainCellCodeBackEntity.CalcMemo);
                    if(!CalcFlag.equals("#SUCCESS#")){
                        CalcFlag = XText.PartTextByDollar(mobileIDRegisterGainCellCodeBackEntity.CalcFlag);
                        CalcMemo = XText.PartTextByDollar(mobileIDRegisterGainCellCodeBackEntity.CalcMemo);
                        // Stage 8 failures hand the back entity itself to Error, unlike the null
                        // given by earlier stages.
                        portInterface.Error(mobileIDRegisterGainCellCodeBackEntity,CalcMemo);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(mobileIDRegisterGainCellCodeBackEntity,"8.下行实体 BackEntity 错误");
                    return;
                }

                portInterface.Success(mobileIDRegisterGainCellCodeBackEntity);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A request failure reports the exception text with a null entity and no stage
                // number.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null,e.toString());
            }
        });

    }

}
