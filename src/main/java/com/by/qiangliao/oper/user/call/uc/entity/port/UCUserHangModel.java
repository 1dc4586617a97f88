/*
 * Sends a UCUserHang request with a user, phone and call id to XApp.LetsPort and reports the
 * result through a PortInterface. UserHang puts the ids in a come entity and serializes it into a
 * PortPack. The JSON is passed through XText.LiteralEncrypt with XApp.UserCode into a PrepPack
 * named "UCUserHang", and that pack's JSON is posted. The callback undoes each layer in reverse
 * and checks the envelope flag, then the calculation flag. A failing stage reports a numbered
 * message through Error and stops. Stages 6 and 8 also show a toast, and only a reply that passes
 * both flags reaches Success.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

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

//——————////////UCUserHang // 用户挂机////////——————————————————————
public class UCUserHangModel {

    /**
     * Returns once the post is queued; Success or Error runs later from the callback, not before
     * this method returns.
     */
    public void UserHang(String UserUnid,
                         String CellUnid,
                         String CallUnid,
                         PortInterface portInterface) {

        //********************生成上行实体******************
        UCUserHangComeEntity comeEntity=new UCUserHangComeEntity();
        try {
            comeEntity.UserUnid=UserUnid;
            comeEntity.CellUnid=CellUnid;
            comeEntity.CallUnid=CallUnid;
        } catch (Exception e) {
            portInterface.Error (null,"1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;///运行到return,不去执行后面的代码，函数到此为止/////
        }

        //*******************上行接口报文*********************
        ///////生成接口报文（上行）/////////
        PortPack portPack=new PortPack();
        try {
            portPack.KickUnid= XText.MakeUnid();
            // OperCode is fixed here from XApp.UserCode and used again to decrypt BackRune, so a
            // change to XApp.UserCode during the request does not affect how the reply is
            // decrypted.
            portPack.OperCode= XApp.UserCode;
            portPack.ComeJson=comeEntity.Object2Json(); //输出时，自动变成Json
        } catch (Exception e) {
            portInterface.Error (null,"2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }


        //**********************生成预备报文（上行）**********************
        PrepPack prepPack=new PrepPack();
        try {
            // PortName and OperUnid stay outside ComeRune, so they travel unencrypted beside the
            // encrypted payload.
            prepPack.prepComePack.PortName="UCUserHang";
            prepPack.prepComePack.OperUnid=XApp.UserUnid;
            prepPack.prepComePack.ComeRune=XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);//将接口报文加密后放到预备报文
        } catch (Exception e) {
            portInterface.Error (null,"3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }


        //——————————————————直接 ，联网，达到服务器————————————————
        //**********************生成网络报文（上行）**********************
        HttpPack httpPack=new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();//输出时，自动变成Json
        } catch (Exception e) {
            portInterface.Error (null,"4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;///运行到return,不去执行后面的代码，函数到此为止/////
        }


        OkGo.<String>post(XApp.LetsPort)//传入地址
                .tag(this)  //标签//取消时用
                .upString(httpPack.HttpComeGram)   //上传字符串（即：上行报文），Str
                .execute(new StringCallback() {//执行,获得返回的下行报文，Str
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ////接收到下行报文（网络报文）//////

                        //——————————————————从服务器返回，联网完成，到达本机————————————————
                        //**********************下行网络报文（下行）**********************
                        try {
                            httpPack.HttpBackGram=s;
                        } catch (Exception e) {
                            portInterface.Error (null,"5.万维报文（下行） HttpPack 错误");
                            e.printStackTrace();
                            return;///运行到return,不去执行后面的代码，函数到此为止/////
                        }


                        //**********************解析出 下行预备报文******************************
                        try {
                            // Fills prepBackPack of the same PrepPack that was sent, which the
                            // anonymous callback captures with portPack and httpPack.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);//输入时，自动变成对象

                            //#号路线 成功标志
                            String BackFlag=XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            //#号路线 返回文字描述 原因
                            String BackMemo=XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                            // Envelope check failed. No back entity exists yet, so Error receives
                            // null and the dollar part of BackMemo.
                            if(!BackFlag.equals("#SUCCESS#")) {
                                BackFlag=XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                BackMemo=XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error (null,BackMemo);
                                return;///运行到return,不去执行后面的代码，函数到此为止/////
                            }
                        } catch (Exception e) {
                            // A parse or PartText exception here is shown to the user as a toast
                            // as well as passed to Error; other stages before stage 8 only call
                            // Error.
                            XApp.Toast ("6.预备报文（下行） PrepPack 错误");
                            portInterface.Error (null,"6.预备报文（下行） PrepPack 错误");
                            e.printStackTrace();
                            return;///运行到return,不去执行后面的代码，函数到此为止/////
                        }



                        //——////**********************解析出 接口报文（下行）**********************——————
                        try {
                            //BackRune 解密后 获得 Json报文
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            portInterface.Error (null,"7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        //——//**********************解析出下行实体**********************——————————————————
                        UCUserHangBackEntity backEntity=new  UCUserHangBackEntity();
                        try {
                            // The back entity is decoded from the decrypted BackJson; its CalcFlag
                            // is a second status that can fail even when BackFlag was success.
                            backEntity.Json2Object(portPack.BackJson);
                            //#号路线 成功标志
                            String CalcFlag=XText.PartTextByPound(backEntity.CalcFlag);
                            //#号路线 返回文字描述 原因
                            String CalcMemo=XText.PartTextByPound(backEntity.CalcMemo);
                            // For example, the envelope may report "#SUCCESS#" while the pound
                            // part of CalcFlag is something else; the call then counts as failed,
                            // not successful.
                            if(!CalcFlag.equals("#SUCCESS#")) {
                                String CalcFlagDollar=XText.PartTextByDollar(backEntity.CalcFlag);
                                String CalcMemoDollar=XText.PartTextByDollar(backEntity.CalcMemo);
                                XApp.Toast(CalcFlag+"\n"+CalcMemo+"\n"+CalcFlagDollar+"\n"+CalcMemoDollar);
                                // Error receives the decoded backEntity along with the dollar part
                                // of CalcMemo, so the caller can inspect every field of the failed
                                // result.
                                portInterface.Error (backEntity,CalcMemoDollar);
                                return;///运行到return,不去执行后面的代码，函数到此为止/////
                            }
                        } catch (Exception e) {
                            XApp.Toast ("8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            // After a decoding exception, Error gets null rather than the partly
                            // filled entity, so the caller cannot read CalcFlag in this case.
                            portInterface.Error (null,"8.下行实体 BackEntity 错误");
                            return;///运行到return,不去执行后面的代码，函数到此为止/////
                        }


                        //——————————————————————————————————下行实体已经拿到————————————————————————————
                        portInterface.Success (backEntity);





                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);


                        // Network or HTTP failures skip every parsing stage and give the caller
                        // null and the exception text.
                        portInterface.Error (null,e.toString());
                    }
                });




    }
}
