/*
 * Default share texts; url is fixed once, when the class loads, from XApp.LetsSelf as it is at
 * that moment.
 */
package com.by.qiangliao.univ.UMeng;

import com.by.qiangliao.univ.XApp;

/**
 * 分享的默认内容
 */
public class Defaultcontent {
    public static String url = XApp.LetsSelf + "Share/Share.html";
    public static String title = "抢聊";
    public static String UserText = "快来抢聊，和聊主视频聊天吧！";
    public static String CellText = "我在抢聊等你，我的聊主号：";
}
