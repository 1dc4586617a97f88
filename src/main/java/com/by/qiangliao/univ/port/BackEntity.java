/*
 * Two text fields, empty by default, which XEntity converts to and from JSON.
 */
package com.by.qiangliao.univ.port;

import com.by.xlib.XEntity;

public class BackEntity extends XEntity {
    public String CalcFlag = "";
    public String CalcMemo = "";
}
