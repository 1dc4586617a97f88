/*
 * Sends one IncreaseLikeCell request for a user and a cell to XApp.LetsPort and reports the
 * outcome through a PortInterface. The request is wrapped in layers: the come entity becomes JSON
 * in a PortPack, that JSON goes through XText.LiteralEncrypt with the user code into a PrepPack,
 * and the PrepPack's JSON is posted as the HTTP body. The reply is unwrapped in reverse: the
 * envelope's BackFlag is checked, BackRune is passed through LiteralDecrypt with the same code,
 * and the back entity's CalcFlag is checked. Each step has its own try block that reports a step
 * label through Error and returns, so a later step never runs after a failed one.
 */
package com.by.qiangliao.oper.user.card.entity.port;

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

/**
 * Holds no state; every call builds its own packs as locals captured by the callback, so one
 * instance can issue several requests that share no data.
 */
public class IncreaseLikeCellModel
{
    public IncreaseLikeCellModel(){}

    /**
     * Returns before the network reply; portInterface hears the result later from the OkGo
     * callback and is final so the anonymous callback can reach it.
     */
    public void increaseLikeCell(String aUserUnid, String aCellUnid, final PortInterface portInterface)
    {
        //////1.上行实体 ComeEntity ///////////////////////////////////////////////////////////////////////////////////

        final IncreaseLikeCellComeEntity increaseLikeCellComeEntity = new IncreaseLikeCellComeEntity();
        // Plain assignment; null ids are stored as null, replacing the empty-string defaults.
        try{
            increaseLikeCellComeEntity.UserUnid = aUserUnid;
            increaseLikeCellComeEntity.CellUnid = aCellUnid;
        }catch(Exception e){e.printStackTrace();portInterface.Error(null,"1.上行实体 ComeEntity 错误");return;}

        //////2.接口报文（上行） PortPack ///////////////////////////////////////////////////////////////////////////////////

        final PortPack portPack = new PortPack();
        try{
            // KickUnid gets a fresh value from XText.MakeUnid on every call.
            portPack.KickUnid = XText.MakeUnid();
            // OperCode captures XApp.UserCode now, and the reply is decoded with this stored copy,
            // so both directions use the same code even if XApp.UserCode changes while the request
            // is in flight.
            portPack.OperCode = XApp.UserCode;
            portPack.ComeJson = increaseLikeCellComeEntity.Object2Json();
        }catch(Exception e){e.printStackTrace();portInterface.Error(null,"2.接口报文（上行） PortPack 错误");return;}

        //////3.预备报文（上行） PrepPack ///////////////////////////////////////////////////////////////////////////////////

        final PrepPack prepPack = new PrepPack();
        try{
            // PortName selects the server operation; OperUnid carries the user id in the outer
            // layer, apart from the ComeRune payload.
            prepPack.prepComePack.PortName = "IncreaseLikeCell";
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);
        }catch(Exception e){e.printStackTrace();portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");return;}

        //////4.万维报文（上行） HttpPack ///////////////////////////////////////////////////////////////////////////////////

        final HttpPack httpPack = new HttpPack();
        try{
            // The whole come half of the PrepPack, as JSON, becomes the POST body.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        }catch(Exception e){e.printStackTrace();portInterface.Error(null,"4.万维报文 HttpPack 错误");return;}

        //////5.网络请求，由远端服务器执行 ///////////////////////////////////////////////////////////////////////////////////

        OkGo.<String>post(XApp.LetsPort).tag(this).upString(  httpPack.HttpComeGram   ).execute(new StringCallback()
        {
            // The body is posted as a raw string and tagged with this model for OkGo's tag-based
            // cancel; onSuccess then walks the reply back down through the layers.
            @Override public void onSuccess(String s, Call call, Response response)
            {
                ////6.万维报文（下行） HttpPack ///////////////////////////////////////////////////////////////////////////

                try{
                    httpPack.HttpBackGram = s;
                }catch(Exception e){e.printStackTrace();portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");return;}

                ////7.预备报文（下行） PrepPack ///////////////////////////////////////////////////////////////////////////

                try{
                    prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);/////////////////////////////////////////////////////
                    // The envelope passes only if BackFlag, after PartTextByPound, equals
                    // #SUCCESS# exactly; any other value is a failure.
                    String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                    String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                    //////////////////////////////////////////////////////////////////////////////////////////////////////
                    if ( !BackFlag.equals("#SUCCESS#")  ){
                        BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        // On failure the memo is re-read with PartTextByDollar and becomes the
                        // Error message, with a null entity because the inner reply was never
                        // opened.
                        BackMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                        portInterface.Error(null,BackMemo);
                        return;
                    }
                }catch(Exception e){e.printStackTrace();portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");return;}

                ////8.接口报文（下行） PortPack ///////////////////////////////////////////////////////////////////////////

                try{
                    // BackRune goes through LiteralDecrypt with the same OperCode that produced
                    // ComeRune at step 3.
                    portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);
                }catch(Exception e){e.printStackTrace();portInterface.Error(null,"7.接口报文（下行） PortPack 错误");return;}

                ////9.下行实体（拼装对象） BackEntity /////////////////////////////////////////////////////////////////////

                final IncreaseLikeCellBackEntity increaseLikeCellBackEntity = new IncreaseLikeCellBackEntity();
                try{
                    increaseLikeCellBackEntity.Json2Object(portPack.BackJson);//////////////////////////////////////////////
                    // Same #SUCCESS# test as the envelope, applied to the operation result inside
                    // the decoded JSON.
                    String CalcFlag = XText.PartTextByPound(increaseLikeCellBackEntity.CalcFlag);
                    String CalcMemo = XText.PartTextByPound(increaseLikeCellBackEntity.CalcMemo);
                    //////////////////////////////////////////////////////////////////////////////////////////////////////
                    if ( !CalcFlag.equals("#SUCCESS#")  ){
                        CalcFlag = XText.PartTextByDollar(increaseLikeCellBackEntity.CalcFlag);
                        CalcMemo = XText.PartTextByDollar(increaseLikeCellBackEntity.CalcMemo);
                        // From this step on, failures pass the back entity to Error; every earlier
                        // failure passes null, which lets a caller tell the two apart.
                        portInterface.Error(increaseLikeCellBackEntity,CalcMemo);
                        return;
                    }
                }catch (Exception e) {e.printStackTrace();portInterface.Error(increaseLikeCellBackEntity,"8.下行实体 BackEntity 错误");return;}

                //////10.回值 ///////////////////////////////////////////////////////////////////////////////////////////

                portInterface.Success(increaseLikeCellBackEntity);
            }

            @Override
            public void onError(Call call, Response response, Exception e)
            {////6.万维报文（下行） HttpPack ///////////////////////////////////////////////////////////////////////////////////
                // Network or HTTP failures end here, reporting the exception's toString with a
                // null entity.
                super.onError(call, response, e);e.printStackTrace();portInterface.Error(null,e.toString());
            }
        });
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
    }
}
