/*
 * Request entity for UCUserHang: UCUserHangModel fills the user, phone and call ids, then
 * serializes them with Object2Json.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

//——————////////UCUserHang // 用户挂机////////——————————————————————
public class UCUserHangComeEntity extends ComeEntity {


    public String UserUnid = "";   //用户Unid
    public String CellUnid = "";   //电话Unid
    public String CallUnid = "";   //本次通话Unid

//——————————————————————————————————————————————上行——————————————————————————

}
