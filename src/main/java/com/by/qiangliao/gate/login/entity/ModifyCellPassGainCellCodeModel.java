/*
 * Asks the server for a password-reset code for a mobile number and reports the outcome through
 * portInterface. MobileID is put into the come entity, its JSON is encrypted with OperCode into
 * the PrepPack, and the PrepPack JSON is posted to XApp.LetsPort. The OkGo callback checks the
 * outer BackFlag, decrypts BackRune with the same OperCode, and parses the result into a back
 * entity whose CalcFlag must read #SUCCESS#. On success that entity, including the CellUnid the
 * server returned, goes to Success; any failing step calls Error instead.
 */
package com.by.qiangliao.gate.login.entity;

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

public class ModifyCellPassGainCellCodeModel {

	/**
	 * Asynchronous: the method returns right after queuing the POST, and Success or Error is
	 * called later from the callback.
	 */
	public void ModifyCellPassGainCellCode(String MobileID, PortInterface portInterface) {
		// ①.上行实体 ComeEntity

		ModifyCellPassGainCellCodeComeEntity comeEntity = new ModifyCellPassGainCellCodeComeEntity();
		try {
			comeEntity.MobileID = MobileID;

		} catch (Exception ee) {
			ee.printStackTrace();
			portInterface.Error(null, "1.上行实体 ComeEntity 错误");
			return;
		}

		// ②.接口报文（上行） PortPack

		PortPack portPack = new PortPack();
		try {
				portPack.KickUnid = XText.MakeUnid();
				portPack.OperCode = XApp.UnivCode;
				portPack.ComeJson = comeEntity.Object2Json();

		} catch (Exception ee) {
			ee.printStackTrace();
			portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
			return;
		}

		// ③.预备报文（上行） PrepPack

		PrepPack prepPack = new PrepPack();
		try {
			prepPack.prepComePack.PortName = "ModifyCellPassGainCellCode";
			// OperUnid is a fixed all-zero string; the phone number travels only inside the
			// encrypted ComeRune.
			prepPack.prepComePack.OperUnid = "0000000000";
			// Encryption and the later decryption in step ⑦ both use portPack.OperCode, so the two
			// must match.
			prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);

		} catch (Exception ee) {
			ee.printStackTrace();
			portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
			return;
		}

		// ④.万维报文 HttpPack

		HttpPack httpPack = new HttpPack();
		try {
			httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();

		} catch (Exception ee) {
			ee.printStackTrace();
			portInterface.Error(null, "4.万维报文 HttpPack 错误");
			return;
		}

		// 联网 LetsPort

		OkGo
			.post(XApp.LetsPort)
			.tag(this)
			.upString(httpPack.HttpComeGram)
			.execute(new StringCallback() {
				// Decoding runs in reverse order of the wrapping: HTTP text, then PrepPack, then
				// decrypted JSON, then back entity.
				@Override public void onSuccess(String stringBody, Call call, Response response) {

					// ⑤.万维报文（下行） HttpPack

					try {
						httpPack.HttpBackGram = stringBody;
					} catch (Exception ee) {
						ee.printStackTrace();
						portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
						return;
					}

					// ⑥.预备报文（下行） PrepPack

					try {
						prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
						String Okay = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
						String Memo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);
						// A non-#SUCCESS# outer flag ends here with a null entity and the
						// PartTextByDollar part of BackMemo as the message.
						if (!Okay.equals("#SUCCESS#")) {
							Okay = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
							Memo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
							portInterface.Error(null, Memo);
							return;
						}

					} catch (Exception ee) {
						ee.printStackTrace();
						portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
						return;
					}

					// ⑦.接口报文（下行） PortPack

					try {
						portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
					} catch (Exception ee) {
						ee.printStackTrace();
						portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
						return;
					}

					// ⑧.下行实体 BackEntity

					ModifyCellPassGainCellCodeBackEntity backEntity = new ModifyCellPassGainCellCodeBackEntity();
					try {
						// Parsing fills CellUnid; the caller reads it from the entity handed to
						// Success.
						backEntity.Json2Object(portPack.BackJson);
						String Okay = XText.PartTextByPound(backEntity.CalcFlag);
						String Memo = XText.PartTextByPound(backEntity.CalcMemo);
						if (!Okay.equals("#SUCCESS#")) {
							Okay = XText.PartTextByDollar(backEntity.CalcFlag);
							Memo = XText.PartTextByDollar(backEntity.CalcMemo);
							// A refused request still hands over the parsed entity along with the
							// memo.
							portInterface.Error(backEntity, Memo);
							return;
						}
					} catch (Exception ee) {
						ee.printStackTrace();
						// The entity was created before parsing, so this Error may carry an entity
						// that is only partly filled.
						portInterface.Error(backEntity, "8.下行实体 BackEntity 错误");
						return;
					}

					// ⑨.Over 结束

					portInterface.Success(backEntity);
				}

				// Transport failures report the exception text with a null entity, skipping every
				// unwrapping step.
				@Override public void onError(Call call, Response response, Exception ee) {
					super.onError(call, response, ee);	ee.printStackTrace();
					portInterface.Error(null, ee.toString());	}
			});
	}
}
