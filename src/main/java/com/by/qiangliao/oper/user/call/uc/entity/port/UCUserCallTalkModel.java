/*
 * Posts a UCUserCallTalk request carrying user, cell and call ids and reports the reply through a
 * PortInterface. It follows the same layered path as the initialize and cancel models. The
 * entity's JSON is placed in a PortPack, passed through XText.LiteralEncrypt into a PrepPack,
 * serialized and posted to XApp.LetsPort, then unwrapped in reverse in the success callback.
 * Unlike those models, it compares BackFlag and CalcFlag as received, without PartTextByPound, and
 * forwards BackMemo and CalcMemo unchanged as the error text. A numbered message tells the caller
 * which build or decode stage failed.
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

@SuppressWarnings("ALL")
public class UCUserCallTalkModel  {

  /**
   * Non-blocking: stages 1 to 4 may call Error before this returns; otherwise the result comes
   * through the OkGo callback.
   */
  public void UserCallTalk(
    final String UserUnid,
    final String CellUnid,
    final String CallUnid,
    final PortInterface portInterface)
{
  // ::上行实体
  UCUserCallTalkComeEntity comeEntity = new UCUserCallTalkComeEntity();
  try {
    comeEntity.UserUnid = UserUnid;
    comeEntity.CellUnid = CellUnid;
    comeEntity.CallUnid = CallUnid;
  } catch (Exception e) {
    portInterface.Error(null, "1.上行实体 ComeEntity 错误");
    e.printStackTrace();
    return;}
  // ::接口报文（上行）
  final PortPack portPack = new PortPack();
  try {
    portPack.KickUnid = XText.MakeUnid();
    // The OperCode captured here is the one LiteralDecrypt uses on the reply, even if
    // XApp.UserCode changes meanwhile.
    portPack.OperCode = XApp.UserCode;
    portPack.ComeJson = comeEntity.Object2Json();
  } catch (Exception e) {
    portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
    e.printStackTrace();
    return;}
  // ::预备报文（上行）
  final PrepPack prepPack = new PrepPack();
  try {
    prepPack.prepComePack.PortName = "UCUserCallTalk";
    prepPack.prepComePack.OperUnid = XApp.UserUnid;
    prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
  } catch (Exception e) {
    portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
    e.printStackTrace();
    return;}
  // ::万维报文 Http包
  final HttpPack httpPack = new HttpPack();
  try {
    httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
  } catch (Exception e) {
    portInterface.Error(null, "4.万维报文 HttpPack 错误");
    e.printStackTrace();
    return;}

  // ::上线联络
  OkGo.<String>post(XApp.LetsPort)
  .tag(this)
  .upString(httpPack.HttpComeGram)
  .execute(new StringCallback() {
    @Override
    public void onSuccess(String BackGram, Call call, Response response)
    {
    // ::万维报文（下行） Http包
    try {
      httpPack.HttpBackGram = BackGram;
    } catch (Exception e) {
      portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");e.printStackTrace();
      return;}
    // ::预备报文（下行）
    try {
      prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
      // The raw BackFlag must equal "#SUCCESS#". For a non-null flag, compareTo != 0 gives the
      // same result as !equals, while a null flag throws and is reported as message 6.
      String calcFlag = prepPack.prepBackPack.BackFlag;
      String calcMemo = prepPack.prepBackPack.BackMemo;
      if (calcFlag.compareTo("#SUCCESS#") != 0) {
        // Passes the whole BackMemo, not its PartTextByDollar part as UCCallInitializeModel does.
        portInterface.Error(null, calcMemo);
        return;}
    } catch (Exception e) {
      portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");e.printStackTrace();
      return;}
    // ::接口报文 包（下行）
    try {
      portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
    } catch (Exception e) {
      portInterface.Error(null, "7.接口报文（下行） PortPack 错误");e.printStackTrace();
      return;}
    // DEF::下行实体
    UCUserCallTalkBackEntity backEntity = new UCUserCallTalkBackEntity();
    try {
      // Only the parse sits inside this try; the CalcFlag check follows it.
      backEntity.Json2Object(portPack.BackJson);
    } catch (Exception e) {
      portInterface.Error(null, "8.下行实体 BackEntity 错误");e.printStackTrace();
      return;}
    // ::是否成功？
    if (backEntity.CalcFlag.compareTo("#SUCCESS#") != 0) {
      portInterface.Error(backEntity, backEntity.CalcMemo);
      return;}
    // ::准备结束  回调接口!
    portInterface.Success(backEntity);
    }

    // Transport failures reach the caller as Error with null and the exception's toString text.
    @Override
    public void onError(Call call, Response response, Exception e) {
      super.onError(call, response, e);
      portInterface.Error(null, e.toString());
    }
  });
}


}
