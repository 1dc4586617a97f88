/*
 * Declares a class with no fields and a constructor that does nothing.
 */
package com.by.qiangliao.oper.user.para;

public class UserPara {

    public UserPara(){

    }

}
