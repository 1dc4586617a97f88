/*
 * Reply body for the UCCallInitialize port, adding CallUnid to the fields inherited from
 * BackEntity.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class UCCallInitializeBackEntity extends BackEntity {
  public String CallUnid = "";
}
