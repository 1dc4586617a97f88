/*
 * Sends one request that asks the server for a user's profile by UserUnid and passes the decoded
 * result to a PortInterface. The method wraps the request in layers: the entity becomes JSON
 * inside a PortPack, that JSON goes through LiteralEncrypt into a PrepPack named after the port,
 * and the PrepPack is serialized as an HttpPack body and posted to XApp.LetsPort. The OkGo
 * callback removes those layers in reverse order and checks a success flag once at the pack level
 * and once at the entity level. Each path through the method or callback ends in one port.Error or
 * one port.Success call.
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

/**
 * Holds no state of its own. Everything a request needs lives in final locals that the callback
 * captures, so two calls on one instance do not share packs.
 */
public class CellQueryUserInfoByUserUnidModel {

    ///////////////////////////////////////////////////////////////////////////
    // 单元业务模型
    ///////////////////////////////////////////////////////////////////////////
    public void CellQueryUserInfoByUserUnid(String UserUnid, final PortInterface port) {
        /*
            第一步 - 上行实体
         */
        final CellQueryUserInfoByUserUnidComeEntity comeEntity = new CellQueryUserInfoByUserUnidComeEntity();
        // A failure here reports step 1 and returns before anything is sent. The error texts are
        // numbered by step, so the caller can tell where the chain stopped.
        try {
            comeEntity.UserUnid = UserUnid;
        } catch (Exception e) {
            port.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }

        /*
            第二步 - 上行报文
         */
        final PortPack portPack = new PortPack();
        try {
            // Each call gets a fresh KickUnid. OperCode is stored here and read again by
            // LiteralDecrypt in the callback, so both directions use the same value.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception e) {
            port.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        /*
            第三步 - 预备报文
         */
        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "CellQueryUserInfoByUserUnid";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            // The outer pack carries PortName and OperUnid next to ComeRune, which is the
            // LiteralEncrypt result of OperCode and the entity JSON.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            port.Error(null, "3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }

        /*
            第四步 - 万维报文
         */
        final HttpPack httpPack = new HttpPack();
        try {
            // The come side of the PrepPack, serialized to JSON, becomes the whole POST body.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            port.Error(null, "4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }

        /*
            第五步 - 开始通信
         */
        OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        /*
                            第六步 - 下行报文
                         */
                        try {
                            httpPack.HttpBackGram = s;
                        } catch (Exception e) {
                            port.Error(null, "5.万维报文（下行） HttpPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        /*
                            第七步 - 预备报文
                         */
                        try {
                            // This is the first gate. BackFlag, after PartTextByPound, must equal
                            // "#SUCCESS#" exactly. Otherwise the message comes from BackMemo
                            // through PartTextByDollar, and a null entity is passed because
                            // BackRune is never decoded.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            String PartFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String PartMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                            if (!PartFlag.equals("#SUCCESS#")) {
                                PartFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                PartMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                port.Error(null, PartMemo);
                                return;
                            }
                        } catch (Exception e) {
                            port.Error(null, "6.预备报文（下行） PrepPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        /*
                            第八步 - 接口报文
                         */
                        try {
                            // Uses the same portPack.OperCode that was given to LiteralEncrypt in
                            // step 3.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            port.Error(null, "7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        /*
                            第九步 - 下行实体
                         */
                        final CellQueryUserInfoByUserUnidBackEntity backEntity = new CellQueryUserInfoByUserUnidBackEntity();
                        try {
                            // This is the second gate, at the business level. CalcFlag and
                            // CalcMemo come from the decoded JSON. Unlike the first gate, a
                            // failure here hands the parsed backEntity to port.Error, so the
                            // caller can still read UserName, CoinLeft and the other fields that
                            // were filled.
                            backEntity.Json2Object(portPack.BackJson);
                            String PartFlag = XText.PartTextByPound(backEntity.CalcFlag);
                            String PartMemo = XText.PartTextByPound(backEntity.CalcMemo);
                            if (!PartFlag.equals("#SUCCESS#")) {
                                PartFlag = XText.PartTextByDollar(backEntity.CalcFlag);
                                PartMemo = XText.PartTextByDollar(backEntity.CalcMemo);
                                port.Error(backEntity, PartMemo);
                                return;
                            }
                        } catch (Exception e) {
                            port.Error(null, "8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            return;
                        }

                        /*
                            通信成功！
                         */
                        port.Success(backEntity);
                    }

                    // OkGo reports transport failures here, and none of the unwrapping steps run.
                    // The caller gets only e.toString() and a null entity.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        port.Error(null, e.toString());
                    }
                });
    }

}
