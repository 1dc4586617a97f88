/*
 * Push message with Sign, QAUnid and CallQACount, all strings that default to empty.
 */
package com.by.qiangliao.oper.user.push;

import com.by.xlib.XEntity;

public class UserMainPush4CallEntity extends XEntity{
    public UserMainPush4CallEntity(){}

    public String Sign = "";
    public String QAUnid = "";
    public String CallQACount = "";

}
