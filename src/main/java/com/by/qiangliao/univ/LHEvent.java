/*
 * Holds one message string, set by the constructor and read through getMsg.
 */
package com.by.qiangliao.univ;

public class LHEvent {
    private String mMsg;
    public LHEvent(String msg){
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
