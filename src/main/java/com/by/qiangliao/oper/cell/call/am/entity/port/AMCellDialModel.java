/*
 * Sends a "dial" request for a call record to the server and reports the outcome through a
 * PortInterface callback. The three caller ids go into an AMCellDialComeEntity, which is
 * serialized into a PortPack, encrypted into a PrepPack addressed to the "AMCellDial" port, and
 * posted as JSON to XApp.LetsPort. The reply is unwrapped in reverse order: the PrepPack flag is
 * checked, the payload is decrypted with the same operation code, and then the
 * AMCellDialBackEntity flag is checked before Success is called. Each stage has its own guard, and
 * a failing stage calls Error once and returns.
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

public class AMCellDialModel {


    // AMCellDial
    // 手机 拨打 话单
    public void AMCellDial(String UserUnid, String CellUnid, String CallUnid, PortInterface portInterface) {

        AMCellDialComeEntity come_entity = new AMCellDialComeEntity();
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
            // Each request gets a fresh id. OperCode is read from XApp.CellCode once, here, and
            // the callback reuses it to decrypt, so both directions use the same code even if
            // XApp.CellCode changes while the request is in flight.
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
            // The port name tells the server which operation the encrypted ComeRune carries. It is
            // sent in clear beside the rune, along with XApp.CellUnid as the operator id.
            prepPack.prepComePack.PortName = "AMCellDial";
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

        // Tagging the request with this model instance lets OkGo cancel it by tag.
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
                    // This is the envelope-level check. If BackFlag does not reduce to
                    // "#SUCCESS#", the caller gets Error with no entity and the BackMemo text, and
                    // the payload is never decrypted.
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
                    // The payload is decrypted with the OperCode captured when the request was
                    // built, not the current XApp value.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    e.printStackTrace();
                    return;
                }

                AMCellDialBackEntity backEntity = new AMCellDialBackEntity();
                try {
                    backEntity.Json2Object(portPack.BackJson);
                    // This is the business-level check. Unlike the envelope check, Error here
                    // receives the parsed backEntity, so the caller can read its fields alongside
                    // the CalcMemo text.
                    String FlagPound = XText.PartTextByPound(backEntity.CalcFlag);
                    if (!FlagPound.equals("#SUCCESS#")) {
                        String errMemo = XText.PartTextByDollar(backEntity.CalcMemo);
                        portInterface.Error(backEntity, errMemo);
                        return;
                    }
                } catch (Exception e) {
                    // Only this stage also shows a toast before reporting the error.
                    XApp.Toast("8.下行实体 BackEntity 错误");
                    portInterface.Error(null, "8.下行实体 BackEntity 错误");
                    e.printStackTrace();
                    return;
                }

                portInterface.Success(backEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network and HTTP failures land here. The caller gets no entity, only the
                // exception text.
                super.onError(call, response, e);
                portInterface.Error(null, e.toString());
            }
        });


    }


}
