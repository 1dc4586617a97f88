/*
 * Sends a like from one user to a cell to the server and reports the outcome through a
 * PortInterface callback. The request is built in layers: the IncreaseLikeUserComeEntity becomes
 * JSON in a PortPack, that JSON is encrypted into a PrepPack along with the port name, and the
 * PrepPack's JSON is posted as the HTTP body. The reply is unwrapped in reverse order, with a
 * transport flag checked before decryption and a result flag checked after it. Each step sits in
 * its own try block with a message numbered 1 to 8, so the message tells a caller which stage
 * failed.
 */
package com.by.qiangliao.oper.cell.card.port;

import com.by.qiangliao.oper.cell.card.entity.IncreaseLikeUserBackEntity;
import com.by.qiangliao.oper.cell.card.entity.IncreaseLikeUserComeEntity;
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

public class IncreaseLikeUserModel {
    public IncreaseLikeUserModel() {
    }
    /**
     * Asynchronous: it returns once the post is queued. If building the request fails, Error is
     * called on the calling thread and the method returns early. Every path, including those in
     * the callback, ends in exactly one call to Success or Error.
     */
    public void increaseLikeUser(String UserUnid , String CellUnid, final PortInterface portInterface) {
        final IncreaseLikeUserComeEntity increaseLikeUserComeEntity = new IncreaseLikeUserComeEntity();
        try {
            increaseLikeUserComeEntity.UserUnid=UserUnid;
            increaseLikeUserComeEntity.CellUnid=CellUnid;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }
        final PortPack portPack = new PortPack();
        try {
            // A fresh KickUnid is made for each call. OperCode is the key both for encrypting this
            // request and, in the callback, for decrypting its reply; both read the same portPack,
            // so the two keys always match.
            portPack.KickUnid= XText.MakeUnid();
            portPack.OperCode= XApp.CellCode;
            portPack.ComeJson=increaseLikeUserComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }
        final PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName="IncreaseLikeUser";
            prepPack.prepComePack.OperUnid= XApp.CellUnid;
            // PortName and OperUnid are plain fields of the prep pack, while the entity JSON
            // travels only as ComeRune, the ciphertext made from OperCode and ComeJson.
            prepPack.prepComePack.ComeRune= XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }
        final HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram=prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }
        // The raw JSON string is the request body; tag(this) labels the request with this model
        // instance, so OkGo can cancel it by that tag.
        OkGo.post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram )
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            httpPack.HttpBackGram = s;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                            return;
                        }
                        // Transport status. Anything other than #SUCCESS# in the pound part of
                        // BackFlag ends here, with the dollar part of BackMemo as the message and
                        // no entity.
                        String BackFlagPound = "";
                        try {
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            BackFlagPound = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            if (!BackFlagPound.equals("#SUCCESS#")) {
                                BackFlagPound = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                String BackMemoDollar = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null,BackMemoDollar);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                            return;
                        }
                        try {
                            // Uses the same OperCode the request was encrypted with, and runs only
                            // after the transport flag was #SUCCESS#.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                            return;
                        }
                        // Created before parsing, so that a result failure or a parse error at
                        // step 8 can still hand the caller whatever fields were filled in.
                        final IncreaseLikeUserBackEntity increaseLikeUserBackEntity = new IncreaseLikeUserBackEntity();
                        String objCalcFlagPound = "";
                        try {
                            increaseLikeUserBackEntity.Json2Object(portPack.BackJson);
                            objCalcFlagPound = XText.PartTextByPound(increaseLikeUserBackEntity.CalcFlag);
                            // Result status from the decrypted entity: unlike a transport failure,
                            // this one passes the entity to Error along with the dollar part of
                            // CalcMemo.
                            if (!objCalcFlagPound.equals("#SUCCESS#")) {
                                String objCalcMemoDollar = XText .PartTextByDollar(increaseLikeUserBackEntity.CalcMemo);
                                portInterface.Error(increaseLikeUserBackEntity,objCalcMemoDollar);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(increaseLikeUserBackEntity,"8.下行实体 BackEntity 错误");
                            return;
                        }
                        portInterface.Success(increaseLikeUserBackEntity);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null,e.toString());
                    }
                });
    }
}
