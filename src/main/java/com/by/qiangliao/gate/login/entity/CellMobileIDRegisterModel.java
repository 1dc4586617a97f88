/*
 * Sends a CellMobileIDRegister request and reports the result through a PortInterface callback.
 * The request is built in four stages: fill the request entity, wrap its JSON in a PortPack with a
 * fresh KickUnid and XApp.UnivCode, encrypt that JSON into a PrepPack named for the port, and
 * serialise the PrepPack into an HttpPack that OkGo posts to XApp.LetsPort. The reply is unwound
 * in reverse: parse the PrepPack and check BackFlag, decrypt BackRune, then parse the back entity
 * and check CalcFlag. Any stage that fails reports a numbered Error message and returns, so later
 * stages never run.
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

public class CellMobileIDRegisterModel {

    /**
     * Returns as soon as the request is queued; the outcome reaches portInterface later from the
     * OkGo callback.
     */
    public void CellMobileIDRegister(final String MobileID, final String CellPass, final String ClientAP, final String ClientOS, final String DeviceID, final String LinkType, final String Sex, final PortInterface portInterface) {
        //式样1，上行实体

        final CellMobileIDRegisterComeEntity cellMobileIDRegisterComeEntity = new CellMobileIDRegisterComeEntity();
        try {
            cellMobileIDRegisterComeEntity.MobileID = MobileID;
            cellMobileIDRegisterComeEntity.CellPass = CellPass;
            cellMobileIDRegisterComeEntity.ClientAP = ClientAP;
            cellMobileIDRegisterComeEntity.ClientOS = ClientOS;
            cellMobileIDRegisterComeEntity.DeviceID = DeviceID;
            cellMobileIDRegisterComeEntity.LinkType = LinkType;
            cellMobileIDRegisterComeEntity.Sex = Sex;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }

        //式样2，接口报文（上行）
        final PortPack portPack = new PortPack();
        try {
            // A new KickUnid is generated for every call, so two calls never share one.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UnivCode;
            // OperCode is the key for encrypting the request here and for decrypting the reply at
            // step 3. Both steps read it from portPack, so a change to XApp.UnivCode in between
            // does not break decryption.
            portPack.ComeJson = cellMobileIDRegisterComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        //式样3，重点，预备报文（上行）
        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "CellMobileIDRegister";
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
                    // There are two status levels: BackFlag in the PrepPack and CalcFlag in the
                    // decrypted entity. Only text equal to "#SUCCESS#" after PartTextByPound
                    // counts as success. On failure the Dollar-split BackMemo is reported with a
                    // null entity.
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
                    // Decrypts with the same OperCode that encrypted the request; a different key
                    // here would make step 4 fail to parse.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception e) {
                    e.printStackTrace();
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    return;
                }

                //4.下行实体
                final CellMobileIDRegisterBackEntity cellMobileIDRegisterBackEntity = new CellMobileIDRegisterBackEntity();
                try {
                    cellMobileIDRegisterBackEntity.Json2Object(portPack.BackJson);
                    String CalcFlag = XText.PartTextByPound(cellMobileIDRegisterBackEntity.CalcFlag);
                    // A failed CalcFlag passes the parsed entity and its Dollar-split CalcMemo, so
                    // the caller can read the reply fields even on failure.
                    if (!CalcFlag.equals("#SUCCESS#")) {
                        CalcFlag = XText.PartTextByDollar(cellMobileIDRegisterBackEntity.CalcFlag);
                        String CalcMemo2 = XText.PartTextByDollar(cellMobileIDRegisterBackEntity.CalcMemo);
                        portInterface.Error(cellMobileIDRegisterBackEntity, CalcMemo2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing exception still passes the entity, which may be only partly
                    // filled.
                    portInterface.Error(cellMobileIDRegisterBackEntity, "8.下行实体 BackEntity 错误");
                    return;
                }
                //成功执行
                portInterface.Success(cellMobileIDRegisterBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failures bypass all unwrapping stages and report the exception's
                // toString text with a null entity.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null, e.toString());
            }
        });

    }
}
