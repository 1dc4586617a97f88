/*
 * Asks the server, through the MobileIDRegisterCheckCellCode port, whether a code matches a phone
 * number, and reports the result through PortInterface. It uses the same four-stage wrapping as
 * the other port models: request entity, then PortPack with a new KickUnid and XApp.UnivCode, then
 * an encrypted PrepPack, then an HttpPack posted to XApp.LetsPort. The reply is unwrapped in
 * reverse with two success checks, BackFlag and then CalcFlag. The first failing stage sends its
 * numbered message to Error and stops. Success receives an entity with only BackEntity's inherited
 * fields.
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

public class MobileIDRegisterCheckCellCodeModel {



    /**
     * Both strings are copied as given; the caller is expected to validate them first.
     */
    public void MobileIDRegisterCheckCellCode(final String MobileID, final String Code, final PortInterface portInterface) {
        //式样1，上行实体

        final MobileIDRegisterCheckCellCodeComeEntity mobileIDRegisterCheckCellCodeComeEntity = new MobileIDRegisterCheckCellCodeComeEntity();
        try {
            mobileIDRegisterCheckCellCodeComeEntity.MobileID = MobileID;
            mobileIDRegisterCheckCellCodeComeEntity.Code = Code;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }

        //式样2，接口报文（上行）
        final PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            // Encryption of the request and decryption of the reply both use this OperCode, read
            // back from portPack.
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = mobileIDRegisterCheckCellCodeComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        //式样3，重点，预备报文（上行）
        final PrepPack prepPack = new PrepPack();
        try {
            // PortName selects the server-side operation; the rest of the wrapping does not depend
            // on which port is called.
            prepPack.prepComePack.PortName = "MobileIDRegisterCheckCellCode";
            prepPack.prepComePack.OperUnid = "0000000000";
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            return;
        }

        //式样4，万维报文
        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        //重点，万维网络
        OkGo.<String>post(XApp.LetsPort).upString(httpPack.HttpComeGram).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                //1.万维网络：万维结束
                try {
                    httpPack.HttpBackGram = s;
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                    return;
                }


                //2.预备报文（接下来解预备报文）
                try {
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    // The outer flag must equal "#SUCCESS#" after PartTextByPound. Otherwise the
                    // Dollar-split BackMemo becomes the Error message and BackRune is never
                    // decrypted.
                    String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    if (!BackFlag.equals("#SUCCESS#")) {
                        BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        String BackMemo2 = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null, BackMemo2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                    return;
                }

                //3.接口报文
                try {
                    // The reply's BackRune is decrypted with the same key used for the request's
                    // ComeRune.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    return;
                }

                //4.下行实体
                final MobileIDRegisterCheckCellCodeBackEntity mobileIDRegisterCheckCellCodeBackEntity = new MobileIDRegisterCheckCellCodeBackEntity();
                try {
                    mobileIDRegisterCheckCellCodeBackEntity.Json2Object(portPack.BackJson);
                    String CalcFlag = XText.PartTextByPound(mobileIDRegisterCheckCellCodeBackEntity.CalcFlag);
                    // An inner failure reports the entity together with its Dollar-split CalcMemo,
                    // instead of null.
                    if (!CalcFlag.equals("#SUCCESS#")) {
                        CalcFlag = XText.PartTextByDollar(mobileIDRegisterCheckCellCodeBackEntity.CalcFlag);
                        String CalcMemo2 = XText.PartTextByDollar(mobileIDRegisterCheckCellCodeBackEntity.CalcMemo);
                        portInterface.Error(mobileIDRegisterCheckCellCodeBackEntity, CalcMemo2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(mobileIDRegisterCheckCellCodeBackEntity, "8.下行实体 BackEntity 错误");
                    return;
                }
                //成功执行
                portInterface.Success(mobileIDRegisterCheckCellCodeBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure reports the exception's text and a null entity, skipping every
                // unwrapping stage.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null, e.toString());
            }
        });

    }


}
