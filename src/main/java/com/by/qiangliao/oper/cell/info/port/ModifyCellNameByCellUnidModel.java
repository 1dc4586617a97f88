/*
 * Renames a cell on the server and reports the result asynchronously through a PortInterface. It
 * builds the request in layers: the ComeEntity's JSON goes into a PortPack, is encrypted with
 * XApp.CellCode into ComeRune, and is wrapped with the port name and XApp.CellUnid into a
 * PrepPack. The PrepPack's JSON is posted to XApp.LetsPort. The callback reverses these layers
 * using the same pack objects, checking a transport flag and then the entity's CalcFlag. The
 * response entity has no fields of its own, so success carries only the inherited flag and memo.
 */
package com.by.qiangliao.oper.cell.info.port;

import com.by.qiangliao.oper.cell.info.entity.ModifyCellNameByCellUnidBackEntity;
import com.by.qiangliao.oper.cell.info.entity.ModifyCellNameByCellUnidComeEntity;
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

public class ModifyCellNameByCellUnidModel {

    /**
     * The request is only queued before this returns; portInterface hears back later, or right
     * away if a build step fails. XApp.CellCode, XApp.CellUnid and XApp.LetsPort must be set
     * before calling, since they are read here.
     */
    public void ModifyCellNameByCellUnid(String CellUnid,String CellName,PortInterface portInterface){

        //1进单
        ModifyCellNameByCellUnidComeEntity comeEntity = new ModifyCellNameByCellUnidComeEntity();
        try {
            comeEntity.CellUnid = CellUnid;
            comeEntity.CellName = CellName;
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"1.上行实体 ComeEntity 错误");
            return;
        }

        //2接口
        PortPack portPack = new PortPack();
        try {
            // KickUnid is fresh on every call. OperCode stays on portPack because the callback
            // reuses portPack.OperCode to decrypt BackRune, tying request and response to one
            // value.
            portPack.KickUnid = XText.MakeUnid();
            portPack.OperCode = XApp.CellCode;
            portPack.ComeJson = comeEntity.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
            return;
        }

        //3预备
        PrepPack prepPack = new PrepPack();
        try {
            // This port name, together with the entity, is the only difference between this
            // request and the sibling models' requests.
            prepPack.prepComePack.PortName = "ModifyCellNameByCellUnid";
            prepPack.prepComePack.OperUnid = XApp.CellUnid;
            // CellUnid and CellName travel only inside ComeRune, the LiteralEncrypt output of
            // OperCode and the entity JSON.
            prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode,portPack.ComeJson);
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
            return;
        }

        //4万维
        HttpPack httpPack = new HttpPack();
        try {
            httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
        } catch (Exception e) {
            e.printStackTrace();
            portInterface.Error(null,"4.万维报文 HttpPack 错误");
            return;
        }

        //5联网
        OkGo.<String>post(XApp.LetsPort)
                .tag(this)
                .upString(httpPack.HttpComeGram)
                .execute(new StringCallback() {
                    // Runs when a body arrives. It writes into httpPack, prepPack and portPack,
                    // the locals captured from the request half, so each step reads what the
                    // previous one filled.
                    @Override
                    public void onSuccess(String backGram, Call call, Response response) {

                        //6万维
                        try {
                            // From this step on, the error message numbers trail the step labels
                            // by one, because the network step's failures come through onError;
                            // message 6 means step 7 failed.
                            httpPack.HttpBackGram = backGram;
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
                            return;
                        }

                        //7预备
                        try {
                            // Outer status check on prepBackPack. Any pound-cut flag other than
                            // exactly "#SUCCESS#" ends here with a null entity.
                            prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
                            String flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                            String mark = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
                            if(!flag.equals("#SUCCESS#")){
                                flag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
                                // The message handed to Error is BackMemo cut with
                                // PartTextByDollar, not the pound-cut mark above.
                                mark = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
                                portInterface.Error(null,mark);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
                            return;
                        }

                        //8接口
                        try {
                            // BackRune is decrypted with the same OperCode that encrypted
                            // ComeRune; an exception reports message 7.
                            portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode,prepPack.prepBackPack.BackRune);
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
                            return;
                        }

                        //9返结
                        ModifyCellNameByCellUnidBackEntity backEntity = new ModifyCellNameByCellUnidBackEntity();
                        try {
                            // Inner status check on the entity's own CalcFlag. Failures here pass
                            // backEntity to Error so the caller can still read its CalcFlag and
                            // CalcMemo.
                            backEntity.Json2Object(portPack.BackJson);
                            String flag = XText.PartTextByPound(backEntity.CalcFlag);
                            String mark = XText.PartTextByPound(backEntity.CalcMemo);
                            if(!flag.equals("#SUCCESS#")){
                                // flag and mark are re-cut with PartTextByDollar, and only mark
                                // reaches Error.
                                flag = XText.PartTextByDollar(backEntity.CalcFlag);
                                mark = XText.PartTextByDollar(backEntity.CalcMemo);
                                portInterface.Error(backEntity,mark);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            portInterface.Error(backEntity,"8.下行实体 BackEntity 错误");
                            return;
                        }

                        //A成功
                        portInterface.Success(backEntity);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request skips every unwrapping step, so Error gets a null
                        // entity and e.toString() instead of a server memo.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        portInterface.Error(null,e.toString());
                    }
                });



    }

}
