/*
 * Posts a UCUserCancel request for a user, cell and call and reports the reply through a
 * PortInterface. The request is built in layers: the entity's JSON goes inside a PortPack, is
 * encoded by XText.LiteralEncrypt into a PrepPack, and is posted to XApp.LetsPort; the reply is
 * unwrapped in reverse. Both the outer BackFlag and the inner CalcFlag are judged by their
 * PartTextByPound part. A failed check shows a four-line message through XApp.Toast and then calls
 * Error with the PartTextByDollar part of the memo. Only a reply passing both checks gives the
 * parsed entity to Success.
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
public class UCUserCancelModel  {

  /**
   * Returns before the reply arrives; callers must act inside portInterface, which already
   * receives Error before this returns if one of stages 1 to 4 fails.
   */
  public void UserCancel(
    final String     UserUnid,
    final String     CellUnid,
    final String     CallUnid,
    final PortInterface portInterface)
{
  // ::上行实体
  UCUserCancelComeEntity comeEntity = new UCUserCancelComeEntity();
  try {
    comeEntity.UserUnid = UserUnid;
    comeEntity.CellUnid = CellUnid;
    comeEntity.CallUnid = CallUnid;
  } catch (Exception e) {
    portInterface.Error(null, "1.上行实体 ComeEntity 错误");e.printStackTrace();
    return;}
  // ::接口报文（上行）
  final PortPack portPack = new PortPack();
  try {
    portPack.KickUnid = XText.MakeUnid();  //唯一编号
    portPack.OperCode = XApp.UserCode;   //操作密匙
    portPack.ComeJson = comeEntity.Object2Json();
  } catch (Exception e) {
    portInterface.Error(null, "2.接口报文（上行） PortPack 错误");e.printStackTrace();
    return;}
  // ::预备报文（上行）
  final PrepPack prepPack = new PrepPack();
  try {
    prepPack.prepComePack.PortName = "UCUserCancel"; // 网关协议名称
    prepPack.prepComePack.OperUnid = XApp.UserUnid;
    // ComeRune is the LiteralEncrypt result for OperCode and the entity JSON; stage 7 decodes
    // BackRune with the same captured OperCode.
    prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
  } catch (Exception e) {
    portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");e.printStackTrace();
    return;}
  // ::万维报文 Http包
  final HttpPack httpPack = new HttpPack();
  try {
    httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
  } catch (Exception e) {
    portInterface.Error(null, "4.万维报文 HttpPack 错误");e.printStackTrace();
    return;}

  // ::上线联络
  OkGo.<String>post(XApp.LetsPort)
  .tag(this)
  .upString(httpPack.HttpComeGram)
  .execute(new StringCallback()
  {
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
      // Only calcFlag decides success, by an exact match with "#SUCCESS#"; calcMemo is used just
      // for the toast.
      String calcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
      String calcMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
      // Here UserFlag and UserMemo are the dollar parts, so this toast shows both the pound and
      // the dollar parts, as the inner check below does.
      if (!calcFlag.equals("#SUCCESS#")) {
        String UserFlag = XText.PartTextByDollar(prepPack.prepBackPack.BackFlag);
        String UserMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
        // The four values are joined with newlines in the order pound flag, pound memo, dollar
        // flag, dollar memo, while Error receives only the dollar memo.
        XApp.Toast(calcFlag+"\n"+calcMemo+"\n"+UserFlag+"\n"+UserMemo);
        portInterface.Error(null, UserMemo);
        return;}
    } catch (Exception e) {e.printStackTrace();
      portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
      return;}
    // ::接口报文 包（下行）
    try {
      // A failure decoding BackRune reports message 7 with null.
      portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
    } catch (Exception e) {
      portInterface.Error(null, "7.接口报文（下行） PortPack 错误");e.printStackTrace();
      return;}
    // DEF::下行实体
    UCUserCancelBackEntity backEntity = new UCUserCancelBackEntity();
    try {
      // The same two-part check is applied to the entity's CalcFlag and CalcMemo; a mismatch gives
      // Error the parsed backEntity, while a parse exception gives null with message 8.
      backEntity.Json2Object(portPack.BackJson);
      String calcFlag = XText.PartTextByPound(backEntity.CalcFlag);
      String calcMemo = XText.PartTextByPound(backEntity.CalcMemo);
      if (!calcFlag.equals("#SUCCESS#")) {
        String UserFlag = XText.PartTextByDollar(backEntity.CalcFlag);
        String UserMemo = XText.PartTextByDollar(backEntity.CalcMemo);
        XApp.Toast(calcFlag+"\n"+calcMemo+"\n"+UserFlag+"\n"+UserMemo);
        portInterface.Error(backEntity, UserMemo);
        return;
      }
    } catch (Exception e) {portInterface.Error(null, "8.下行实体 BackEntity 错误");e.printStackTrace();
      return;}

    // Reached only after both flag checks pass.
    portInterface.Success(backEntity);
    }

    // HTTP or network failures skip every decoding stage and reach the caller as Error with null
    // and the exception's toString text.
    @Override
    public void onError(Call call, Response response, Exception e)
    {
      super.onError(call, response, e);
      portInterface.Error(null, e.toString());
    }

  });
}

}
