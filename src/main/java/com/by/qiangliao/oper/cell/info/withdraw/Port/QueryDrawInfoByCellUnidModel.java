/*
 * Retrieves the withdrawal record fields of QueryDrawInfoByCellUnidBackEntity for one CellUnid and
 * hands them to a PortInterface. The send path wraps the entity JSON in PortPack, encrypts it into
 * PrepPack and serializes it into HttpPack, then posts it with OkGo and returns. The callback
 * shares those final packs and unwraps the reply in the opposite order. Any stage that fails
 * reports a numbered Error and stops. Success requires both the envelope flag and the decrypted
 * CalcFlag to equal "#SUCCESS#".
 */
package com.by.qiangliao.oper.cell.info.withdraw.Port;

import com.by.qiangliao.oper.cell.info.withdraw.Entity.QueryDrawInfoByCellUnidBackEntity;
import com.by.qiangliao.oper.cell.info.withdraw.Entity.QueryDrawInfoByCellUnidComeEntity;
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

public class QueryDrawInfoByCellUnidModel {
    /**
     * Fire-and-forget from the caller's side: the outcome comes later through portInterface.
     * CellUnid is forwarded without checks.
     */
    public void QueryDrawInfoByCellUnid(String CellUnid, final PortInterface portInterface) {
        final QueryDrawInfoByCellUnidComeEntity entityCome = new QueryDrawInfoByCellUnidComeEntity();
        try {
            entityCome.CellUnid = CellUnid;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }
        final PortPack portPack = new PortPack();
        try {
            // A new KickUnid is made per call. Capturing XApp.CellCode into OperCode keeps
            // encryption and the later decryption on the same code, even if the global value
            // changes in between.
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
            // The server uses this name to pick the operation. The request fields reach it only
            // through ComeRune, the output of LiteralEncrypt with OperCode.
            prepPack.prepComePack.PortName = "QueryDrawInfoByCellUnid";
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
        // The request body is the serialized PrepPack sent as a plain string to XApp.LetsPort. The
        // tag is this model instance, so pending calls can be cancelled through OkGo by that tag.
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
                            // Envelope check. A flag other than "#SUCCESS#" ends the call with the
                            // BackMemo text read by PartTextByDollar and a null entity, and
                            // BackRune is never decrypted.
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
                            // Reverses the send-side LiteralEncrypt with the OperCode fixed before
                            // the request went out.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            return;
                        }
                        QueryDrawInfoByCellUnidBackEntity entityBack = new QueryDrawInfoByCellUnidBackEntity();
                        try {
                            entityBack.Json2Object(portPack.BackJson);
                            // Result check on the decrypted entity. On failure, entityBack is
                            // passed to Error along with its memo, so the caller still receives
                            // the parsed record fields.
                            String CalcFlag = XText.PartTextByPound(entityBack.CalcFlag);
                            String CalcMemo = XText.PartTextByPound(entityBack.CalcMemo);
                            if (!CalcFlag.equals("#SUCCESS#")) {
                                CalcMemo = XText.PartTextByDollar(entityBack.CalcMemo);
                                portInterface.Error(entityBack, CalcMemo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Error receives entityBack here as well, not null.
                            portInterface.Error(entityBack, "8.下行实体 BackEntity 错误");
                            return;
                        }
                        // Called only after both checks saw "#SUCCESS#".
                        portInterface.Success(entityBack);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures reported by OkGo skip all unwrapping and report e.toString()
                        // with no entity.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null, e.toString());
                    }
                });
    }
}
