/*
 * Reply entity for AMCallInitialize, adding CallUnid to the inherited fields.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class AMCallInitializeBackEntity extends BackEntity {
    public String CallUnid = "";
}
