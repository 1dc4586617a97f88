/*
 * Sends an AMIncreaseTask request built from a user's id, name and icon, and reports the result
 * through a PortInterface. It follows the same layered path as AMDecreaseTaskModel. The request
 * entity becomes ComeJson in a PortPack, XText.LiteralEncrypt turns it into the PrepPack's
 * ComeRune, and that is sent as JSON in the HttpPack body posted by OkGo to XApp.LetsPort. The
 * callback peels the reply back in reverse. On full success it hands Success an
 * AMIncreaseTaskBackEntity whose TaskUnid is filled from the decrypted reply. A failed calc flag
 * here raises no toast.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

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

public class AMIncreaseTaskModel
{


	/**
	 * @param UserUnid 用户单元键
	 * @param UserName 用户名称
	 * @param UserIcon 用户头像
	 * @param portInterface 接口报文回调
	 */
	public void AMIncreaseTask(String UserUnid, String UserName, String UserIcon, PortInterface portInterface)
	{
		//创建 上行实体报文
		AMIncreaseTaskComeEntity amIncreaseTaskComeEntity = new AMIncreaseTaskComeEntity();
		// Each build stage is wrapped separately, so an early failure returns with its stage
		// number (1 to 4) and nothing is posted.
		try
		{
			amIncreaseTaskComeEntity.UserUnid = UserUnid;
			amIncreaseTaskComeEntity.UserName = UserName;
			amIncreaseTaskComeEntity.UserIcon = UserIcon;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			portInterface.Error(null, "1.上行实体 ComeEntity 错误");
			return;
		}

		//创建接口报文
		final PortPack portPack = new PortPack();
		try
		{
			// OperCode is captured from XApp.UserCode at send time and kept in portPack, so the
			// later LiteralDecrypt uses the same value as the encryption did.
			portPack.KickUnid = XText.MakeUnid();
			portPack.OperCode = XApp.UserCode;
			portPack.ComeJson = amIncreaseTaskComeEntity.Object2Json();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
			return;
		}

		//创建预备报文
		final PrepPack prepPack = new PrepPack();
		try
		{
			prepPack.prepComePack.PortName = "AMIncreaseTask";
			prepPack.prepComePack.OperUnid = XApp.UserUnid;
			// The three user fields travel only inside ComeRune. PortName and OperUnid sit beside
			// it in plain form.
			prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
			return;
		}

		//创建传输报文
		final HttpPack httpPack = new HttpPack();
		try
		{
			httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			portInterface.Error(null, "4.万维报文 HttpPack 错误");
			return;
		}

		//传输数据
		OkGo.post(XApp.LetsPort)
				.tag(this)
				.upString(httpPack.HttpComeGram)
				.execute(new StringCallback()
				{
					// Runs with the response body as a String. It unwraps the body through stages
					// 5 to 8 and calls Success only when both the transport flag and the calc flag
					// pass.
					@Override
					public void onSuccess(String MessageString, Call call, Response response)
					{
						try
						{
							//获取传输报文
							httpPack.HttpBackGram = MessageString;
						}
						catch (Exception e)
						{
							e.printStackTrace();
							portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
							return;
						}

						//解转预备报文
						try
						{
							prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
							String f1 = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
							String m1 = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
							// The pound part of BackFlag must equal #SUCCESS#. Otherwise the four
							// parts are toasted and Error gets the memo's dollar part with a null
							// entity.
							if (!f1.equals("#SUCCESS#"))
							{
								String f2 = XText.PartTextByDollar(prepPack.prepBackPack.BackFlag);
								String m2 = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
								XApp.Toast(f1 + "\n" + m1 + "\n" + f2 + "\n" + m2);
								portInterface.Error(null, m2);
								return;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
							return;
						}

						//解密接口报文
						try
						{
							// The same OperCode that produced ComeRune is used to decrypt
							// BackRune.
							portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
							return;
						}

						//解转下行实体
						AMIncreaseTaskBackEntity amIncreaseTaskBackEntity = new AMIncreaseTaskBackEntity();
						try
						{
							//解转下行字段
							amIncreaseTaskBackEntity.Json2Object(portPack.BackJson);
							//解转计算状态
							String f1 = XText.PartTextByPound(amIncreaseTaskBackEntity.CalcFlag);
							// Only the pound part of CalcFlag is tested. On failure, Error
							// receives the entity plus the dollar part of CalcMemo, and no toast
							// is shown.
							if (!f1.equals("#SUCCESS#"))
							{
								String m2 = XText.PartTextByDollar(amIncreaseTaskBackEntity.CalcMemo);
								portInterface.Error(amIncreaseTaskBackEntity, m2);
								return;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// The entity is passed even though parsing failed, so its TaskUnid may
							// still be the empty default.
							portInterface.Error(amIncreaseTaskBackEntity, "8.下行实体 BackEntity 错误");
							return;
						}

						/*下行业务*/
						portInterface.Success(amIncreaseTaskBackEntity);

					}

					@Override
					public void onError(Call call, Response response, Exception e)
					{
						// Network or HTTP failures reach Error with a null entity and the
						// exception's toString as the message.
						super.onError(call, response, e);
						e.printStackTrace();
						portInterface.Error(null, e.toString());
					}
				});

	}

}
