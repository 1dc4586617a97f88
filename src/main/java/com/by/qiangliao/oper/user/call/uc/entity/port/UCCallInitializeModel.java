/*
 * Sends a UCCallInitialize request for a user and cell and reports the decoded reply through a
 * PortInterface. The request is built in layers. The entity's JSON goes into a PortPack,
 * XText.LiteralEncrypt turns it into the ComeRune of a PrepPack, and that pack's JSON is posted to
 * XApp.LetsPort. The reply is unwrapped in reverse order: the outer BackFlag is checked before
 * BackRune is decoded, and the inner CalcFlag is checked after the entity is parsed. Each failing
 * stage calls Error with a numbered message and returns, so later stages never run on its output,
 * and only a reply passing both checks reaches Success.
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
public class UCCallInitializeModel  {

  /**
   * Returns before the reply arrives. If building the request fails (stages 1 to 4), Error is
   * called before this method returns; otherwise the outcome comes from the OkGo callback.
   * portInterface must be non-null because every outcome is reported through it.
   */
  public void CallInitialize(
    final String     UserUnid,
    final String     CellUnid,
    final PortInterface portInterface)
{
  // ::上行实体
  UCCallInitializeComeEntity comeEntity = new UCCallInitializeComeEntity();
  try {
    comeEntity.UserUnid = UserUnid;
    comeEntity.CellUnid = CellUnid;
  } catch (Exception e) {
    e.printStackTrace();
    portInterface.Error(null, "1.上行实体 ComeEntity 错误");
    return;}

  // ::接口报文（上行）
  final PortPack portPack = new PortPack();
  try {
    portPack.KickUnid = XText.MakeUnid();
    // OperCode is copied from XApp.UserCode here and reused in onSuccess to decode the reply, so a
    // change to XApp.UserCode while the request is in flight does not change which code decodes
    // it.
    portPack.OperCode = XApp.UserCode;
    portPack.ComeJson = comeEntity.Object2Json();
  } catch (Exception e) {
    e.printStackTrace();
    portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
    return;}

  // ::预备报文（上行）
  final PrepPack prepPack = new PrepPack();
  try {
    prepPack.prepComePack.PortName = "UCCallInitialize";
    prepPack.prepComePack.OperUnid = XApp.UserUnid;
    // Only the entity JSON goes through LiteralEncrypt, while PortName and OperUnid stay as given;
    // the reply's BackRune is passed to LiteralDecrypt with this same OperCode.
    prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
  } catch (Exception e) {
    e.printStackTrace();
    portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
    return;}

  // ::万维报文 Http包
  final HttpPack httpPack = new HttpPack();
  try {
    httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
  } catch (Exception e) {
    e.printStackTrace();
    portInterface.Error(null, "4.万维报文 HttpPack 错误");
    return;}

  // ::上线联络
  OkGo.<String>post(XApp.LetsPort)
  .tag(this)
  .upString(httpPack.HttpComeGram)
  .execute(new StringCallback() {
    // The request is tagged with this model instance, so OkGo can cancel it by that tag; BackGram
    // is the response body, parsed below as the JSON of the reply PrepPack.
    @Override
    public void onSuccess(String BackGram, Call call, Response response)
    {
    // ::万维报文（下行） Http包
    try {
      httpPack.HttpBackGram = BackGram;
    } catch (Exception e) {
      e.printStackTrace();
      portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
      return;}

    // ::预备报文（下行）
    try {
      // The outer check runs before anything is decoded: the PartTextByPound result of BackFlag
      // must equal "#SUCCESS#" exactly, case included, so for example "#success#" is treated as a
      // failure.
      prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
      String calcFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
      if (!calcFlag.equals("#SUCCESS#")) {
        // On a failed outer flag the caller gets null and the PartTextByDollar part of BackMemo
        // rather than a numbered stage message.
        String protMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
        portInterface.Error(null, protMemo);
        return;}
    } catch (Exception e) {
      e.printStackTrace();
      portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
      return;}

    // ::接口报文 包（下行）
    try {
      portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
    } catch (Exception e) {
      e.printStackTrace();
      portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
      return;}

    // DEF::下行实体
    UCCallInitializeBackEntity backEntity = new UCCallInitializeBackEntity();
    try {
      // Json2Object fills CallUnid together with the inherited CalcFlag and CalcMemo that are
      // checked next.
      backEntity.Json2Object(portPack.BackJson);
      // This second check can fail even when the outer pack succeeded. In that case Error receives
      // the decoded backEntity.
      String calcFlag = XText.PartTextByPound(backEntity.CalcFlag);
      if (!calcFlag.equals("#SUCCESS#")) {
        String protMemo = XText.PartTextByDollar(backEntity.CalcMemo);
        portInterface.Error(backEntity, protMemo);
        return;}
    } catch (Exception e) {
      e.printStackTrace();
      // A parse failure here passes the backEntity instance instead of null, unlike stages 1 to 7.
      portInterface.Error(backEntity, "8.下行实体 BackEntity 错误");
      return;}

    // ::处理结束  回调接口!
    portInterface.Success(backEntity);
    }

    // Transport failures arrive here instead of in onSuccess and reach the caller as Error with
    // null and the exception's toString text.
    @Override
    public void onError(Call call, Response response, Exception e) {super.onError(call, response, e);
      e.printStackTrace();
      portInterface.Error(null, e.toString());}

  });}

}
