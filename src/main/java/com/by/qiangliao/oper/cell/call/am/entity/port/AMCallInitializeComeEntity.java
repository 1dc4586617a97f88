/*
 * Request body for AMCallInitialize: seven string fields, each starting empty, filled by
 * AMCallInitializeModel and serialised through the inherited Object2Json.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class AMCallInitializeComeEntity extends ComeEntity {
    public String UserUnid = "";
    public String CellUnid = "";
    public String TaskUnid = "";
    public String UserName = "";
    public String UserIcon = "";
    public String CallPrice = "";
    public String isAgain = "";
}
