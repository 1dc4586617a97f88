/*
 * Holds only Sign, which UserMainPushSocket reads to decide how to route each push.
 */
package com.by.qiangliao.oper.user.push;

import com.by.xlib.XEntity;

public class UserMainPushEntity extends XEntity{
    public UserMainPushEntity(){}

    public String Sign = "";
}
