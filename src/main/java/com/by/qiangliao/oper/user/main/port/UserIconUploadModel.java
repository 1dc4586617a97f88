/*
 * Uploads a user's icon by wrapping the request in nested packs and posting it with OkGo to
 * XApp.LetsPort. The come entity is serialised into a PortPack, whose JSON is encrypted into a
 * PrepPack, whose JSON becomes the HTTP body; the reply is unwrapped in reverse order. Failure can
 * be reported at the prep level, before anything is decrypted, or at the entity level after
 * decryption. Errors before posting reach the PortInterface synchronously, before any request is
 * sent.
 */
package com.by.qiangliao.oper.user.main.port;

import com.by.qiangliao.oper.user.main.entity.UserIconUploadBackEntity;
import com.by.qiangliao.oper.user.main.entity.UserIconUploadComeEntity;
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
 * Sends one icon upload for a user and reports the result through a PortInterface.
 */
public class UserIconUploadModel {

    /**
     * Calls Success or Error once per call. Any step that throws reports its numbered message and
     * returns before the next step. The outcome arrives asynchronously in the OkGo callback.
     */
    public void UserIconUpload(String UserUnid,String IconImgData,PortInterface portInterface){

        //-1进单
        UserIconUploadComeEntity oComeEntity = new UserIconUploadComeEntity();
        try {
            oComeEntity.UserUnid = UserUnid;
            oComeEntity.IconImgData = IconImgData;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        //-2接口
        PortPack oPortPack = new PortPack();
        try {
            // Each call gets a new KickUnid from XText.MakeUnid.
            oPortPack.KickUnid = XText.MakeUnid();
            // OperCode is read once from XApp.UserCode and reused as the first argument to both
            // LiteralEncrypt here and LiteralDecrypt of the reply, so a change to XApp.UserCode
            // mid-request does not affect decryption.
            oPortPack.OperCode = XApp.UserCode;
            oPortPack.ComeJson = oComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        //-3预备
        PrepPack oPrepPack = new PrepPack();
        try {
            oPrepPack.prepComePack.PortName = "UserIconUpload";
            // OperUnid comes from the logged-in XApp.UserUnid, while the UserUnid parameter
            // travels only inside the encrypted body.
            oPrepPack.prepComePack.OperUnid = XApp.UserUnid;
            oPrepPack.prepComePack.ComeRune = XText.LiteralEncrypt(oPortPack.OperCode, oPortPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        //-4万维
        HttpPack oHttpPack = new HttpPack();
        try {
            // The HTTP body is the PrepPack's come part as JSON; the PortPack reaches the server
            // only inside ComeRune.
            oHttpPack.HttpComeGram = oPrepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }

        //5联网
                OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(oHttpPack.HttpComeGram)
                .execute(new StringCallback() {
                    // The reply is parsed into the back fields of the same oPrepPack and oPortPack
                    // objects built for the request.
                    @Override
                    public void onSuccess(String backGram, Call call, Response response) {

                        //6万维
                        try {
                            oHttpPack.HttpBackGram = backGram;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                            return;
                        }

                        //7预备
                        try {
                            oPrepPack.prepBackPack.Json2Object(oHttpPack.HttpBackGram);
                            String flag = XText.PartTextByPound(oPrepPack.prepBackPack.BackFlag);
                            String memo = XText.PartTextByPound(oPrepPack.prepBackPack.BackMemo);
                            // Any prep-level flag other than #SUCCESS# ends here with the server
                            // memo and a null entity, before the rune is decrypted.
                            if(!flag.equals("#SUCCESS#")){
                                flag = XText.PartTextByPound(oPrepPack.prepBackPack.BackFlag);
                                memo = XText.PartTextByPound(oPrepPack.prepBackPack.BackMemo);
                                portInterface.Error(null,memo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                            return;
                        }

                        //8接口
                        try {
                            oPortPack.BackJson = XText.LiteralDecrypt(oPortPack.OperCode, oPrepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                            return;
                        }

                        //9返结
                        UserIconUploadBackEntity oBackEntity = new UserIconUploadBackEntity();
                        try {
                            oBackEntity.Json2Object(oPortPack.BackJson);
                            String flag = XText.PartTextByPound(oBackEntity.CalcFlag);
                            String memo = XText.PartTextByPound(oBackEntity.CalcMemo);
                            // An entity-level failure passes the filled entity to Error with its
                            // memo taken through PartTextByDollar, so the caller can inspect the
                            // other fields.
                            if(!flag.equals("#SUCCESS#")){
                                flag = XText.PartTextByDollar(oBackEntity.CalcFlag);
                                memo = XText.PartTextByDollar(oBackEntity.CalcMemo);
                                portInterface.Error(oBackEntity,memo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // oBackEntity may be only partly filled here, depending on where
                            // Json2Object or the flag parsing threw.
                            portInterface.Error(oBackEntity,"8.下行实体 BackEntity 错误");
                            return;
                        }

                        //A成功
                        portInterface.Success(oBackEntity);
                    }

                    // Network or HTTP failures report the exception text with a null entity, and
                    // nothing from the reply is parsed.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null, e.toString());
                    }
                });
    }

}
