/*
 * Sends a "hang" request for a call record and reports the result through PortInterface, using the
 * same pipeline as the dial model. The three ids are serialized from an AMCellHangComeEntity into
 * a PortPack, encrypted into a PrepPack for the "AMCellHang" port, and posted to XApp.LetsPort. On
 * reply, the envelope flag is checked first, the BackRune is decrypted with the same operation
 * code, and then the AMCellHangBackEntity flag decides between Error and Success. Every stage
 * catches its own exceptions, reports a numbered message, and stops.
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
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class AMCellHangModel {


    // AMCellHang
    // 手机 挂断 话单
    public void AMCellHang(String UserUnid, String CellUnid, String CallUnid, PortInterface portInterface) {

        AMCellHangComeEntity come_entity = new AMCellHangComeEntity();
        try {
            come_entity.UserUnid = UserUnid;
            come_entity.CellUnid = CellUnid;
            come_entity.CallUnid = CallUnid;
        } catch (Exception e) {
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }

        PortPack portPack = new PortPack();
        try {
            // OperCode is captured here rather than re-read in the callback, because decryption
            // must use the same code that encrypted the request.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = come_entity.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        PrepPack prepPack = new PrepPack();
        try {
            // The server routes on this name, so it must match the operation the encrypted payload
            // describes. XApp.CellUnid identifies the sender.
            prepPack.prepComePack.PortName = "AMCellHang";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }

        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }

        // The request body is the PrepPack JSON. Using this model as the tag allows cancellation
        // through OkGo.
        PostRequest request = OkGo.post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try {
                    httpPack.HttpBackGram = s;
                } catch (Exception e) {
                    portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                    e.printStackTrace();
                    return;
                }

                try {
                    // A failed envelope flag stops processing before decryption and passes only
                    // the BackMemo text, with a null entity.
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    String FlagPound = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    if (!FlagPound.equals("#SUCCESS#")) {
                        String errMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null, errMemo);
                        return;
                    }
                } catch (Exception e) {
                    portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                    e.printStackTrace();
                    return;
                }

                try {
                    // The decryption key must match the one used for encryption, so this uses
                    // portPack.OperCode from the outgoing side.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    e.printStackTrace();
                    return;
                }

                AMCellHangBackEntity backEntity = new AMCellHangBackEntity();
                try {
                    backEntity.Json2Object(portPack.BackJson);
                    // Here a business failure still hands over the parsed entity, so the caller
                    // can distinguish it from the earlier stages, which always pass null.
                    String FlagPound = XText.PartTextByPound(backEntity.CalcFlag);
                    if (!FlagPound.equals("#SUCCESS#")) {
                        String errMemo = XText.PartTextByDollar(backEntity.CalcMemo);
                        portInterface.Error(backEntity, errMemo);
                        return;
                    }
                } catch (Exception e) {
                    // This stage alone adds a toast on top of the callback.
                    XApp.Toast("8.下行实体 BackEntity 错误");
                    portInterface.Error(null, "8.下行实体 BackEntity 错误");
                    e.printStackTrace();
                    return;
                }

                portInterface.Success(backEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures report only the exception text and no entity.
                super.onError(call, response, e);
                portInterface.Error(null, e.toString());
            }
        });


    }


}
