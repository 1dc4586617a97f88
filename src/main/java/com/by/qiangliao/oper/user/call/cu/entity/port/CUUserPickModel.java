/*
 * Sends the CUUserPick port request with the user, cell and call identifiers and returns the
 * outcome through portInterface. The three identifiers are set on an upstream entity, serialized,
 * encrypted with the current user code, wrapped in a prep pack named CUUserPick and posted as a
 * JSON string to XApp.LetsPort through OkGo. The anonymous callback undoes each layer in reverse
 * order: it checks BackFlag, decrypts BackRune, parses the downstream entity and checks CalcFlag.
 * The packs are final locals shared between the sending code and the callback that runs after this
 * method returns.
 */
package com.by.qiangliao.oper.user.call.cu.entity.port;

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
 * Description 接听来电 - 接口模型
 *                  from Mobile
 *
 */

public class CUUserPickModel {

    /**
     * 执行接口操作
     * @param UserUnid 装机用户唯一标识
     * @param CellUnid 通话房间唯一标识
     * @param CallUnid 通话单唯一标识
     * @param portInterface 接口输出
     */
    public void CUUserPick(String UserUnid, String CellUnid, String CallUnid, final PortInterface portInterface) {

        //---------------------------------------------------------
        // 1.上行实体 ComeEntity
        //---------------------------------------------------------

        // 创建上行实体对象
        final CUUserPickComeEntity cuUserPickComeEntity = new CUUserPickComeEntity();

        // 值转换 Object2Json
        try {
            // 装机用户唯一标识
            cuUserPickComeEntity.UserUnid = UserUnid;
            // 通话房间唯一标识
            cuUserPickComeEntity.CellUnid = CellUnid;
            // 通话单唯一标识
            cuUserPickComeEntity.CallUnid = CallUnid;
        }catch (Exception e) {
            // Reported with a null entity since nothing has been received; the numbered message
            // identifies the failing stage.
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            e.printStackTrace();
            // The early return keeps the request from being posted once any building stage fails.
            return;
        }

        //---------------------------------------------------------
        // 2.接口报文（上行）PortPack
        //---------------------------------------------------------

        // 创建接口报文对象
        final PortPack portPack = new PortPack();

        // 值转换 Object2Json
        try {
            // 报文序列唯一标识
            portPack.KickUnid = XText.MakeUnid();
            // 报文加密密钥
            portPack.OperCode = XApp.UserCode;
            // 封装上行实体
            portPack.ComeJson = cuUserPickComeEntity.Object2Json();
        }catch (Exception e) {
            // MakeUnid or entity serialization failures end the call here, before encryption.
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            e.printStackTrace();
            return;
        }

        //---------------------------------------------------------
        // 3.预备报文（上行）PrepPack
        //---------------------------------------------------------

        // 创建预备报文对象
        final PrepPack prepPack = new PrepPack();

        // 值转换 Object2Json
        try {
            // 接口名称
            prepPack.prepComePack.PortName = "CUUserPick";
            // 装机用户唯一标识
            prepPack.prepComePack.OperUnid = XApp.UserUnid;
            // 加密密文
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
        }catch (Exception e) {
            // If encrypting ComeJson with OperCode throws, the request is dropped and reported.
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            e.printStackTrace();
            return;
        }

        //---------------------------------------------------------
        // 4.万维报文 HttpPack
        //---------------------------------------------------------

        // 创建万维报文对象
        final HttpPack httpPack = new HttpPack();

        // 值转换 Object2Json
        try {
            // The HTTP body is the serialized prep come pack, which holds PortName, OperUnid and
            // the ciphertext ComeRune rather than the plain JSON.
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        }catch (Exception e) {
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            e.printStackTrace();
            return;
        }

        //---------------------------------------------------------
        // 5.提交执行
        //---------------------------------------------------------

        // 提交执行
        OkGo.<String>post(XApp.LetsPort).tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    // Executes asynchronously after CUUserPick has returned, reusing the captured
                    // packs in the reverse order of the upstream stages.
                    @Override
                    public void onSuccess(String HttpBackGram, Call call, Response response) {

                        //---------------------------------------------------------
                        // 5.万维报文（下行）HttpPack
                        //---------------------------------------------------------

                        // 基础值传递 Json2Bean
                        try {
                            // Saves the raw reply on httpPack, and the next stage parses it from
                            // there.
                            httpPack.HttpBackGram = HttpBackGram;
                        }catch (Exception e) {
                            portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        //---------------------------------------------------------
                        // 6.预备报文（下行）PrepPack
                        //---------------------------------------------------------

                        // 基础值传递 Json2Bean
                        try {
                            // Parsing populates prepBackPack's BackFlag, BackMemo and BackRune.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            // The match is exact and case-sensitive, so only "#SUCCESS#" continues
                            // and "#success#" fails. A null flag throws, and the catch below
                            // reports it as the stage 6 error.
                            if (prepPack.prepBackPack.BackFlag.compareTo("#SUCCESS#") != 0) {
                                // Forwards the server's BackMemo, and the encrypted BackRune is
                                // not decrypted.
                                portInterface.Error(null, prepPack.prepBackPack.BackMemo);
                                return;
                            }
                        }catch (Exception e) {
                            portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        //---------------------------------------------------------
                        // 7.接口报文（下行）PortPack
                        //---------------------------------------------------------

                        // 基础值传递 Json2Bean
                        try {
                            // Decrypts with the OperCode copied into portPack when sending, so the
                            // key matches the request even if XApp.UserCode changes during the
                            // call.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                            e.printStackTrace();
                            return;
                        }

                        //---------------------------------------------------------
                        // 8.下行实体 BackEntity
                        //---------------------------------------------------------

                        // 创建下行实体对象
                        final CUUserPickBackEntity cuUserPickBackEntity = new CUUserPickBackEntity();

                        // 基础值传递 Json2Bean
                        try {
                            // CUUserPickBackEntity has no fields of its own, so only inherited
                            // fields such as CalcFlag and CalcMemo are filled.
                            cuUserPickBackEntity.Json2Object(portPack.BackJson);
                        } catch (Exception e) {
                            portInterface.Error(null, "8.下行实体 BackEntity 错误");
                            e.printStackTrace();
                            return;
                        }

                        //---------------------------------------------------------
                        // 9.接口执行阶段错误判定
                        //---------------------------------------------------------

                        // 成功判定
                        if (cuUserPickBackEntity.CalcFlag.compareTo("#SUCCESS#") != 0) {
                            // Passes the parsed entity with CalcMemo, so the caller has the full
                            // reply even though the operation did not succeed.
                            portInterface.Error(cuUserPickBackEntity, cuUserPickBackEntity.CalcMemo);
                            return;
                        }

                        //---------------------------------------------------------
                        // 10.接口输出
                        //---------------------------------------------------------

                        portInterface.Success(cuUserPickBackEntity);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // OkGo request failures end here with the exception text as the message
                        // and no entity.
                        portInterface.Error(null, e.toString());
                    }

                });

    }

}
