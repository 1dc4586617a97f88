/*
 * Sends a user login to the server and reports the outcome through a PortInterface callback. The
 * request is wrapped in layers: the request entity becomes JSON in a PortPack, that JSON is
 * encrypted with the operator code into a PrepPack, and the PrepPack JSON is posted as the HTTP
 * body to XApp.LetsPort. The reply is unwrapped in reverse order: the transport flag is checked,
 * the payload is decrypted with the same code, and the business flag is checked. A failing stage
 * calls Error with its numbered stage message and stops, and only full success copies the session
 * into XApp and calls Success.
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

public class UserLoginModel {
    /**
     * Takes the login id, password, app version and system version; the reply arrives
     * asynchronously, so this returns before any callback runs.
     */
    public void UserLogin(String UserUnid, String UserPass, String AppVersion, String SYSVersion, final PortInterface portInterface) {
        // Set before the request is sent, so it reads "User" even when this login fails.
        XApp.OperType = "User";

        final String pUserUnid = UserUnid;
        final String pUserPass = UserPass;
        final UserLoginComeEntity userLoginComeEntity = new UserLoginComeEntity();

        try {
            userLoginComeEntity.LoginUnid = pUserUnid;
            userLoginComeEntity.UserPass = pUserPass;
            userLoginComeEntity.AppVersion = AppVersion;
            userLoginComeEntity.SYSVersion = SYSVersion;
        } catch (Exception e) {
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }


        final PortPack portPack = new PortPack();
        try {
            // KickUnid gets a new value from XText.MakeUnid on each call. OperCode is kept on
            // portPack because the reply is decrypted at stage 7 with the same value.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.UnivCode;
            portPack.ComeJson = userLoginComeEntity.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        final PrepPack prepPack = new PrepPack();
        try {
            // PortName selects the server operation, and OperUnid carries the login id outside the
            // encrypted ComeRune.
            prepPack.prepComePack.PortName = "UserLogin";
            prepPack.prepComePack.OperUnid = pUserUnid;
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

        OkGo.<String>post(XApp.LetsPort).tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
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
                            // Transport check: BackFlag, after XText.PartTextByPound, must equal
                            // "#SUCCESS#"; otherwise the server's BackMemo goes to Error
                            // unchanged. A malformed reply body is reported as stage 6.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);

                            String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);

                            if (!BackFlag.equals("#SUCCESS#")) {
                                BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);

                                portInterface.Error(null, prepPack.prepBackPack.BackMemo);
                                return;
                            }
                        } catch (Exception e) {
                            portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // Only a reply that passed the transport check reaches here. BackRune
                            // is decrypted with the same OperCode that encrypted the request.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        //上面是报文包的剥解工作

                        //下面是业务处理
                        final UserLoginBackEntity userLoginBackEntity = new UserLoginBackEntity();

                        try {
                            // Business check on the decrypted entity: its CalcFlag, after
                            // XText.PartTextByPound, must equal "#SUCCESS#", or else CalcMemo is
                            // reported. JSON that cannot be parsed is reported as stage 8.
                            userLoginBackEntity.Json2Object(portPack.BackJson);

                            String CalcFlag = XText.PartTextByPound(userLoginBackEntity.CalcFlag);

                            if (!CalcFlag.equals("#SUCCESS#")) {
                                CalcFlag = XText.PartTextByDollar(userLoginBackEntity.CalcFlag);
                                portInterface.Error(null, userLoginBackEntity.CalcMemo);
                                return;
                            }
                        } catch (Exception e) {
                            portInterface.Error(null, "8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            return;
                        }

                        // The untransformed CalcFlag is compared again, and only an exact
                        // "#SUCCESS#" stores the account in XApp. The password stored is the one
                        // the caller entered, not a value from the server.
                        if (userLoginBackEntity.CalcFlag.compareTo("#SUCCESS#") == 0) {
                            XApp.UserUnid = userLoginBackEntity.UserUnid;
                            XApp.UserPass = pUserPass;
                            XApp.UserCode = userLoginBackEntity.UserCode;
                            XApp.UserNode = userLoginBackEntity.UserNode;
                            XApp.UserName = userLoginBackEntity.UserName;
                            XApp.UserIcon = userLoginBackEntity.UserIcon;
                            XApp.MainPushHostPort = userLoginBackEntity.MainPushHostPort;
                            XApp.CallPushHostPort = userLoginBackEntity.CallPushHostPort;

                            portInterface.Success(userLoginBackEntity);
                        } else {
                            portInterface.Error(null, userLoginBackEntity.CalcMemo);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        portInterface.Error(null, e.getMessage());
                    }
                });
    }
}
