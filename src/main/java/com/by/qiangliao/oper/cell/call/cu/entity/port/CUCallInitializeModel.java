/*
 * Sends one CUCallInitialize request and reports its outcome asynchronously through a
 * PortInterface. The user and cell ids go into a CUCallInitializeComeEntity. Its JSON is stored in
 * a PortPack and turned into a ComeRune by XText.LiteralEncrypt with the OperCode. The ComeRune is
 * placed in the PrepPack's come part, which is serialized into HttpPack.HttpComeGram and posted to
 * XApp.LetsPort. The reply is unwrapped in reverse: the outer back pack and its flag, then the
 * decrypted BackRune, then a CUCallInitializeBackEntity and its CalcFlag. A stage that fails calls
 * Error with a numbered message (1 to 8) or the server memo and stops; only a reply passing both
 * flag checks reaches Success.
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

public class CUCallInitializeModel {

    //调用 CUCallInitialize 接口，结果经 portInterface 回调
    public void CUCallInitialize(String UserUnid, String CellUnid, final  PortInterface portInterface){

        //进行工具对象初始化

        CUCallInitializeComeEntity comeEntity=new CUCallInitializeComeEntity();

        try {

            //操作准备（上行） ComeEntity 初始化 Start

            //为用户上行字段初始值 Set

            comeEntity.UserUnid =UserUnid;

            comeEntity.CellUnid =CellUnid;

            //操作准备（上行） ComeEntity 初始化 End

        }catch (Exception err){

            portInterface.Error(null,"1.上行实体 ComeEntity 错误" );

            err.printStackTrace();

            return;
        }

        // Declared final, like prepPack and httpPack, because the anonymous callback reads and
        // fills them after this method has returned.
        final PortPack portPack=new PortPack();

        try {

            //业务操作 上行报文 PortPack 填充 Start

            portPack.KickUnid = XText.MakeUnid();

            // The OperCode captured here is reused to decrypt the reply, so a change to
            // XApp.CellCode while the request is in flight does not affect this call.
            portPack.OperCode = XApp.CellCode;

            portPack.ComeJson = comeEntity.Object2Json();

            //业务操作 上行报文 PortPack 填充 End

        }catch (Exception err){

            portInterface.Error(null,"2.接口报文（上行） PortPack 错误" );

            err.printStackTrace();

            return;
        }

        final PrepPack prepPack=new PrepPack();

        try {


            //业务操作 上行预备报文(PrepPack) 填充 Start

            prepPack.prepComePack.PortName="CUCallInitialize";

            prepPack.prepComePack.OperUnid = XApp.CellUnid;

            // Only the entity JSON passes through LiteralEncrypt; PortName and OperUnid are sent
            // beside it as given.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);

            //业务操作 上行预备报文(PrepPack) 填充 End

        }catch (Exception err){

            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误" );

            err.printStackTrace();

            return;
        }

        final HttpPack httpPack=new HttpPack();

        try {

            //转Gram报文，Http上行报文 HttpPack 填充 Start

            httpPack.HttpComeGram=prepPack.prepComePack.Object2Json();

            //转Gram报文，Http上行报文 HttpPack 填充 End

        }catch (Exception err){

            portInterface.Error(null,"4.万维报文 HttpPack 错误" );

            err.printStackTrace();

            return;
        }

       // The request body is the prep pack's raw JSON string, and the request is tagged with this
       // model instance so OkGo can cancel it by that tag.
       OkGo.<String>post(XApp.LetsPort)
               .tag(this)
               .upString(httpPack.HttpComeGram).execute(new StringCallback() {

           @Override

           public void onSuccess(String s, Call call, Response response) {


               try {
                   //下行接收 Gram Start

                   httpPack.HttpBackGram=s;

                   //下行接收 Gram End

               }catch (Exception err){

                   portInterface.Error(null,"5.万维报文（下行） HttpPack 错误" );

                   err.printStackTrace();

                   return;
               }

               try {

                   //业务操作 下行预备 PrepPack 填充 Start

                   prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);

                   // This is the first check, on the outer pack. Unless the pound-part of BackFlag
                   // equals "#SUCCESS#", the dollar-part of BackMemo goes to Error with a null
                   // entity, and BackRune is never decrypted.
                   String RetFlag=XText.PartTextByPound(prepPack.prepBackPack.BackFlag);

                   String RetMemo=XText.PartTextByPound(prepPack.prepBackPack.BackMemo);

                   if(!RetFlag.equals("#SUCCESS#")){

                       RetFlag=XText.PartTextByPound(prepPack.prepBackPack.BackFlag);

                       RetMemo=XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);

                       portInterface.Error(null,RetMemo);

                       return;

                   }

                   //业务操作 下行预备 PrepPack 填充 End

               }catch (Exception err){

                   portInterface.Error(null,"6.预备报文（下行） PrepPack 错误" );

                   err.printStackTrace();

                   return;
               }

               // Decrypts BackRune with the same OperCode that encrypted the request, which yields
               // the entity JSON.
               try {

                   //业务操作 下行接口报文 PortPack 填充 Start

                   portPack.BackJson=XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);

                   //业务操作 下行接口报文 PortPack 填充 End

               }catch (Exception err){

                   portInterface.Error(null,"7.接口报文（下行） PortPack 错误" );

                   err.printStackTrace();

                   return;
               }

               //进行工具对象初始化

               CUCallInitializeBackEntity backEntity=new CUCallInitializeBackEntity();

               try {

                   //获取下行实体 BackEntity Start

                   backEntity.Json2Object(portPack.BackJson);

                        // This is the second, business-level check, on the parsed entity. On
                        // failure the entity itself goes to Error with the dollar-part of
                        // CalcMemo, so the caller can still read its fields.
                        String RetFlag=XText.PartTextByPound(backEntity.CalcFlag);

                        String RetMemo=XText.PartTextByPound(backEntity.CalcMemo);

                        if(!RetFlag.equals("#SUCCESS#")) {

                            RetFlag = XText.PartTextByDollar(backEntity.CalcFlag);

                            RetMemo = XText.PartTextByDollar(backEntity.CalcMemo);

                            portInterface.Error(backEntity, RetMemo);
                            return;
                        }

                   //获取下行实体 BackEntity End

               } catch (Exception err) {

                   // A parsing or checking exception here reports error 8 with no entity.
                   portInterface.Error(null,"8.下行实体 BackEntity 错误" );

                   err.printStackTrace();

                   return;
               }

               // Reached only after both flag checks pass; the caller reads CallUnid from the
               // entity.
               portInterface.Success(backEntity);

           }
           @Override
           public void onError(Call call, Response response, Exception e){
               super.onError(call, response, e);
               // A failure that OkGo reports passes the exception text to Error with no entity.
               portInterface.Error(null, e.toString());
           }

       });

    }

}
