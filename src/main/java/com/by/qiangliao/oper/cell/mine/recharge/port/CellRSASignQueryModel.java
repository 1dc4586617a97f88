/*
 * Requests a signature for one Content string and delivers the parsed reply to the given
 * PortInterface. It uses the same layered exchange as the order submission: entity JSON, then
 * LiteralEncrypt with OperCode into the PrepPack, then the HttpPack body posted to XApp.LetsPort.
 * The reply is unwrapped in reverse inside the OkGo callback. The PortPack and PrepPack are final
 * so the callback can reuse the OperCode captured at send time. A failure at any stage calls Error
 * with a numbered message and returns.
 */
package com.by.qiangliao.oper.cell.mine.recharge.port;

import com.by.qiangliao.oper.cell.mine.recharge.entity.CellRSASignQueryBackEntity;
import com.by.qiangliao.oper.cell.mine.recharge.entity.CellRSASignQueryComeEntity;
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
* CellRSASignQueryModel = "支付宝充值请求签名"
*/
public class CellRSASignQueryModel {

    /**
     * 创建接口实例，并联网通信
     * @param Content
     * @param portInterface ：接口实例
     */
    public void CellRSASignQuery(String Content, final PortInterface portInterface) {

        /** 上行实体 */
        final CellRSASignQueryComeEntity cellRSASignQueryComeEntity = new CellRSASignQueryComeEntity();
        try{
            // Content is copied unchanged, so a null Content goes into the JSON as is.
            cellRSASignQueryComeEntity.Content = Content;
        } catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        /** 接口报文（上行） */
        final PortPack portPack = new PortPack();
        try {
            // OperCode is kept in portPack because onSuccess decrypts the reply with this same
            // value.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = cellRSASignQueryComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        /** 预备报文（上行） */
        final PrepPack prepPack = new PrepPack();
        try {
            // PortName is the only thing in the request that separates this operation from others
            // posted to the shared LetsPort URL.
            prepPack.prepComePack.PortName = "CellRSASignQuery";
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

        // The request is tagged with this instance, so cancelling by that tag through OkGo stops
        // it. The outcome arrives later in onSuccess or onError.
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
                    // A transport flag other than "#SUCCESS#" ends the call here, with the
                    // dollar-split BackMemo as the message and a null entity.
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
                    // The reply is decrypted with the OperCode captured before sending, which
                    // pairs it with the encryption of ComeRune.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                    return;
                }

                // 下行实体
                CellRSASignQueryBackEntity cellRSASignQueryBackEntity = new CellRSASignQueryBackEntity();
                try {
                    // A CalcFlag other than "#SUCCESS#" is a business failure. The parsed entity
                    // goes to Error with the dollar-split CalcMemo, so the caller still gets
                    // whatever fields came back.
                    cellRSASignQueryBackEntity.Json2Object(portPack.BackJson);
                    String f = XText.PartTextByPound(cellRSASignQueryBackEntity.CalcFlag);
                    String m = XText.PartTextByPound(cellRSASignQueryBackEntity.CalcMemo);
                    if (!f.equals("#SUCCESS#")){
                        f = XText.PartTextByDollar(cellRSASignQueryBackEntity.CalcFlag);
                        m = XText.PartTextByDollar(cellRSASignQueryBackEntity.CalcMemo);
                        portInterface.Error(cellRSASignQueryBackEntity,m);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The entity passed here may be partly filled if Json2Object threw partway
                    // through.
                    portInterface.Error(cellRSASignQueryBackEntity,"8.下行实体 BackEntity 错误");
                    return;
                }

                // Success is reached only after both the transport flag and CalcFlag pass.
                portInterface.Success(cellRSASignQueryBackEntity);
            }

            /** 联网失败 */
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                e.printStackTrace();
                // Network failures carry no entity, only e.toString() as the message.
                portInterface.Error(null,e.toString());
            }
        });
    }

}
