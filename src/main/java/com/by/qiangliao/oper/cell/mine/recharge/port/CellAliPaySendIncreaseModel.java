/*
 * Submits a recharge order built from thirteen caller-supplied strings and reports the outcome to
 * the given PortInterface. The request is wrapped in layers: the come entity becomes ComeJson in a
 * PortPack, ComeJson is passed with OperCode through XText.LiteralEncrypt into the PrepPack's
 * ComeRune, and the PrepPack's JSON becomes the HttpPack body posted to XApp.LetsPort. The reply
 * is unwrapped in reverse inside the OkGo callback. The PortPack and PrepPack are final because
 * the callback reads them later, so the OperCode used when sending is the one used to decrypt the
 * reply. Each stage has its own try block; a failure calls Error with a numbered stage message and
 * returns, so later stages never run on a broken earlier result.
 */
package com.by.qiangliao.oper.cell.mine.recharge.port;

import com.by.qiangliao.oper.cell.mine.recharge.entity.CellAliPaySendIncreaseBackEntity;
import com.by.qiangliao.oper.cell.mine.recharge.entity.CellAliPaySendIncreaseComeEntity;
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

/**
* CellAliPaySendIncreaseModel = "支付宝提交充值订单"
*/
public class CellAliPaySendIncreaseModel {

    /**
     * 创建接口实例，并联网通信
     * @param CellUnid
     * @param Out_Trade_No
     * @param Subject
     * @param Payment_Type
     * @param Seller_Id
     * @param Total_Fee
     * @param ChatBi
     * @param Body
     * @param It_b_pay
     * @param Show_Url
     * @param Extern_Token
     * @param PayType
     * @param PayState
     * @param portInterface ：接口实例
     */
    public void CellAliPaySendIncrease(String CellUnid, String Out_Trade_No, String Subject, String Payment_Type, String Seller_Id, String Total_Fee, String ChatBi, String Body, String It_b_pay, String Show_Url, String Extern_Token, String PayType, String PayState, final PortInterface portInterface) {

        /** 上行实体 */
        final CellAliPaySendIncreaseComeEntity cellAliPaySendIncreaseComeEntity = new CellAliPaySendIncreaseComeEntity();
        // Stage 1 copies every argument onto the come entity without any checks, so null or empty
        // values pass straight into the serialized JSON.
        try{
            cellAliPaySendIncreaseComeEntity.CellUnid = CellUnid;
            cellAliPaySendIncreaseComeEntity.Out_Trade_No = Out_Trade_No;
            cellAliPaySendIncreaseComeEntity.Subject = Subject;
            cellAliPaySendIncreaseComeEntity.Payment_Type = Payment_Type;
            cellAliPaySendIncreaseComeEntity.Seller_Id = Seller_Id;
            cellAliPaySendIncreaseComeEntity.Total_Fee = Total_Fee;
            cellAliPaySendIncreaseComeEntity.ChatBi = ChatBi;
            cellAliPaySendIncreaseComeEntity.Body = Body;
            cellAliPaySendIncreaseComeEntity.It_b_pay = It_b_pay;
            cellAliPaySendIncreaseComeEntity.Show_Url = Show_Url;
            cellAliPaySendIncreaseComeEntity.Extern_Token = Extern_Token;
            cellAliPaySendIncreaseComeEntity.PayType = PayType;
            cellAliPaySendIncreaseComeEntity.PayState = PayState;
        } catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        /** 接口报文（上行） */
        final PortPack portPack = new PortPack();
        try {
            // A fresh KickUnid is made on each call. OperCode comes from XApp.CellCode and must
            // stay in portPack, because onSuccess reuses it to decrypt BackRune.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = cellAliPaySendIncreaseComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        /** 预备报文（上行） */
        final PrepPack prepPack = new PrepPack();
        try {
            // Both models in this package post to the same XApp.LetsPort URL, so this PortName
            // string is what identifies the operation in the request body.
            prepPack.prepComePack.PortName = "CellAliPaySendIncrease";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        /** 万维报文 */
        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }

        // tag(this) ties the request to this model instance, so OkGo can cancel it by that tag.
        // The body is sent as the raw HttpComeGram string, and the reply arrives asynchronously in
        // one of the two callbacks below.
        OkGo.<String>post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram).execute(new StringCallback() {

            /** 联网成功 */
            @Override
            public void onSuccess(String httpBackGram, Call call, Response response) {

                // 万维报文
                try {
                    httpPack.HttpBackGram = httpBackGram;
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                    return;
                }

                // 预备报文（下行）
                try {
                    // The outer pack carries a transport-level flag. Anything other than
                    // "#SUCCESS#" after PartTextByPound stops here, with the dollar-split BackMemo
                    // as the message and a null entity.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String f = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String m = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if (!f.equals("#SUCCESS#")){
                        f = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        m = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null,m);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                    return;
                }

                // 接口报文
                try {
                    // The reply is decrypted with the same OperCode used for ComeRune. If
                    // XApp.CellCode changed between sending and receiving, this stage would still
                    // use the value captured in portPack.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                    return;
                }

                // 下行实体
                CellAliPaySendIncreaseBackEntity cellAliPaySendIncreaseBackEntity = new CellAliPaySendIncreaseBackEntity();
                try {
                    // This is the second, business-level check, made on CalcFlag. Unlike a
                    // transport failure, a failure here passes the parsed entity to Error, so the
                    // caller can read its fields along with the dollar-split CalcMemo.
                    cellAliPaySendIncreaseBackEntity.Json2Object(portPack.BackJson);
                    String f = XText.PartTextByPound(cellAliPaySendIncreaseBackEntity.CalcFlag);
                    String m = XText.PartTextByPound(cellAliPaySendIncreaseBackEntity.CalcMemo);
                    if (!f.equals("#SUCCESS#")){
                        f = XText.PartTextByDollar(cellAliPaySendIncreaseBackEntity.CalcFlag);
                        m = XText.PartTextByDollar(cellAliPaySendIncreaseBackEntity.CalcMemo);
                        portInterface.Error(cellAliPaySendIncreaseBackEntity,m);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure still passes the entity, which may be only partly filled by
                    // Json2Object.
                    portInterface.Error(cellAliPaySendIncreaseBackEntity,"8.下行实体 BackEntity 错误");
                    return;
                }

                // Success is reached only when both BackFlag and CalcFlag read "#SUCCESS#" after
                // PartTextByPound.
                portInterface.Success(cellAliPaySendIncreaseBackEntity);
            }

            /** 联网失败 */
            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network-level failure reports e.toString() with a null entity, the same shape
                // as an upstream-stage failure.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null,e.toString());
            }
        });
    }

}
