/*
 * Sends a cell's cover image to the server and reports the outcome asynchronously through a
 * PortInterface. The request is built in layers: the ComeEntity becomes JSON in a PortPack, that
 * JSON goes through XText.LiteralEncrypt with XApp.CellCode, and the result is wrapped in a
 * PrepPack with the port name and XApp.CellUnid. That PrepPack's JSON is then posted to
 * XApp.LetsPort. The response is unwrapped in reverse through the same pack objects, checking a
 * transport flag and then a business flag. Each failing step calls Error and stops, and only a
 * fully successful pass reaches Success.
 */
package com.by.qiangliao.oper.cell.info.port;

import com.by.qiangliao.oper.cell.info.entity.CellCoverImageUploadBackEntity;
import com.by.qiangliao.oper.cell.info.entity.CellCoverImageUploadComeEntity;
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

public class CellCoverImageUploadModel {

    /**
     * Returns as soon as the request is queued, so the result arrives only through portInterface,
     * either from a build step here or later from a callback. XApp.CellCode, XApp.CellUnid and
     * XApp.LetsPort are read at call time, so they must already hold the current values.
     */
    public void CellCoverImageUpload(String CellUnid,String CoverImageData,PortInterface portInterface){

        //1进单
        CellCoverImageUploadComeEntity comeEntity = new CellCoverImageUploadComeEntity();
        try {
            comeEntity.CellUnid = CellUnid;
            comeEntity.CoverImageData = CoverImageData;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        //2接口
        PortPack portPack = new PortPack();
        try {
            // KickUnid gets a fresh id on each call. OperCode is kept on portPack because the
            // response step passes portPack.OperCode to LiteralDecrypt, so both directions use the
            // same value.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        //3预备
        PrepPack prepPack = new PrepPack();
        try {
            // PortName is what sets this call apart from the other models, which post the same way
            // to the same XApp.LetsPort.
            prepPack.prepComePack.PortName = "CellCoverImageUpload";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            // The entity JSON reaches prepComePack only through ComeRune, the LiteralEncrypt
            // result of OperCode and ComeJson.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        //4万维
        HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }

        //5联网
        OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    // Runs once a response body arrives. It reuses httpPack, prepPack and portPack
                    // from the request half and fills their Back fields, so these captured locals
                    // link the two halves.
                    @Override
                    public void onSuccess(String backGram, Call call, Response response) {

                        //6万维
                        try {
                            // Error message numbers run one behind the step labels from here on,
                            // because the network step has no message of its own; for example,
                            // message 5 means step 6 failed.
                            httpPack.HttpBackGram = backGram;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                            return;
                        }

                        //7预备
                        try {
                            // This is the outer status layer, read from prepBackPack, and its
                            // failures pass a null entity. The flag cut by PartTextByPound must
                            // equal "#SUCCESS#" exactly, and any other value takes the failure
                            // branch.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            String flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String mark = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                            if(!flag.equals("#SUCCESS#")){
                                flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                // On failure, Error receives BackMemo cut with PartTextByDollar
                                // rather than the pound-cut mark computed above.
                                mark = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null,mark);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                            return;
                        }

                        //8接口
                        try {
                            // BackRune is decrypted with the same OperCode that produced ComeRune;
                            // any exception here is reported as message 7.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                            return;
                        }

                        //9返结
                        CellCoverImageUploadBackEntity backEntity = new CellCoverImageUploadBackEntity();
                        try {
                            // Unlike the earlier failures, Error here receives backEntity, so the
                            // caller can inspect whatever Json2Object filled, such as CalcFlag or
                            // CoverImageUrl.
                            backEntity.Json2Object(portPack.BackJson);
                            String flag = XText.PartTextByPound(backEntity.CalcFlag);
                            String mark = XText.PartTextByPound(backEntity.CalcMemo);
                            if(!flag.equals("#SUCCESS#")){
                                // Both flag and mark are re-cut with PartTextByDollar, but only
                                // mark reaches Error.
                                flag = XText.PartTextByDollar(backEntity.CalcFlag);
                                mark = XText.PartTextByDollar(backEntity.CalcMemo);
                                portInterface.Error(backEntity,mark);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(backEntity,"8.下行实体 BackEntity 错误");
                            return;
                        }

                        //A成功
                        portInterface.Success(backEntity);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network and HTTP failures skip every unwrapping step, so the caller gets
                        // a null entity and the exception's toString instead of a server memo.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null,e.toString());
                    }
                });
    }

}
