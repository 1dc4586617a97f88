/*
 * Requests AMCellCancel for UserUnid, CellUnid and CallUnid and passes the result to
 * PortInterface.Success or Error. The request is layered: the entity JSON goes into PortPack, the
 * LiteralEncrypt result goes into a PrepPack with PortName and OperUnid, and OkGo posts the
 * PrepPack JSON to XApp.LetsPort. The callback reverses the layers and requires "#SUCCESS#" from
 * both the outer BackFlag and the inner CalcFlag. Every stage catches its own exception, reports a
 * numbered message and stops, so later stages see only data that passed the earlier ones.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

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
 * Holds no state: all packs are locals, and each request is tagged with this instance for OkGo.
 */
public class AMCellCancelModel {

    //接口操作方法
    public void AMCellCancel(
        String UserUnid,
        String CellUnid,
        String CallUnid,

        PortInterface portInterface
    ) {
        //[1]上行实体（ComeEntity）
        AMCellCancelComeEntity comeEntity = new AMCellCancelComeEntity();
        try {
            comeEntity.UserUnid = UserUnid;
            comeEntity.CellUnid = CellUnid;
            comeEntity.CallUnid = CallUnid;
        } catch (Exception e) {
            // Messages 1 to 4 come from request building, before anything is sent, and each passes
            // a null entity.
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }
        //[2]接口报文（上行）（PortPack）
        PortPack portPack = new PortPack();
        try {
            // KickUnid is set from XText.MakeUnid on each call, and OperCode is kept on portPack
            // for decoding the reply.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }
        //[3]预备报文（上行）（PrepPack）
        PrepPack prepPack = new PrepPack();
        try {
            // PortName "AMCellCancel" and OperUnid from XApp.CellUnid sit beside ComeRune in the
            // outer pack.
            prepPack.prepComePack.PortName = "AMCellCancel";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(
                portPack.OperCode,
                portPack.ComeJson
            );
        } catch (Exception e) {
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }
        //[4]网络报文（HttpPack）
        HttpPack postPack = new HttpPack();
        try {
            // Everything sent is this one JSON string, uploaded as the POST body.
            postPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }
        //[5]发送网络请求
        //  :::OkGo:::
        OkGo.<String>post(XApp.LetsPort)
            .tag(this)
            .upString(postPack.HttpComeGram)
            .execute(new StringCallback() {
                // Entered asynchronously with the response body; the method that started the
                // request has already returned by then.
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    //[6]下行客户封包（HttpPack）
                    try {

                        postPack.HttpBackGram = data;

                    } catch (Exception e) {
                        portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[7]解析外壳（PrepPack）
                    try {

                        // Fills prepBackPack, including the BackFlag, BackMemo and BackRune used
                        // below.
                        prepPack.prepBackPack.Json2Object(postPack.HttpBackGram);

                        String CalcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        String CalcMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                        // Only "#SUCCESS#" passes; on any other flag the memo, cut with
                        // PartTextByDollar, is reported and decryption is skipped.
                        if (!CalcFlag.equals("#SUCCESS#")) {
                            CalcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            CalcMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                            portInterface.Error(null,CalcMemo);
                            return;
                        }
                    } catch(Exception e) {
                        portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[8]解析内壳（PortPack）
                    try {

                        // Decodes BackRune with the OperCode captured in portPack at step 2.
                        portPack.BackJson = XText.LiteralDecrypt(
                            portPack.OperCode,
                            prepPack.prepBackPack.BackRune
                        );

                    } catch(Exception e) {
                        portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[9]下行实体引擎（BackEntity）
                    AMCellCancelBackEntity backEntity = new AMCellCancelBackEntity();
                    try {

                        // AMCellCancelBackEntity adds no fields, so a successful reply delivers
                        // only the inherited values.
                        backEntity.Json2Object(portPack.BackJson);

                        String CalcFlag = XText.PartTextByPound(backEntity.CalcFlag);
                        String CalcMemo = XText.PartTextByPound(backEntity.CalcMemo);
                        // An inner failure reports the filled entity, so the caller can inspect
                        // CalcFlag alongside the memo.
                        if (!CalcFlag.equals("#SUCCESS#")) {
                            CalcFlag = XText.PartTextByDollar(backEntity.CalcFlag);
                            CalcMemo = XText.PartTextByDollar(backEntity.CalcMemo);
                            portInterface.Error(backEntity,CalcMemo);
                            return;
                        }
                    } catch(Exception e) {
                        // The toast makes this stage's failure visible even if the caller's Error
                        // handler shows nothing.
                        XApp.Toast("8.下行实体 BackEntity 错误");
                        portInterface.Error(null,"8.下行实体 BackEntity 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[10]成功了
                    portInterface.Success(backEntity);
                }
                // Covers transport errors: Error gets a null entity and the exception's toString
                // text.
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    portInterface.Error(null,e.toString());
                }
            });
    }
}
