/*
 * Sends the AMCallInitialize request and hands the parsed reply to a PortInterface callback.
 * AMCallInitialize copies its arguments into an AMCallInitializeComeEntity and serialises it into
 * a PortPack. The XText.LiteralEncrypt output goes into a PrepPack that names the port, and OkGo
 * posts that JSON to XApp.LetsPort. The OkGo callback unwraps the reply in reverse order: an outer
 * PrepPack flag check, LiteralDecrypt into PortPack.BackJson, then AMCallInitializeBackEntity with
 * its own flag check. The three pack objects are locals shared with the callback, which fills
 * their Back fields. Each stage reports failure through Error and returns, so Success is called
 * only after every stage passes.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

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
 * Holds no state; each call builds its own packs, so one instance can issue several requests, all
 * carrying the same OkGo tag.
 */
public class AMCallInitializeModel {

    //接口操作方法
    public void AMCallInitialize(
        String UserUnid,
        String CellUnid,
        String TaskUnid,
        String UserName,
        String UserIcon,
        String CallPrice,
        String isAgain,

        PortInterface portInterface
    ) {
        //[1]上行实体（ComeEntity）
        AMCallInitializeComeEntity comeEntity = new AMCallInitializeComeEntity();
        // Copies every argument over its empty-string default, so a null argument leaves that
        // field null.
        try {
            comeEntity.UserUnid = UserUnid;
            comeEntity.CellUnid = CellUnid;
            comeEntity.TaskUnid = TaskUnid;
            comeEntity.UserName = UserName;
            comeEntity.UserIcon = UserIcon;
            comeEntity.CallPrice = CallPrice;
            comeEntity.isAgain = isAgain;
        } catch (Exception e) {
            // Failures before the network call pass a null entity and a message whose leading
            // number, 1 to 4, names the stage.
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            return;
        }
        //[2]接口报文（上行）（PortPack）
        PortPack portPack = new PortPack();
        try {
            portPack.KickUnid = XText.MakeUnid();
            // OperCode is read once from XApp.CellCode and later reused from portPack for
            // decoding, so the reply is decoded with the same value that built ComeRune even if
            // XApp.CellCode changes while the request is in flight.
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }
        //[3]预备报文（上行）（PrepPack）
        PrepPack prepPack = new PrepPack();
        try {
            prepPack.prepComePack.PortName = "AMCallInitialize";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            // Only ComeJson goes through LiteralEncrypt, with OperCode as the first argument;
            // PortName and OperUnid sit beside the result in the outer pack.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(
                portPack.OperCode,
                portPack.ComeJson
            );
        } catch (Exception e) {
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }
        //[4]网络报文（HttpPack）
        HttpPack postPack = new HttpPack();
        try {
            // The whole outer pack is serialised to the single string that becomes the POST body.
            postPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }
        //[5]发送网络请求
        //  :::OkGo:::
        OkGo.<String>post(XApp.LetsPort)
            .tag(this)
            .upString(postPack.HttpComeGram)
            .execute(new StringCallback() {
                // OkGo calls this with the body string once the request completes normally; all
                // parsing happens here, after AMCallInitialize has already returned.
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    //[6]下行客户封包（HttpPack）
                    try {

                        // The raw body is kept on the shared postPack, next to the HttpComeGram
                        // that was sent.
                        postPack.HttpBackGram = data;

                    } catch (Exception e) {
                        portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[7]解析外壳（PrepPack）
                    try {

                        // Malformed JSON throws into the catch below; callback messages are
                        // numbered 5 to 8 while the steps are bracketed 6 to 9, so message 6 means
                        // this outer-pack stage.
                        prepPack.prepBackPack.Json2Object(postPack.HttpBackGram);

                        String CalcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                        String CalcMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                        // The flag after PartTextByPound must equal "#SUCCESS#" exactly; any other
                        // value reports the memo, cut with PartTextByDollar, together with a null
                        // entity, and BackRune is never decoded.
                        if (!CalcFlag.equals("#SUCCESS#")) {
                            CalcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            CalcMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                            portInterface.Error(null,CalcMemo);
                            return;
                        }
                    } catch(Exception e) {
                        portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[8]解析内壳（PortPack）
                    try {

                        // The BackRune is decoded only after the outer flag has passed, using the
                        // OperCode captured in portPack at step 2.
                        portPack.BackJson = XText.LiteralDecrypt(
                            portPack.OperCode,
                            prepPack.prepBackPack.BackRune
                        );

                    } catch(Exception e) {
                        portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[9]下行实体引擎（BackEntity）
                    AMCallInitializeBackEntity backEntity = new AMCallInitializeBackEntity();
                    try {

                        // The decoded JSON fills CalcFlag, CalcMemo and CallUnid on the reply
                        // entity.
                        backEntity.Json2Object(portPack.BackJson);

                        String CalcFlag = XText.PartTextByPound(backEntity.CalcFlag);
                        String CalcMemo = XText.PartTextByPound(backEntity.CalcMemo);
                        // A failing inner flag passes the filled backEntity to Error rather than
                        // null, so the caller sees the memo and whatever fields the reply carried.
                        if (!CalcFlag.equals("#SUCCESS#")) {
                            CalcFlag = XText.PartTextByDollar(backEntity.CalcFlag);
                            CalcMemo = XText.PartTextByDollar(backEntity.CalcMemo);
                            portInterface.Error(backEntity,CalcMemo);
                            return;
                        }
                    } catch(Exception e) {
                        // Only this stage also shows a toast, so a failure to parse the reply
                        // entity is visible even if the caller ignores Error.
                        XApp.Toast("8.下行实体 BackEntity 错误");
                        portInterface.Error(null,"8.下行实体 BackEntity 错误");
                        e.printStackTrace();
                        return;
                    }
                    //[10]成功了
                    portInterface.Success(backEntity);
                }
                // Transport failures skip all parsing; super.onError runs first, then Error gets a
                // null entity and the exception text.
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    portInterface.Error(null,e.toString());
                }
            });
    }
}
