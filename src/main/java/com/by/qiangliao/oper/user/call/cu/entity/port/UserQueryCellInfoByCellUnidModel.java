/*
 * Sends a query for one wallet by its id and hands back the decoded reply through the given
 * PortInterface. The request is wrapped in layers: entity to JSON, then ciphertext keyed by the
 * user's code, then a JSON envelope that is posted over HTTP. The reply is unwrapped in reverse
 * order inside the asynchronous callback. The PortPack and PrepPack built before sending are
 * captured and reused in the callback, so the key set at step 2 is also the key for decryption at
 * step 7. Each stage reports its own Error message and stops at the first failure.
 */
package com.by.qiangliao.oper.user.call.cu.entity.port;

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

public class UserQueryCellInfoByCellUnidModel {

    /**
     * 接口：UserQueryCellInfoByCellUnid 查询小钱包信息
     * <<报文结构>>
     * 1.    上行实体 ComeEntity
     * // 小钱包编号
     * public String CellUnid;
     * 2.    接口报文（上行） PortPack
     * // 请求凭证
     * public String KickUnid = "";
     * // 操作码，即操作用户编号，用于加密、解密
     * public String OperCode = "";
     * // 请求报文，ComeEntity序列化后的字符串
     * public String ComeJson = "";
     * // 应答报文，BackEntity序列化后的字符串
     * public String BackJson = "";
     * 3.    预备报文（上行） PrepPack
     * // 服务(接口)名称
     * public String PortName = "";
     * // 上行传递的用户编号
     * public String OperUnid = "";
     * // 上行请求报文
     * public String ComeRune = "";
     * 4.    万维报文 HttpPack
     * // 上行：PrepPack（上行）Json
     * public String HttpComeGram = "";
     * 5.    万维报文 HttpPack
     * // 下行：PrepPack（下行）Json
     * public String HttpBackGram = "";
     * 6.    预备报文（下行） PrepPack
     * // 下行：请求应答代码
     * public String BackFlag = "";
     * // 下行：请求应答说明
     * public String BackMemo = "";
     * // 下行响应报文
     * public String BackRune = "";
     * 7.    接口报文（下行） PortPack
     * 8.    下行实体 BackEntity
     */
    public void UserQueryCellInfoByCellUnid(final String CellUnid, final PortInterface portInterface) {
        // 1.上行实体 ComeEntity
        final UserQueryCellInfoByCellUnidComeEntity userQueryCellInfoByCellUnidComeEntity = new UserQueryCellInfoByCellUnidComeEntity();
        // The early stages report through Error and return before any request is posted, so a
        // failure there leaves no network call pending.
        try {
            userQueryCellInfoByCellUnidComeEntity.CellUnid = CellUnid;  // 钱包编号
        } catch (Exception e) {
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }

        // 2.接口报文（上行） PortPack
        final PortPack portPack = new PortPack();
        try {
            // A fresh id is made for every call. OperCode is read again in the callback as the
            // decryption key, so it must stay unchanged between sending and the reply.
            portPack.KickUnid = XText.MakeUnid();               // 请求凭证
            portPack.OperCode = XApp.UserCode;                  // 操作码 用户Code
            portPack.ComeJson = userQueryCellInfoByCellUnidComeEntity.Object2Json(); // 请求实体
        } catch (Exception e) {
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        // 3.预备报文（上行） PrepPack
        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "UserQueryCellInfoByCellUnid";                             // 请求路由
            prepPack.prepComePack.OperUnid = XApp.UserUnid;                                     // 交易用户Unid
            // Only this ciphertext carries the request body. The HTTP body at step 4 is
            // prepComePack's JSON alone, so ComeJson never travels in plain form.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);     // 请求报文的密文
        } catch (Exception e) {
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }

        // 4.万维报文 HttpPack
        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }

        // 提交请求
        OkGo.post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    // Runs when a response body string arrives. Steps 5 to 8 each either pass the
                    // data on or report through Error and return.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // 5.万维报文（下行） HttpPack
                        try {
                            httpPack.HttpBackGram = s;
                        } catch (Exception e) {
                            portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        // 6.预备报文（下行） PrepPack
                        try {
                            // Parses the outer envelope first. Any BackFlag other than the literal
                            // "#SUCCESS#" forwards the server's BackMemo as the error text, and
                            // decryption is never attempted.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            if (prepPack.prepBackPack.BackFlag.compareTo("#SUCCESS#") != 0) {
                                portInterface.Error(null, prepPack.prepBackPack.BackMemo);
                                return;
                            }
                        } catch (Exception e) {
                            portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        // 7.接口报文（下行） PortPack
                        try {
                            // Decrypts with the same OperCode that encrypted the request at step
                            // 3.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        // 8.下行实体 BackEntity
                        UserQueryCellInfoByCellUnidBackEntity userQueryCellInfoByCellUnidBackEntity = new UserQueryCellInfoByCellUnidBackEntity();
                        try {
                            userQueryCellInfoByCellUnidBackEntity.Json2Object(portPack.BackJson);
                        } catch (Exception e) {
                            portInterface.Error(null, "8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            return;
                        }
                        // Success is checked at two levels: the envelope's BackFlag at step 6 and
                        // the business CalcFlag here. On a business failure the parsed entity is
                        // passed to Error together with CalcMemo, while all earlier failures pass
                        // null.
                        if (userQueryCellInfoByCellUnidBackEntity.CalcFlag.compareTo("#SUCCESS#") != 0) {
                            portInterface.Error(userQueryCellInfoByCellUnidBackEntity, userQueryCellInfoByCellUnidBackEntity.CalcMemo);
                            return;
                        }
                        portInterface.Success(userQueryCellInfoByCellUnidBackEntity);
                    }

                    // Covers transport failures. The superclass handler runs first, then the
                    // exception text goes to Error with a null entity.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        portInterface.Error(null, e.toString());
                    }
                });
    }
}
