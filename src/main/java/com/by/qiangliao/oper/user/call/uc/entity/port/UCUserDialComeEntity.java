/*
 * Request body holding user, cell and call ids, the same three fields the talk and cancel requests
 * send.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class UCUserDialComeEntity extends ComeEntity {
  public String UserUnid = "";
  public String CellUnid = "";
  public String CallUnid = "";
}
