/*
 * Builds the UCCallInitialize request, sends it, and decodes the reply in numbered stages. The
 * caller's ids go into a come entity, whose JSON is encrypted under XApp.UserCode into a PrepPack,
 * wrapped as HttpComeGram and posted to XApp.LetsPort. The OkGo callback then runs the same chain
 * backwards. All stages share the three pack objects, so the key stored in portPack.OperCode
 * before sending is the one that decrypts the reply. A stage that throws shows a toast and ends
 * the chain.
 */
package com.by.qiangliao.demo.test;

import android.util.Log;

import com.by.qiangliao.oper.user.call.uc.entity.port.UCCallInitializeBackEntity;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCCallInitializeComeEntity;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.HttpPack;
import com.by.qiangliao.univ.port.PortPack;
import com.by.qiangliao.univ.port.PrepPack;
import com.by.xlib.XText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Test version of the UCCallInitialize request. Each pack stage is logged under TYPE_NAME; the
 * key and the plain request and reply (stages 2, 7 and 8) are not.
 */
public class CallBackTest {
    /**
     * Tag for every Log.d call in this class; it carries the activity name, not this class's name.
     */
    public static final String TYPE_NAME = "CallUCUserActivity";

    /**
     * Returns as soon as the post is queued, and myInterface is called later from the OkGo
     * callback. That happens only once the reply reaches stage 8: error when the calc flag fails,
     * sucess otherwise.
     */
    public  void UCCallInitialize(String UserUnid, String CellUnid, MyInterface myInterface){
        // region -=# 1.上行实体 ComeEntity #=-
        UCCallInitializeComeEntity comeEntity = new UCCallInitializeComeEntity();
        try {
            comeEntity.UserUnid = UserUnid;
            comeEntity.CellUnid = CellUnid;
        } catch (Exception ex) {
            XApp.Toast("1.上行实体 ComeEntity 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 2.接口报文（上行） PortPack #=-
        PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            // OperCode is the encryption key in stage 3 and the decryption key in stage 7, so both
            // stages must read this same value.
            portPack.OperCode = XApp.UserCode;
            portPack.ComeJson = comeEntity.Object2Json();
            Log.d(TYPE_NAME, "*** 2.接口报文（上行） PortPack ***");
        } catch (Exception ex) {
            XApp.Toast("2.接口报文（上行） PortPack 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 3.预备报文（上行）PrepPack #=-
        PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "UCCallInitialize";
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            // Only ComeRune holds the come entity's JSON, encrypted with the OperCode key;
            // PortName and OperUnid are set as plain strings.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
            Log.d(TYPE_NAME, "*** 3.预备报文（上行） PrepPack ***");
            Log.d(TYPE_NAME, prepPack.O2T());
        } catch (Exception ex) {
            XApp.Toast("3.预备报文（上行） PrepPack 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 4.万维报文 HttpPack #=-
        HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
            Log.d(TYPE_NAME, "*** 4.万维报文 HttpPack");
            Log.d(TYPE_NAME, httpPack.O2T());
        } catch (Exception ex) {
            XApp.Toast("4.万维报文 HttpPack 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 5.万维报文（下行） HttpPack #=-
        OkGo.<String>post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram).execute(new StringCallback() {
            @Override
            public void onSuccess(String u8, Call call, Response response) {
                try {
                    httpPack.HttpBackGram = u8;
                    Log.d(TYPE_NAME, "*** 5.万维报文（下行） HttpPack ***");
                    Log.d(TYPE_NAME, httpPack.O2T());
                } catch (Exception ex) {
                    XApp.Toast("5.万维报文（下行） HttpPack 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# 6.预备报文（下行） PrepPack #=-
                try {
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    Log.d(TYPE_NAME, "*** 6.预备报文（下行） PrepPack ***");
                    Log.d(TYPE_NAME, prepPack.O2T());
                    // Success is judged only on the pound part of BackFlag. Any other value shows
                    // the pound and dollar parts of flag and memo in one toast and stops before
                    // decryption.
                    String pound_BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String pound_BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if (!pound_BackFlag.equals("#SUCCESS#")) {
                        String dollar_BackFlag = XText.PartTextByDollar(prepPack.prepBackPack.BackFlag);
                        String dollar_BackMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        XApp.Toast(pound_BackFlag + "\n" + pound_BackMemo + "\n" + dollar_BackFlag + "\n" + dollar_BackMemo);
                        return;
                    }
                } catch (Exception ex) {
                    XApp.Toast("6.预备报文（下行） PrepPack 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# 7.接口报文（下行） PortPack #=-
                try {
                    // Decrypted with the same OperCode that encrypted the request in stage 3.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                    Log.d(TYPE_NAME, "*** 7.接口报文（下行） PortPack ***");
                } catch (Exception ex) {
                    XApp.Toast("7.接口报文（下行） PortPack 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# 8.下行实体 BackEntity #=-
                UCCallInitializeBackEntity backEntity = new UCCallInitializeBackEntity();
                try {
                    backEntity.Json2Object(portPack.BackJson);
                    Log.d(TYPE_NAME, "8.下行实体 BackEntity ***");
                    String pound_calcFlag = XText.PartTextByPound(backEntity.CalcFlag);
                    String pound_calcMemo = XText.PartTextByPound(backEntity.CalcMemo);
                    // Same pound-part check as stage 6, but on the entity's CalcFlag; on failure
                    // the entity is also handed to myInterface.error.
                    if (!pound_calcFlag.equals("#SUCCESS#")) {
                        String dollar_calcFlag = XText.PartTextByDollar(backEntity.CalcFlag);
                        String dollar_calcMemo = XText.PartTextByDollar(backEntity.CalcMemo);
                        XApp.Toast(pound_calcFlag + "\n" + pound_calcMemo + "\n" + dollar_calcFlag + "\n" + dollar_calcMemo);
                        myInterface.error(backEntity);
                        return;
                    }
                } catch (Exception ex) {
                    // A parse failure here ends with a toast alone; myInterface gets no callback.
                    XApp.Toast("8.下行实体 BackEntity 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# X.接口调用 CallInitialize #=-
                myInterface.sucess(backEntity);
                // endregion
            }

            @Override
            public void onError(Call call, Response response, Exception ex) {
                // Transport failure shows a toast only; myInterface is not called.
                super.onError(call, response, ex);
                XApp.Toast("X.接口调用 CallInitialize 错误");
                ex.printStackTrace();
            }
            // endregion
        });
    }
}
