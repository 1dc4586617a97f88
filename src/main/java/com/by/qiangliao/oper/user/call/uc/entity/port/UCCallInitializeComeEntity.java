/*
 * Request body for UCCallInitialize; both ids start empty and are set before Object2Json
 * serializes them.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class UCCallInitializeComeEntity extends ComeEntity {
  public String UserUnid = "";
  public String CellUnid = "";
}
