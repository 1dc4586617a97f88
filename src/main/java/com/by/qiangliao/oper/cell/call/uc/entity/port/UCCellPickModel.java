/*
 * Sends an accept request for a call and reports the outcome through a PortInterface. CellPick
 * wraps the three ids in a come entity, turns it into JSON in a PortPack, runs that JSON through
 * LiteralEncrypt into a PrepPack, and posts the PrepPack JSON to XApp.LetsPort. The callback
 * unwinds the same layers in reverse: the raw body, the prep back pack and its flag, the decrypted
 * back JSON, then the back entity and its calc flag. Each failing stage calls Error and returns,
 * so later stages never run after a failure.
 */
package com.by.qiangliao.oper.cell.call.uc.entity.port;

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

// 接入呼叫
public class UCCellPickModel {

    /**
     * Returns at once. The result comes later through portInterface from the OkGo callback, or
     * right away through Error if building an outbound layer throws. The ids are stored as given,
     * with no check for null or empty values.
     */
    public void CellPick(
            String UserUnid,
            String CellUnid,
            String CallUnid,
            PortInterface portInterface) {

        UCCellPickComeEntity ucCellPickComeEntity = new UCCellPickComeEntity();
        try {
            ucCellPickComeEntity.UserUnid = UserUnid;
            ucCellPickComeEntity.CellUnid = CellUnid;
            ucCellPickComeEntity.CallUnid = CallUnid;
        } catch(Exception e) {
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }

        PortPack portPack = new PortPack();
        try {
            // A fresh id is made on each call, and OperCode is read from XApp now. The callback
            // later decrypts with this stored code, not with whatever XApp.CellCode holds by then.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = ucCellPickComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "UCCellPick";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            // Only this prep pack, not the PortPack, is serialized into the request body, so
            // ComeRune is the only form in which the entity leaves the device.
            prepPack.prepComePack.ComeRune =
                    XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        // The anonymous callback captures httpPack, prepPack and portPack and fills their back
        // fields from the response. tag(this) ties the request to this model instance so OkGo can
        // cancel it by that tag.
        OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //1.解析万维报文（下行）
                        try {
                            httpPack.HttpBackGram = s;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                            return;
                        }

                        //2.解析预备报文（下行）
                        try {
                            // Any exception from parsing the body or splitting the flag lands in
                            // the catch below as error 6.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            String prepFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            // Only an exact "#SUCCESS#" from the pound part of BackFlag passes.
                            // Any other value goes to Error with the dollar part of BackMemo and a
                            // null entity. A null flag throws here and ends in error 6.
                            if (!prepFlag.equals("#SUCCESS#")) {
                                prepFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                String prepMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null, prepMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                            return;
                        }

                        //3.解析接口报文（下行）
                        try {
                            // BackRune is decrypted with the same OperCode used on the way up. A
                            // failure here is reported as error 7 with a null entity.
                            portPack.BackJson =
                                    XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            return;
                        }

                        //4.解析下行实体
                        UCCellPickBackEntity ucCellPickBackEntity = new UCCellPickBackEntity();
                        try {
                            ucCellPickBackEntity.Json2Object(portPack.BackJson);
                            // This is a second check, on the decrypted entity, so a reply can pass
                            // the prep layer and still be refused through CalcFlag.
                            String calcFlag = XText.PartTextByPound(ucCellPickBackEntity.CalcFlag);
                            if (!calcFlag.equals("#SUCCESS#")) {
                                String calcMemo = XText.PartTextByDollar(ucCellPickBackEntity.CalcMemo);
                                // On refusal a toast shows the dollar parts of CalcFlag and
                                // CalcMemo on two lines. Error then gets the filled entity rather
                                // than null, so the caller can read its fields.
                                XApp.Toast(
                                        XText.PartTextByDollar(ucCellPickBackEntity.CalcFlag)
                                                + "\n" +
                                                calcMemo);
                                portInterface.Error(ucCellPickBackEntity, calcMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "8.下行实体 BackEntity 错误");
                            return;
                        }

                        // Reached only when both the prep flag and the calc flag matched
                        // #SUCCESS#.
                        portInterface.Success(ucCellPickBackEntity);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport failures arrive here before any parsing. The caller gets
                        // e.toString() as the message and a null entity.
                        super.onError(call, response, e);
                        portInterface.Error(null, e.toString());
                    }

                });//okgo
    }


}
