/*
 * Plain data holder whose only field is a sign string that starts empty rather than null.
 */
package com.by.qiangliao.oper.user.call.uc.service;

import com.by.xlib.XEntity;

public class CallUCUserPushEntity extends XEntity {

    public String Sign = "";
}
