/*
 * Sends a UCUserDial request carrying a user, phone and call id to the server at XApp.LetsPort and
 * reports the result through a PortInterface. UserDial puts the ids in a come entity and turns it
 * into JSON in a PortPack. That JSON goes through XText.LiteralEncrypt with XApp.UserCode into a
 * PrepPack labelled with the port name and XApp.UserUnid, and the PrepPack's JSON is posted as the
 * body. The OkGo callback reads the reply in reverse order: envelope JSON, envelope flag,
 * decrypted BackRune, back entity, calculation flag. A failing stage calls Error with a numbered
 * message and stops, and only a reply that passes both flag checks reaches Success.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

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

public class UCUserDialModel {
    /**
     * Returns as soon as OkGo has queued the request, so neither Success nor Error has run by the
     * time UserDial returns; the outcome arrives later on the StringCallback.
     */
    public void UserDial(String UserUnid,
                         String CellUnid,
                         String CallUnid,
                         PortInterface portInterface) {
        /////////生成上行实体//////////
        UCUserDialComeEntity comeEntity = new UCUserDialComeEntity();
        try {
            comeEntity.UserUnid = UserUnid;
            comeEntity.CellUnid = CellUnid;
            comeEntity.CallUnid = CallUnid;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }
        ///////生成接口报文（上行）/////////
        PortPack portPack = new PortPack();
        try {
            // KickUnid is a new id for each call. OperCode is read once from XApp.UserCode and is
            // used again as the LiteralDecrypt argument for the reply, so the reply is handled
            // with the code that was current when the request was built.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UserCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        ///////生成预备报文（上行）//////////
        PrepPack prepPack = new PrepPack();
        try {
            // PortName and OperUnid are sent as plain fields next to ComeRune, outside the
            // LiteralEncrypt result.
            prepPack.prepComePack.PortName = "UCUserDial";
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }
//——————————————————————————————————————————————联网——————————————————————————
        /////////生成网络报文（上行）//////////
        HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }



        ///////////向 服务器 进行 联网 请求////////////
        OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                //////////接收 网络报文（下行）////////////
                        try {
                            httpPack.HttpBackGram = s;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                            return;
                        }

                //////////解析出 预备报文（下行）////////////
                        try {
                            // The reply is parsed into prepBackPack of the same PrepPack that was
                            // sent, which the callback captures along with portPack and httpPack.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                            // Envelope-level status. On failure the back entity is not decoded
                            // yet, so the caller gets null and the dollar part of BackMemo.
                            if(!BackFlag.equals("#SUCCESS#")) {
                                BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                BackMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null,BackMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                            return;
                        }

                 /////////解析出 接口报文（下行）//////////
                        try {
                            // Uses the same portPack.OperCode that encrypted ComeRune, so request
                            // and reply are handled with one code.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }
                        //////////解析出 下行实体 BackEntiry//////////////
                        UCUserDialBackEntity backEntity= new UCUserDialBackEntity();
                        // The second status check covers the operation itself: CalcFlag and
                        // CalcMemo in the back entity are read only after the envelope flag has
                        // passed.
                        try {
                            backEntity.Json2Object(portPack.BackJson);
                            String CalcFlag = XText.PartTextByPound(backEntity.CalcFlag);
                            String CalcMemo = XText.PartTextByPound(backEntity.CalcMemo);
                            if(!CalcFlag.equals("#SUCCESS#")) {
                                String CalcFlagDollar = XText.PartTextByDollar(backEntity.CalcFlag);
                                String CalcMemoDollar = XText.PartTextByDollar(backEntity.CalcMemo);
                                XApp.Toast(CalcFlag+"\n"+CalcMemo+"\n"+CalcFlagDollar+"\n"+CalcMemoDollar);
                                // The caller gets the parsed backEntity, so it can read CalcFlag
                                // itself, together with the dollar part of CalcMemo as the
                                // message.
                                portInterface.Error(backEntity,CalcMemoDollar);
                                return;
                            }
                        } catch (Exception e) {
                            // If Json2Object or a PartText call throws, Error still receives
                            // backEntity in whatever state parsing left it, not null.
                            portInterface.Error(backEntity,"8.下行实体 BackEntity 错误");
                           return;
                        }

                        ////////////已经得到想要的 下行实体///////////////
                        portInterface.Success(backEntity);


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failures skip every parsing stage and pass null with the
                        // exception text.
                        portInterface.Error(null,e.toString());
                    }
                });

    }
} // class end
