/*
 * Sends a withdrawal request to the server and reports the outcome through a PortInterface. The
 * request is wrapped in layers: entity, then PortPack JSON, then an encrypted PrepPack, then the
 * HTTP body. The reply is unwrapped in reverse order inside the OkGo callback, which shares the
 * final portPack, prepPack and httpPack with the send path. A failing stage stops the chain and
 * calls Error with a stage-numbered message. Success is called only when both the envelope flag
 * and the inner result flag read "#SUCCESS#".
 */
package com.by.qiangliao.oper.cell.info.withdraw.Port;

import com.by.qiangliao.oper.cell.info.withdraw.Entity.IncreaseDrawBackEntity;
import com.by.qiangliao.oper.cell.info.withdraw.Entity.IncreaseDrawComeEntity;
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

public class IncreaseDrawModel {
    /**
     * Returns as soon as the POST is queued, before any result exists; the caller learns the
     * outcome only later, through portInterface, from the callback below. No argument is checked
     * before sending.
     */
    public void IncreaseDraw(String CellUnid, String WithdrawRealName, String WithdrawAlipayID, String WithdrawCoin, String WithdrawAmount, final PortInterface portInterface) {
        final IncreaseDrawComeEntity entityCome = new IncreaseDrawComeEntity();
        try {
            entityCome.CellUnid = CellUnid;
            entityCome.WithdrawRealName = WithdrawRealName;
            entityCome.WithdrawAlipayID = WithdrawAlipayID;
            entityCome.WithdrawCoin = WithdrawCoin;
            entityCome.WithdrawAmount = WithdrawAmount;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }
        final PortPack portPack = new PortPack();
        try {
            // KickUnid gets a fresh id on each call. OperCode captures XApp.CellCode now, so the
            // reply is decrypted with the same code even if XApp.CellCode changes while the
            // request is in flight.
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
            // PortName names the server operation. The entity JSON is never placed in PrepPack as
            // it is, only as ComeRune, the output of LiteralEncrypt applied with OperCode.
            prepPack.prepComePack.PortName = "IncreaseDraw";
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
        // The serialized PrepPack is posted as a raw string body to XApp.LetsPort. The request is
        // tagged with this model instance, and OkGo can cancel requests by that tag.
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
                            // First check, on the outer envelope. If its flag is not "#SUCCESS#",
                            // the memo is read again with PartTextByDollar to form the message, no
                            // decryption is attempted, and Error gets a null entity.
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
                            // Runs only after the envelope check passed. It decrypts BackRune with
                            // the OperCode captured before sending.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            return;
                        }
                        IncreaseDrawBackEntity entityBack = new IncreaseDrawBackEntity();
                        try {
                            entityBack.Json2Object(portPack.BackJson);
                            // Second check, on the decrypted result. A non-success CalcFlag still
                            // hands the filled entityBack to Error, so callers can read its
                            // fields; the envelope failures above pass null instead.
                            String CalcFlag = XText.PartTextByPound(entityBack.CalcFlag);
                            String CalcMemo = XText.PartTextByPound(entityBack.CalcMemo);
                            if (!CalcFlag.equals("#SUCCESS#")) {
                                CalcMemo = XText.PartTextByDollar(entityBack.CalcMemo);
                                portInterface.Error(entityBack, CalcMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // As with a failed flag, Error receives entityBack here rather than
                            // null.
                            portInterface.Error(entityBack, "8.下行实体 BackEntity 错误");
                            return;
                        }
                        // Reached only when both flags were "#SUCCESS#".
                        portInterface.Success(entityBack);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport failures reported by OkGo skip every unwrapping stage; they
                        // report e.toString() with no entity.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null, e.toString());
                    }
                });
    }
}
