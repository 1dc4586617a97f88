/*
 * Sends one AMDecreaseTask request to XApp.LetsPort and reports the outcome through a
 * PortInterface. On the way out, data is wrapped in layers. The come entity becomes ComeJson
 * inside a PortPack. XText.LiteralEncrypt turns that into ComeRune inside a PrepPack. The
 * PrepPack's JSON becomes the HttpPack body that OkGo posts. The StringCallback unwraps the reply
 * in reverse: it parses the back pack, checks its flag, decrypts BackRune and parses the back
 * entity. Each stage reports its own numbered message to portInterface.Error and stops, so Success
 * is reached only after every stage passes.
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

public class AMDecreaseTaskModel
{


	/**
	 * @param TaskUnid 任务单元键
	 * @param portInterface 接口报文回调
	 */
	public void AMDecreaseTask(String TaskUnid, PortInterface portInterface)
	{
		//创建 上行实体报文
		AMDecreaseTaskComeEntity amDecreaseTaskComeEntity = new AMDecreaseTaskComeEntity();
		// Each build stage has its own try, so a failure returns early with a stage-numbered
		// message. If any of stages 1 to 4 fails, nothing is posted.
		try
		{
			amDecreaseTaskComeEntity.TaskUnid = TaskUnid;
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
			// KickUnid gets a fresh id from XText.MakeUnid on every call. OperCode is copied from
			// XApp.UserCode now and used again to decrypt the reply, so the reply is read with the
			// code current at send time.
			portPack.KickUnid = XText.MakeUnid();
			portPack.OperCode = XApp.UserCode;
			portPack.ComeJson = amDecreaseTaskComeEntity.Object2Json();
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
			prepPack.prepComePack.PortName = "AMDecreaseTask";
			prepPack.prepComePack.OperUnid = XApp.UserUnid;
			// Only ComeRune carries the request fields. PortName and OperUnid travel beside it,
			// outside what LiteralEncrypt produces.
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
				// The request was tagged with this model instance, so OkGo can cancel it by that
				// tag. This method handles the returned body through stages 5 to 8.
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
						// Json2Object fills the back pack in place. Any exception while parsing or
						// splitting the flag or memo lands in error 6.
						prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
						String f1 = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
						String m1 = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
						// The pound part of BackFlag must equal the literal #SUCCESS#. Otherwise
						// all four parts are toasted, and only the memo's dollar part goes to
						// Error, with a null entity because nothing has been decrypted yet.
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
						// Uses the OperCode stored at send time, the same value that was passed to
						// LiteralEncrypt for the request.
						portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
						return;
					}

					//解转下行实体
					AMDecreaseTaskBackEntity amDecreaseTaskBackEntity = new AMDecreaseTaskBackEntity();
					try
					{
						//解转下行字段
						amDecreaseTaskBackEntity.Json2Object(portPack.BackJson);
						//解转计算状态
						String f1 = XText.PartTextByPound(amDecreaseTaskBackEntity.CalcFlag);
						String m1 = XText.PartTextByPound(amDecreaseTaskBackEntity.CalcMemo);
						// This second check runs on the decrypted entity's CalcFlag, using the
						// same pound/dollar split. The toast is prefixed with Calc: to tell it
						// apart from the transport check, and Error receives the parsed entity.
						if (!f1.equals("#SUCCESS#"))
						{
							String f2 = XText.PartTextByDollar(amDecreaseTaskBackEntity.CalcFlag);
							String m2 = XText.PartTextByDollar(amDecreaseTaskBackEntity.CalcMemo);
							XApp.Toast("Calc:" + f1 + "\n" + m1 + "\n" + f2 + "\n" + m2);
							portInterface.Error(amDecreaseTaskBackEntity, m2);
							return;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// The entity is passed even though parsing or checking failed, so callers
						// must not assume its fields are set.
						portInterface.Error(amDecreaseTaskBackEntity, "8.下行实体 BackEntity 错误");
						return;
					}

					/*下行业务*/
					portInterface.Success(amDecreaseTaskBackEntity);

				}

				@Override
				public void onError(Call call, Response response, Exception e)
				{
					// Transport failures reach Error with a null entity and the exception's
					// toString as the message, after OkGo's own onError has run.
					super.onError(call, response, e);
					e.printStackTrace();
					portInterface.Error(null, e.toString());
				}
			});

	}

}
