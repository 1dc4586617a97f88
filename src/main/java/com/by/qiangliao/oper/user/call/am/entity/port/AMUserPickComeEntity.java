/*
 * Three request ids, each starting as an empty string until AMUserPickModel copies in its
 * arguments.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

//户接电话
public class AMUserPickComeEntity extends ComeEntity {
    public String UserUnid = "";

    public String CellUnid = "";
    public String CallUnid = "";
}
