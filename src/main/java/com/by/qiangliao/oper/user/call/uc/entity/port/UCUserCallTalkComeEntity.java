/*
 * Request body for UCUserCallTalk carrying user, cell and call ids, each empty until set.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class UCUserCallTalkComeEntity extends ComeEntity {
  public String UserUnid = "";
  public String CellUnid = "";
  public String CallUnid = "";
}
