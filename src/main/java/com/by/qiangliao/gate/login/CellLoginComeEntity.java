/*
 * Request entity of the CellLogin port, serialised by Object2Json into PortPack.ComeJson before
 * encryption.
 */
package com.by.qiangliao.gate.login;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * 手机终端登录: 接口实体-上行(ComeEntity)
 */
public class CellLoginComeEntity extends ComeEntity {
    public String MobileID = "";   // 用户登录名
    public String CellPass = "";   // 登录密码
    public String AppVersion = "";
    public String SYSVersion = "";
}
