/*
 * Sends one dial request to the server and reports the outcome through a PortInterface callback.
 * CUCellDial copies the three ids into a come entity and serialises it into a PortPack. It then
 * passes the JSON through LiteralEncrypt into a PrepPack and posts that pack's JSON over HTTP. The
 * response travels the same layers in reverse: first the outer pack's BackFlag is checked, then
 * BackRune is decoded into a back entity whose CalcFlag is checked. Each stage has its own try
 * block, so a failure is reported with a numbered message naming that stage.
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

/*
需要重要变量
String     UserUnid
String     CellUnid
String     CallUnid
*/

public class CUCellDialModel {

    /**
     * Returns before the server answers; the result reaches the caller only through portInterface,
     * so it must be non-null. Every failure path calls its Error method, and the one success path
     * calls Success.
     */
    public void CUCellDial(String UserUnid, String CellUnid, String CallUnid,
                       final PortInterface portInterface) {

    final CUCellDialComeEntity cuCellDialComeEntity = new CUCellDialComeEntity();
        try{
            cuCellDialComeEntity.UserUnid = UserUnid;
            cuCellDialComeEntity.CellUnid = CellUnid;
            cuCellDialComeEntity.CallUnid = CallUnid;
        }catch (Exception e){
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }

        // The callback below reads and writes portPack, prepPack and httpPack after this method
        // returns, which is why they are final and why the request and response halves share them.
        final PortPack portPack = new PortPack();
        try{
            portPack.KickUnid = XText.MakeUnid();
            // OperCode is copied here once and used both to encode at step 3 and to decode
            // BackRune at step 7, so both directions use the same value even if XApp.CellCode
            // changes in between.
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = cuCellDialComeEntity.Object2Json();
        }catch (Exception e){
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        final PrepPack prepPack = new PrepPack();
        try{
            // The outgoing pack holds only the port name, XApp.CellUnid and the LiteralEncrypt
            // output; the plain ComeJson is never put into the HTTP body.
            prepPack.prepComePack.PortName = "CUCellDial";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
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

        // OkGo runs the POST asynchronously with the serialised PrepPack as the raw body. The tag
        // lets requests started by this model instance be cancelled as a group through OkGo's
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
                            // The first of two checks: this one covers the outer pack returned by
                            // the server, before any inner payload is decoded.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);

                            String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);

                            // For example, if BackFlag yields anything but "#SUCCESS#", the caller
                            // gets Error with a null entity and the memo taken by
                            // PartTextByDollar, and BackRune is never decoded.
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
                            // Uses the OperCode stored at step 2, matching the value that encoded
                            // the request.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        }catch (Exception e){
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        final CUCellDialBackEntity cuCellDialBackEntity = new CUCellDialBackEntity();
                        try{
                            cuCellDialBackEntity.Json2Object(portPack.BackJson);

                            String CalcFlag = XText.PartTextByPound(cuCellDialBackEntity.CalcFlag);
                            String CalcMemo = XText.PartTextByPound(cuCellDialBackEntity.CalcMemo);

                            // On success nothing happens here; control leaves the try and reaches
                            // Success below.
                            if (CalcFlag.equals("#SUCCESS#")) {
                            }else{
                                CalcFlag = XText.PartTextByDollar(cuCellDialBackEntity.CalcFlag);
                                CalcMemo = XText.PartTextByDollar(cuCellDialBackEntity.CalcMemo);
                                // Unlike the earlier failures, this passes the parsed entity. A
                                // non-null entity therefore tells the caller that the server
                                // replied correctly but the inner result was not a success.
                                portInterface.Error(cuCellDialBackEntity, CalcMemo);   //算法类异常
                                return;
                            };
                        }catch (Exception e){
                            portInterface.Error(null, "8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            return;
                        }

                        // Reached only when both BackFlag and CalcFlag compare equal to
                        // "#SUCCESS#" and no stage threw.
                        portInterface.Success(cuCellDialBackEntity);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Covers transport and HTTP failures, which carry the exception text
                        // rather than a numbered stage message. The super call keeps OkGo's
                        // default error handling before the caller is told.
                        portInterface.Error(null, e.toString());
                    }
                });
    }
}
