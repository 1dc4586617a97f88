/*
 * Logs a handset in through the CellLogin port and, on success, stores the returned cell identity
 * in XApp's static fields. The credentials become a come entity, which is encrypted under
 * XApp.UnivCode into a PrepPack and posted to XApp.LetsPort. The reply is decoded back through the
 * same pack objects. Each failure reports through portInterface.Error, with either a stage message
 * or the server's memo, and success reports through portInterface.Success. CellLogin returns as
 * soon as the post is queued, so callers must wait for the callback.
 */
package com.by.qiangliao.gate.login;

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
 * 手机终端登录: 门限实体栈
 */
public class CellLoginModel {

    /**
     * 手机终端登录: 门限实体栈
     */
    public void CellLogin(String MobileID, String CellPass, String AppVersion, String SYSVersion, final PortInterface portInterface) {
        // Final copies for the callback: the mobile ID becomes OperUnid, and the password is
        // written to XApp.CellPass only after a successful login.
        final String myMobileID = MobileID;
        final String myCellPass = CellPass;

        // region -=# 1.上行实体 ComeEntity #=-
        CellLoginComeEntity comeEntity = new CellLoginComeEntity();
        try {
            comeEntity.MobileID = myMobileID;
            comeEntity.CellPass = myCellPass;
            comeEntity.AppVersion = AppVersion;
            comeEntity.SYSVersion = SYSVersion;
        } catch (Exception ex) {
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 2.接口报文（上行） PortPack #=-
        PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            // UnivCode is the key here rather than a user's code; the same value decrypts the
            // reply in stage 7.
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception ex) {
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 3.预备报文（上行）PrepPack #=-
        PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "CellLogin"; // 接口名称
            // The mobile ID fills the OperUnid slot that CallBackTest fills with XApp.UserUnid.
            prepPack.prepComePack.OperUnid = myMobileID;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception ex) {
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 4.万维报文 HttpPack #=-
        HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception ex) {
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            ex.printStackTrace();
            return;
        }
        // endregion

        // region -=# 5.万维报文（下行） HttpPack #=-
        OkGo.<String>post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram).execute(new StringCallback() {
            // u8 is the raw reply body; stage 5 only stores it.
            @Override
            public void onSuccess(String u8, Call call, Response response) {
                try {
                    httpPack.HttpBackGram = u8;
                } catch (Exception ex) {
                    portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# 6.预备报文（下行） PrepPack #=-
                try {
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    // Unlike CallBackTest, the whole BackFlag must equal "#SUCCESS#" exactly, and
                    // on a mismatch the server's BackMemo is passed unchanged as the error text. A
                    // null BackFlag throws here and is reported as the stage 6 error.
                    if (prepPack.prepBackPack.BackFlag.compareTo("#SUCCESS#") != 0) {
                        portInterface.Error(null, prepPack.prepBackPack.BackMemo);
                        return;
                    }
                } catch (Exception ex) {
                    portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# 7.接口报文（下行） PortPack #=-
                try {
                    // Decrypted with the same OperCode that encrypted the request in stage 3.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception ex) {
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# 8.下行实体 BackEntity #=-
                CellLoginBackEntity backEntity = new CellLoginBackEntity();
                try {
                    backEntity.Json2Object(portPack.BackJson);
                } catch (Exception ex) {
                    portInterface.Error(null, "8.下行实体 BackEntity 错误");
                    ex.printStackTrace();
                    return;
                }
                // endregion

                // region -=# X.接口调用 CellLogin #=-
                if (backEntity.CalcFlag.compareTo("#SUCCESS#") == 0) {
                    XApp.CellUnid = backEntity.CellUnid;
                    XApp.CellPass = myCellPass;
                    XApp.CellCode = backEntity.CellCode;
                    XApp.CellNode = backEntity.CellNode;
                    XApp.CellName = backEntity.CellName;
                    XApp.CellIcon = backEntity.CellIcon;
                    XApp.MainPushHostPort = backEntity.MainPushHostPort;
                    XApp.CallPushHostPort = backEntity.CallPushHostPort;
                    portInterface.Success(backEntity);
                } else {
                    portInterface.Error(backEntity, backEntity.CalcMemo);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception ex) {
                super.onError(call, response, ex);
                // Network or HTTP failure: the exception's text becomes the error message and no
                // entity is passed.
                portInterface.Error(null, ex.toString());
            }
            // endregion
        });
    }
}
