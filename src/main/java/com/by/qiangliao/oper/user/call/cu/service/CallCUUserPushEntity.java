/*
 * Push message entity holding only an access sign, which the constructor sets to an empty string.
 */
package com.by.qiangliao.oper.user.call.cu.service;

import com.by.xlib.XEntity;

public class CallCUUserPushEntity extends XEntity {
    // 访问令牌
    public String Sign;

    public CallCUUserPushEntity() {
        Sign = "";
    }
}
