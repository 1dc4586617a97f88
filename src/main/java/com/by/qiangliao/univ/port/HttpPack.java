/*
 * Holds two empty-by-default strings that XEntity reflects into text or JSON.
 */
package com.by.qiangliao.univ.port;

import com.by.xlib.XEntity;

public class HttpPack extends XEntity {
    public String HttpComeGram = "";
    public String HttpBackGram = "";
}
