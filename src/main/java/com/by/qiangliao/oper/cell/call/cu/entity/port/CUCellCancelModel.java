/*
 * Sends one CUCellCancel request for a user, cell and call id and reports the result through a
 * PortInterface. The ids fill a CUCellCancelComeEntity. Its JSON is stored in a PortPack,
 * encrypted with the OperCode into the PrepPack's ComeRune, and serialized into the HttpPack body
 * that is posted to XApp.LetsPort. The reply is unwound in reverse: the outer flag, then
 * decryption of BackRune, then parsing into CUCellCancelBackEntity and its CalcFlag. Each stage
 * that fails sends a numbered message or the server memo to Error and stops; the entity reaches
 * Success only after both flag checks pass.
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

public class CUCellCancelModel {

    //调用 CUCellCancel 接口，结果经 portInterface 回调
    public void CUCellCancel(String UserUnid, String CellUnid, String CallUnid, final  PortInterface portInterface){

        //进行工具对象初始化

        CUCellCancelComeEntity comeEntity=new CUCellCancelComeEntity();

        try {

            //操作准备（上行） ComeEntity 初始化 Start

            //为用户上行字段初始值 Set

            comeEntity.UserUnid =UserUnid;

            comeEntity.CellUnid =CellUnid;

            comeEntity.CallUnid =CallUnid;

            //操作准备（上行） ComeEntity 初始化 End

        }catch (Exception err){

            portInterface.Error(null,"1.上行实体 ComeEntity 错误" );

            err.printStackTrace();

            return;
        }

        // Kept final so the anonymous callback can write BackJson into this pack and read its
        // OperCode later.
        final PortPack portPack=new PortPack();

        try {

            //业务操作 上行报文 PortPack 填充 Start

            portPack.KickUnid = XText.MakeUnid();

            // This OperCode is reused for decrypting the reply, independent of any later change to
            // XApp.CellCode.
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

            prepPack.prepComePack.PortName="CUCellCancel";

            prepPack.prepComePack.OperUnid = XApp.CellUnid;

            // Only the entity JSON is encrypted; PortName and OperUnid are sent beside it as set.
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

       // The prep pack JSON is the raw POST body, and the request carries this model instance as
       // its OkGo tag so it can be cancelled by that tag.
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

                   // Outer check: a pound-part of BackFlag other than "#SUCCESS#" sends the
                   // dollar-part of BackMemo to Error with a null entity and skips decryption.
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

               // Decrypts BackRune with the same OperCode that encrypted the request.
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

               CUCellCancelBackEntity backEntity=new CUCellCancelBackEntity();

               try {

                   //获取下行实体 BackEntity Start

                   backEntity.Json2Object(portPack.BackJson);

                        // Business check on the parsed entity: on failure Error receives the
                        // entity and the dollar-part of CalcMemo.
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

                   // A parse or check exception reports error 8 with no entity.
                   portInterface.Error(null,"8.下行实体 BackEntity 错误" );

                   err.printStackTrace();

                   return;
               }

               // Reached only after both flag checks succeed.
               portInterface.Success(backEntity);

           }
           @Override
           public void onError(Call call, Response response, Exception e){
               super.onError(call, response, e);
               // Failures reported by OkGo forward the exception text to Error with no entity.
               portInterface.Error(null, e.toString());
           }

       });

    }

}
