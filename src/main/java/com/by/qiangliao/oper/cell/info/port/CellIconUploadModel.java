/*
 * Uploads a cell icon and reports the outcome asynchronously through a PortInterface. The
 * synchronous half serializes the ComeEntity into a PortPack and encrypts that JSON with
 * XApp.CellCode into a PrepPack, which also carries the port name and XApp.CellUnid. It then posts
 * the PrepPack's JSON to XApp.LetsPort. The callback fills the same pack objects from the
 * response, checks the transport flag, decrypts, and checks the entity's CalcFlag. Any failure
 * calls Error and returns, and Success is reached only after every check passes.
 */
package com.by.qiangliao.oper.cell.info.port;

import com.by.qiangliao.oper.cell.info.entity.CellIconUploadBackEntity;
import com.by.qiangliao.oper.cell.info.entity.CellIconUploadComeEntity;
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

public class CellIconUploadModel {

    /**
     * The caller's IconImageData is stored in the entity's IconImgData field. The call only queues
     * the request and returns; results come later through portInterface, and XApp values are read
     * at the moment of the call.
     */
    public void CellIconUpload(String CellUnid,String IconImageData,PortInterface portInterface){

        //-1进单
        CellIconUploadComeEntity oComeEntity = new CellIconUploadComeEntity();
        try {
            oComeEntity.CellUnid = CellUnid;
            oComeEntity.IconImgData = IconImageData;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        //-2接口
        PortPack oPortPack = new PortPack();
        try {
            // KickUnid gets a fresh id per call. OperCode is stored here because the response half
            // reads oPortPack.OperCode back for decryption, so encryption and decryption share it.
            oPortPack.KickUnid = XText.MakeUnid();
            oPortPack.OperCode = XApp.CellCode;
            oPortPack.ComeJson = oComeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        //-3预备
        PrepPack oPrepPack = new PrepPack();
        try {
            // PortName is the only value on the request path that differs from the sibling models,
            // apart from the entity.
            oPrepPack.prepComePack.PortName = "CellIconUpload";
            oPrepPack.prepComePack.OperUnid = XApp.CellUnid;
            // The entity JSON reaches the posted gram only as ComeRune, the LiteralEncrypt result
            // of OperCode and ComeJson.
            oPrepPack.prepComePack.ComeRune = XText.LiteralEncrypt(oPortPack.OperCode, oPortPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        //-4万维
        HttpPack oHttpPack = new HttpPack();
        try {
            oHttpPack.HttpComeGram = oPrepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }

        //5联网
                OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(oHttpPack.HttpComeGram)
                .execute(new StringCallback() {
                    // Fills the Back fields of oHttpPack, oPrepPack and oPortPack, the same
                    // objects built for the request, then walks them in reverse order.
                    @Override
                    public void onSuccess(String backGram, Call call, Response response) {

                        //6万维
                        try {
                            // Message numbers from here on are one lower than the step labels,
                            // since the network step reports through onError instead; message 5
                            // belongs to step 6.
                            oHttpPack.HttpBackGram = backGram;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                            return;
                        }

                        //7预备
                        try {
                            // This is the transport-level check, whose failures give Error a null
                            // entity. Only a pound-cut flag equal to "#SUCCESS#" continues.
                            oPrepPack.prepBackPack.Json2Object(oHttpPack.HttpBackGram);
                            String flag = XText.PartTextByPound(oPrepPack.prepBackPack.BackFlag);
                            String memo = XText.PartTextByPound(oPrepPack.prepBackPack.BackMemo);
                            if(!flag.equals("#SUCCESS#")){
                                flag = XText.PartTextByPound(oPrepPack.prepBackPack.BackFlag);
                                // Here the memo handed to Error is cut with PartTextByPound, the
                                // same cut as the line above, so the message equals the memo
                                // already computed.
                                memo = XText.PartTextByPound(oPrepPack.prepBackPack.BackMemo);
                                portInterface.Error(null,memo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                            return;
                        }

                        //8接口
                        try {
                            // Decryption uses the OperCode saved on the request; an exception
                            // reports message 7 with a null entity.
                            oPortPack.BackJson = XText.LiteralDecrypt(oPortPack.OperCode, oPrepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                            return;
                        }

                        //9返结
                        CellIconUploadBackEntity oBackEntity = new CellIconUploadBackEntity();
                        try {
                            // The inner business check passes oBackEntity to Error, so a caller
                            // can read a partly filled CellIcon or CalcFlag.
                            oBackEntity.Json2Object(oPortPack.BackJson);
                            String flag = XText.PartTextByPound(oBackEntity.CalcFlag);
                            String memo = XText.PartTextByPound(oBackEntity.CalcMemo);
                            if(!flag.equals("#SUCCESS#")){
                                // On failure, flag and memo are re-cut with PartTextByDollar, and
                                // only memo goes to Error.
                                flag = XText.PartTextByDollar(oBackEntity.CalcFlag);
                                memo = XText.PartTextByDollar(oBackEntity.CalcMemo);
                                portInterface.Error(oBackEntity,memo);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(oBackEntity,"8.下行实体 BackEntity 错误");
                            return;
                        }

                        //A成功
                        portInterface.Success(oBackEntity);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport failures bypass all unwrapping and hand Error a null entity
                        // plus e.toString() as the message.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null, e.toString());
                    }
                });
    }

}
