/*
 * Fetches the coin and withdrawal-review fields of QueryCellCoinBackEntity for one CellUnid and
 * delivers them through a PortInterface. QueryCellCoin nests the request: entity JSON inside
 * PortPack, encrypted into PrepPack, serialized into HttpPack. It then posts the request with OkGo
 * and returns at once. The anonymous callback reuses the same final packs to unwrap the reply in
 * reverse order. Each failing stage ends the chain with Error and a numbered message, and Success
 * follows only two "#SUCCESS#" checks.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Port;

import com.by.qiangliao.oper.cell.info.withdraw.Entity.QueryCellCoinBackEntity;
import com.by.qiangliao.oper.cell.info.withdraw.Entity.QueryCellCoinComeEntity;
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

public class QueryCellCoinModel {
    /**
     * The result arrives asynchronously through portInterface, never as a return value. CellUnid
     * is sent exactly as passed.
     */
    public void QueryCellCoin(String CellUnid, final PortInterface portInterface) {
        final QueryCellCoinComeEntity entityCome = new QueryCellCoinComeEntity();
        try {
            entityCome.CellUnid = CellUnid;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }
        final PortPack portPack = new PortPack();
        try {
            // OperCode is copied from XApp.CellCode at send time. The callback decrypts with this
            // copy, not with whatever XApp.CellCode holds when the reply arrives.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = entityCome.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }
        final PrepPack prepPack = new PrepPack();
        try {
            // The port name tells the server which operation to run. Only the encrypted ComeRune
            // carries the request fields; OperUnid is taken from XApp.CellUnid, not from the
            // CellUnid argument.
            prepPack.prepComePack.PortName = "QueryCellCoin";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            return;
        }
        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }
        // The PrepPack JSON is sent as the raw POST body to XApp.LetsPort. Tagging with this
        // instance lets OkGo cancel the pending call by tag.
        OkGo.post(XApp.LetsPort).tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            httpPack.HttpBackGram = s;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                            return;
                        }
                        try {
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            // Checks the outer envelope before touching BackRune. On a non-success
                            // flag, the message comes from BackMemo read with PartTextByDollar,
                            // and Error receives null because nothing has been decrypted.
                            String CalcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String CalcMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                            if (!CalcFlag.equals("#SUCCESS#")) {
                                CalcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                CalcMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null, CalcMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                            return;
                        }
                        try {
                            // Decryption uses the OperCode captured before sending, so it must
                            // pair with the LiteralEncrypt call above.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            return;
                        }
                        QueryCellCoinBackEntity entityBack = new QueryCellCoinBackEntity();
                        try {
                            entityBack.Json2Object(portPack.BackJson);
                            // Checks the inner result. Even on failure, the parsed
                            // QueryCellCoinBackEntity goes to Error, so the caller can still
                            // inspect what the server returned.
                            String CalcFlag = XText.PartTextByPound(entityBack.CalcFlag);
                            String CalcMemo = XText.PartTextByPound(entityBack.CalcMemo);
                            if (!CalcFlag.equals("#SUCCESS#")) {
                                CalcMemo = XText.PartTextByDollar(entityBack.CalcMemo);
                                portInterface.Error(entityBack, CalcMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Error gets entityBack here too, as in the flag-failure branch.
                            portInterface.Error(entityBack, "8.下行实体 BackEntity 错误");
                            return;
                        }
                        // Only reached after both the envelope and the inner flag were
                        // "#SUCCESS#".
                        portInterface.Success(entityBack);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // HTTP or network failures end here with e.toString() and a null entity;
                        // no unwrapping stage runs.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null, e.toString());
                    }
                });
    }
}
