/*
 * Registers a user by mobile number by wrapping the arguments in several packet layers and posting
 * them to the server. The arguments go into an upstream entity, whose JSON goes into a PortPack
 * with a fresh KickUnid and the app-wide OperCode. That JSON is encrypted into a PrepPack that
 * names the remote port, and the PrepPack's JSON is posted with OkGo. The reply is unwrapped
 * through the same layers in reverse order. The PrepPack's BackFlag is checked, BackRune is
 * decrypted with the same OperCode, and the back entity's CalcFlag is checked. A failing stage
 * reports through portInterface.Error with a numbered message and stops; Success is reached only
 * when both flags give "#SUCCESS#".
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
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

/*****
 *          模型：用户手机注册
 */

/***
 * [用户手机注册]
 * 引入：import com.by.qiangliao.gate.login.entity.UserMobileIDRegisterModel;
 * 传参：UserMobileIDRegisterModel myModel = new UserMobileIDRegisterModel();
 *      myModel.UserMobileIDRegister(String MobileID, String UserPass, String ClientAP, String ClientOS, String DeviceID, String LinkType, String Sex, String InviteCode, final PortInterface portInterface);
 * 使用：myModel.UserMobileIDRegister(
 *                  String MobileID,        // 手机编号
 *                  String UserPass,        // 用户密码
 *                  String ClientAP,        // 应用程序
 *                  String ClientOS,        // 运行系统
 *                  String DeviceID,        // 设备编号
 *                  String LinkType,        // 连接方式
 *                  String Sex,             // 用户性别
 *                  String InviteCode,      // 邀请码：格子
 *                  new PortInterface() {
 *                     @Override
 *                     public void Success(Object back); {
 *                          最后，执行成功：back 就是算后实体
 *                     }
 *                     @Override
 *                     public void Error(Object back, String msg); {
 *                          如果，报文传输或算后错误：则，back 为 null 或 算后实体；msg 为 错误消息
 *                     }
 *                  }
 *             );
 ***/

public class UserMobileIDRegisterModel {

    /**
     * Returns at once; the outcome arrives later through portInterface, and each path below ends
     * after a single Error or Success call on it.
     */
    public void UserMobileIDRegister(
            String MobileID,        // 手机编号
            String UserPass,        // 用户密码
            String ClientAP,        // 应用程序
            String ClientOS,        // 运行系统
            String DeviceID,        // 设备编号
            String LinkType,        // 连接方式
            String Sex,             // 用户性别
            String InviteCode,      // 邀请码：格子
            final PortInterface portInterface) {

        // 上行实体
        UserMobileIDRegisterComeEntity userMobileIDRegisterComeEntity = new UserMobileIDRegisterComeEntity();
        // Only field copies happen here; on failure stage 1 reports and returns before any packet
        // or network work.
        try {
            userMobileIDRegisterComeEntity.MobileID = MobileID;
            userMobileIDRegisterComeEntity.UserPass = UserPass;
            userMobileIDRegisterComeEntity.ClientAP = ClientAP;
            userMobileIDRegisterComeEntity.ClientOS = ClientOS;
            userMobileIDRegisterComeEntity.DeviceID = DeviceID;
            userMobileIDRegisterComeEntity.LinkType = LinkType;
            userMobileIDRegisterComeEntity.Sex = Sex;
            userMobileIDRegisterComeEntity.InviteCode = InviteCode;
        } catch (Exception ex) {
            ex.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }

        // 接口报文（上行）
        final PortPack portPack = new PortPack();
        try {
            // OperCode is XApp.UnivCode, and the same portPack.OperCode is the key for encrypting
            // ComeJson below and for decrypting BackRune in the reply, so both sides must use it
            // unchanged.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = userMobileIDRegisterComeEntity.Object2Json();
        } catch (Exception ex) {
            ex.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }

        // 预备报文（上行）
        final PrepPack prepPack = new PrepPack();
        try {
            // PortName selects the server operation by name, OperUnid is a fixed string for this
            // call, and ComeRune carries ComeJson only in encrypted form.
            prepPack.prepComePack.PortName = "UserMobileIDRegister";
            prepPack.prepComePack.OperUnid = "0000000000";
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception ex) {
            ex.printStackTrace();
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            return;
        }

        // 万维报文
        final HttpPack httpPack = new HttpPack();
        try {
            // The serialized PrepPack becomes the entire HTTP body; the PortPack itself is never
            // sent.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception ex) {
            ex.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        // 万维网络
        PostRequest pr = OkGo.post(XApp.LetsPort).tag(this);
        // upString posts the JSON as a raw string body; the callbacks below run after the
        // response, not inside this method.
        pr.upString(httpPack.HttpComeGram).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // 万维报文
                    httpPack.HttpBackGram = s;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                    return;
                }
                try {
                    // 预备报文
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    // This is the server-level check. If BackFlag, after PartTextByPound, is not
                    // "#SUCCESS#", the BackMemo text taken with PartTextByDollar goes to Error
                    // with a null entity.
                    String bf = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String bm = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if (!bf.equals("#SUCCESS#")) {
                        bf = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        bm = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null, bm);
                        return;
                    }
                } catch (Exception ex) {
                    // Any exception raised while parsing the reply or checking its flags,
                    // including exceptions from the XText helpers, ends here as stage 6.
                    ex.printStackTrace();
                    portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                    return;
                }
                // Stage 7 decrypts BackRune with the OperCode that encrypted the request.
                try {
                    // 接口报文
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                    return;
                }
                // 下行实体
                UserMobileIDRegisterBackEntity userMobileIDRegisterBackEntity = new UserMobileIDRegisterBackEntity();
                // This is the business-level check, using the same pattern on CalcFlag and
                // CalcMemo. Unlike the earlier stages, a failure passes the back entity to Error
                // so the caller can read its fields.
                try {
                    userMobileIDRegisterBackEntity.Json2Object(portPack.BackJson);
                    String bf = XText.PartTextByPound(userMobileIDRegisterBackEntity.CalcFlag);
                    String bm = XText.PartTextByPound(userMobileIDRegisterBackEntity.CalcMemo);
                    if (!bf.equals("#SUCCESS#")) {
                        bf = XText.PartTextByDollar(userMobileIDRegisterBackEntity.CalcFlag);
                        bm = XText.PartTextByDollar(userMobileIDRegisterBackEntity.CalcMemo);
                        portInterface.Error(userMobileIDRegisterBackEntity, bm);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The entity passed here may be only partly filled if Json2Object threw
                    // midway.
                    portInterface.Error(userMobileIDRegisterBackEntity, "8.下行实体 BackEntity 错误");
                    return;
                }
                // 执行成功
                portInterface.Success(userMobileIDRegisterBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport-level failure, such as no connection or a failed HTTP call. The caller
                // gets a null entity and the exception's toString as the message.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null, e.toString());
            }
        });
    }

}
