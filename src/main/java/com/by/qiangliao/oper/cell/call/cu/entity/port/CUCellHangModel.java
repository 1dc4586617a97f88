/*
 * Sends one hang request to the server and delivers the result through a PortInterface. CUCellHang
 * builds a come entity from three ids and turns its JSON into a PortPack. It encodes that into a
 * PrepPack labelled "CUCellHang" and posts the pack's JSON with OkGo. The asynchronous callback
 * unwinds the layers in reverse order, checking the outer BackFlag first and then the decoded
 * entity's CalcFlag. Each stage is wrapped so that a failure stops the flow with a stage-numbered
 * message.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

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

public class CUCellHangModel {

    /**
     * Returns at once; portInterface must be non-null because every outcome, success or failure,
     * is delivered only by calling it.
     */
    public void CUCellHang(String UserUnid, String CellUnid, String CallUnid,
                       final PortInterface portInterface) {

    final CUCellHangComeEntity cuCellHangComeEntity = new CUCellHangComeEntity();
        try{
            cuCellHangComeEntity.UserUnid = UserUnid;
            cuCellHangComeEntity.CellUnid = CellUnid;
            cuCellHangComeEntity.CallUnid = CallUnid;
        }catch (Exception e){
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }

        // Kept final so the response callback can reuse its OperCode and store BackJson; the
        // request and reply share these pack objects.
        final PortPack portPack = new PortPack();
        try{
            portPack.KickUnid = XText.MakeUnid();
            // The same stored OperCode later decodes BackRune at step 7, so a change to
            // XApp.CellCode mid-request does not affect decoding.
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = cuCellHangComeEntity.Object2Json();
        }catch (Exception e){
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        final PrepPack prepPack = new PrepPack();
        try{
            prepPack.prepComePack.PortName = "CUCellHang";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            // Only this encoded form of ComeJson travels, together with PortName and OperUnid, in
            // the body built at step 4.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        }catch (Exception e){
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }

        final HttpPack httpPack = new HttpPack();
        try{
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        }catch (Exception e){
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }

        // Asynchronous POST to XApp.LetsPort with the PrepPack JSON as the raw body. Tagging with
        // this model allows all its pending requests to be cancelled together with OkGo's
        // cancelTag.
        OkGo.<String>post(XApp.LetsPort).tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String backGram, Call call, Response response) {

                        try{
                            httpPack.HttpBackGram = backGram;
                        }catch (Exception e){
                            portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        try{
                            // The outer check, which runs before the inner payload is touched.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);

                            String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);

                            // Example: if the server returns a BackFlag that yields anything other
                            // than "#SUCCESS#", the caller receives Error with a null entity and
                            // the PartTextByDollar memo, and steps 7 and 8 never run.
                            if (!BackFlag.equals("#SUCCESS#")){
                                BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                BackMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null, BackMemo);  //预备服务类异常
                                return;
                            }
                        }catch (Exception e){
                            portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        try{
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        }catch (Exception e){
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        final CUCellHangBackEntity cuCellHangBackEntity = new CUCellHangBackEntity();
                        try{
                            cuCellHangBackEntity.Json2Object(portPack.BackJson);

                            String CalcFlag = XText.PartTextByPound(cuCellHangBackEntity.CalcFlag);
                            String CalcMemo = XText.PartTextByPound(cuCellHangBackEntity.CalcMemo);

                            // The empty success branch simply falls through to Success after the
                            // try.
                            if (CalcFlag.equals("#SUCCESS#")) {
                            }else{
                                CalcFlag = XText.PartTextByDollar(cuCellHangBackEntity.CalcFlag);
                                CalcMemo = XText.PartTextByDollar(cuCellHangBackEntity.CalcMemo);
                                // Passes the parsed entity, unlike the other failure paths, so a
                                // non-null entity marks a reply that was well formed but reported
                                // a failed result.
                                portInterface.Error(cuCellHangBackEntity, CalcMemo);   //算法类异常
                                return;
                            };
                        }catch (Exception e){
                            portInterface.Error(null, "8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            return;
                        }

                        // Runs only if both flags equal "#SUCCESS#".
                        portInterface.Success(cuCellHangBackEntity);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP failure, reported with the exception's text instead of a
                        // stage number, after OkGo's own handling runs.
                        portInterface.Error(null, e.toString());
                    }
                });
    }
}
