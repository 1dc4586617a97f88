/*
 * Reply entity of the CellLogin port, filled by Json2Object. CellLoginModel copies its cell and
 * push fields into XApp after a successful calc flag; LetsHtml, CoverImageUrl and isReviewed are
 * not copied.
 */
package com.by.qiangliao.gate.login;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * 手机终端登录: 接口实体-下行(BackEntity)
 */
public class CellLoginBackEntity extends BackEntity {
    public String CellUnid = "";
    public String CellCode = "";
    public String CellNode = "";     // 别名-昵称
    public String CellName = "";     // 真名-姓名
    public String CellIcon = "";     // 图标
    public String LetsHtml = "";     // 尝试链接
    public String MainPushHostPort = ""; // 主推: 推送服务器主机:端口
    public String CallPushHostPort = ""; // 谈推: 推送服务器主机:端口
    public String CoverImageUrl = "";
    public String isReviewed = "";
}
