/*
 * Sends one request to the server at XApp.LetsPort and reports the outcome through PortInterface,
 * working step for step like AMUserHangModel. The three ids go into an AMUserPickComeEntity, which
 * is turned into JSON and encrypted with the operator code. That result is wrapped in a PrepPack
 * tagged "AMUserPick" and posted with OkGo. The reply is decrypted and checked against two success
 * flags. Each stage has its own try block, so a failure sends a numbered message to Error and
 * returns.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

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

public class AMUserPickModel {
    /**
     * Returns right after queuing the request; portInterface is called later from the OkGo
     * callback. The ids are passed through without validation.
     */
    public void AMUserPick(String UserUnid, String CellUnid, String CallUnid, PortInterface portInterface){
        //00 上行实体
        AMUserPickComeEntity comeEntity = new AMUserPickComeEntity();
        try{
            // 01 各字段赋值
            comeEntity.UserUnid=UserUnid;
            comeEntity.CellUnid=CellUnid;
            comeEntity.CallUnid=CallUnid;
        }catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        //03 接口报文对象
        PortPack portPack = new PortPack();
        try{
            //接口唯一码
            portPack.KickUnid = XText.MakeUnid();
            // The code stored here is reused to decrypt the reply, so the request and reply use
            // the same key even if XApp.UserCode changes while the call is in flight.
            portPack.OperCode = XApp.UserCode;
            //字段赋值
            portPack.ComeJson = comeEntity.Object2Json();
        }catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        //04 预备报文对象
        PrepPack prepPack = new PrepPack();
        try{
            //字段赋值
            prepPack.prepComePack.PortName="AMUserPick";
            prepPack.prepComePack.OperUnid=XApp.UserUnid;
            // Only ComeRune holds encrypted content; PortName and OperUnid are sent readable.
            prepPack.prepComePack.ComeRune=XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        }catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        HttpPack httpPack = new HttpPack();
        try{
            // This JSON is the exact POST body. Tagging the request with this instance lets OkGo
            // cancel it by tag.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        }catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }

        //10 接口业务开始

        //网络请求
        OkGo.post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram).execute(new StringCallback() {
            //11 接口业务成功
            @Override
            public void onSuccess(String backGram, Call call, Response response) {
                //21 万维报文对象
                try{
                    httpPack.HttpBackGram = backGram;
                }catch (Exception e){
                    e.printStackTrace();
                    portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                    return;
                }

                //22 预备报文对象
                try{
                    //json转对象
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                    // Outer check: a PartTextByPound flag other than "#SUCCESS#" means the server
                    // rejected the packet. The toast lists all four parts, but Error receives only
                    // the dollar part of the memo, with no entity.
                    String prepFlag=XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String prepMemo=XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    if(!prepFlag.equals("#SUCCESS#")){
                        String failFlag=XText.PartTextByDollar(prepPack.prepBackPack.BackFlag);
                        String failMemo=XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        XApp.Toast(prepFlag+"\n"+prepMemo+"\n"+failFlag+"\n"+failMemo);
                        portInterface.Error(null,failMemo);
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                    return;
                }

                //23 接口报文对象
                try{
                    // Decrypts with the OperCode stored when the request was built.
                    portPack.BackJson=XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                }catch (Exception e){
                    e.printStackTrace();
                    portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                    return;
                }

                //24 下行实体
                AMUserPickBackEntity backEntity = new AMUserPickBackEntity();
                try{
                    //json转对象
                    backEntity.Json2Object(portPack.BackJson);
                    // Inner check on the business result. On failure the parsed backEntity is
                    // handed to Error, so the caller can still inspect it. Success runs only after
                    // both checks pass.
                    String calcFlag=XText.PartTextByPound(backEntity.CalcFlag);
                    String calcMemo=XText.PartTextByPound(backEntity.CalcMemo);
                    if(!calcFlag.equals("#SUCCESS#")){
                        String failFlag=XText.PartTextByDollar(backEntity.CalcFlag);
                        String failMemo=XText.PartTextByDollar(backEntity.CalcMemo);
                        XApp.Toast("Calc:"+calcFlag+"\n"+calcMemo+"\n"+failFlag+"\n"+failMemo);
                        portInterface.Error(backEntity,failMemo);
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    portInterface.Error(backEntity,"8.下行实体 BackEntity 错误");
                    return;
                }

                //90 正常结束接口业务
                portInterface.Success(backEntity);
            }

            //19 接口网络错误
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport failure: the superclass handler runs first, then the exception text is
                // reported with a null entity and no toast.
                super.onError(call, response, e);
                e.printStackTrace();
                portInterface.Error(null,e.toString());
            }
        });
    }
}
