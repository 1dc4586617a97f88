/*
 * Holds four text fields and renders them as a [PortPack] block, one CRLF-separated key=value line
 * each; values are inserted unescaped.
 */
package com.by.qiangliao.univ.port;

public class PortPack {
    public String KickUnid = "";
    public String OperCode = "";
    public String ComeJson = "";
    public String BackJson = "";
    public String O2T() {
        String text = String.format("[PortPack]\r\nKickUnid=%s\r\nOperCode=%s\r\nComeJson=%s\r\nBackJson=%s",
                KickUnid, OperCode, ComeJson, BackJson);
        return text;
    }
}
