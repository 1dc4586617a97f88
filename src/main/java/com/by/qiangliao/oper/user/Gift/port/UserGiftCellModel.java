/*
 * Sends one gift request to the backend and reports the result through a PortInterface callback.
 * The request is wrapped in layers: the gift fields become entity JSON, that JSON is encrypted
 * with the user code into a PrepPack, and the PrepPack JSON is posted to XApp.LetsPort. The
 * response is unwrapped in reverse order: the transport flag, decryption with the same code, then
 * the entity's own CalcFlag. A stage that fails calls Error once, with a numbered message or the
 * server memo, and returns, so Success is reached only after every stage has passed.
 */
package com.by.qiangliao.oper.user.Gift.port;

import com.by.qiangliao.oper.user.Gift.entity.UserGiftCellBackEntity;
import com.by.qiangliao.oper.user.Gift.entity.UserGiftCellComeEntity;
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
 * Gift模块接口
 */
public class UserGiftCellModel {

    /**
     * UserGiftCell接口
     * @param UserUnid 用户标识
     * @param CellUnid 对方标识
     * @param GiftUnid 礼物标识
     * @param SourceFlag 操作标识
     */
    public void userGiftCell(String UserUnid, String CellUnid, String GiftUnid, String SourceFlag, PortInterface portInterface) {

        // 变量初始化声明
        UserGiftCellComeEntity ce = new UserGiftCellComeEntity();
        try {
            ce.UserUnid = UserUnid ;
            ce.CellUnid = CellUnid ;
            ce.GiftUnid = GiftUnid ;
            ce.SourceFlag = SourceFlag ;
        }
        catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null, "1.上行实体 ComeEntity 错误");
            return;
        }
        PortPack pp = new PortPack();
        try{
            // Each call gets a fresh KickUnid. OperCode is captured here and reused later as the
            // decryption key, so the response is decrypted with the code in force at send time
            // even if XApp.UserCode changes during the request.
            pp.KickUnid = XText.MakeUnid();
            pp.OperCode = XApp.UserCode;
            pp.ComeJson = ce.Object2Json();
        }
        catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
            return;
        }
        PrepPack epp = new PrepPack();
        try{
            epp.prepComePack.PortName = "UserGiftCell";
            epp.prepComePack.OperUnid = XApp.UserUnid;
            // The payload travels only in encrypted form in ComeRune; PortName and OperUnid stay
            // readable in the outer pack.
            epp.prepComePack.ComeRune = XText.LiteralEncrypt(pp.OperCode, pp.ComeJson);
        }
        catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
            return;
        }
        HttpPack hp = new HttpPack();
        try{
            // This JSON string is the exact body posted below.
            hp.HttpComeGram = epp.prepComePack.Object2Json();
        }
        catch (Exception e){
            e.printStackTrace();
            portInterface.Error(null, "4.万维报文 HttpPack 错误");
            return;
        }

        // 接口功能执行
        OkGo.post( XApp.LetsPort )
            .tag(this)
            .upString( hp.HttpComeGram )
            .execute( new StringCallback() {
                @Override
                public void onSuccess(String HttpBackGram, Call call, Response response) {

                    try{
                        // 读取网络返回值
                        hp.HttpBackGram = HttpBackGram ;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
                        return;
                    }
                    try{
                        // 读取返回值BackPack对象
                        // 成功的话，继续取出Rune进行解密，失败的话直接显示BackMemo
                        epp.prepBackPack.Json2Object(hp.HttpBackGram);
                        // Transport-level result. If the part PartTextByPound takes from BackFlag
                        // is not #SUCCESS#, the memo is taken again with PartTextByDollar and
                        // reported with a null entity, and BackRune is never decrypted.
                        String hBackCode = XText.PartTextByPound(epp.prepBackPack.BackFlag);
                        String hBackMemo = XText.PartTextByPound(epp.prepBackPack.BackMemo);
                        if (!hBackCode.equals("#SUCCESS#")){
                            hBackCode = XText.PartTextByPound(epp.prepBackPack.BackFlag);
                            hBackMemo = XText.PartTextByDollar(epp.prepBackPack.BackMemo);
                            portInterface.Error(null, hBackMemo);
                            return;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
                        return;
                    }
                    // Decrypts BackRune with the same OperCode that encrypted the request.
                    try{
                        // 下行解密：用OperCode解密
                        pp.BackJson = XText.LiteralDecrypt(pp.OperCode, epp.prepBackPack.BackRune);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
                        return;
                    }

                    // 变量初始化声明
                    UserGiftCellBackEntity e = new UserGiftCellBackEntity();
                    try {
                        // 读取返回值Json对象
                        // 失败的话直接显示CalcMemo
                        e.Json2Object(pp.BackJson);
                        // Business-level result, using the same flag test on CalcFlag. On failure
                        // the parsed entity is passed to Error, and the local variables leave its
                        // CalcFlag unchanged, so callers can match the raw value.
                        String pCalcFlag = XText.PartTextByPound(e.CalcFlag);
                        String pCalcMemo = XText.PartTextByPound(e.CalcMemo);
                        if (!pCalcFlag.equals("#SUCCESS#")){
                            pCalcFlag = XText.PartTextByDollar(e.CalcFlag);
                            pCalcMemo = XText.PartTextByDollar(e.CalcMemo);
                            portInterface.Error(e, pCalcMemo);
                            return;
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        // The entity is passed even though parsing failed, so it may be only
                        // partly filled.
                        portInterface.Error(e, "8.下行实体 BackEntity 错误");
                        return;
                    }

                    // 回调处理
                    portInterface.Success(e);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network and HTTP failures never reach onSuccess; the exception text is
                    // reported with a null entity.
                    super.onError(call, response, e);
                    e.printStackTrace();
                    portInterface.Error(null, e.toString());
                }
            });
    }
    
}
