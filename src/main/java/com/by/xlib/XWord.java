/*
 * Groups the text constants that values are compared against, one inner class per kind of status.
 * Each constant is its own name as text, except in the two flag classes, which wrap a RETURN word
 * in pound signs.
 */
package com.by.xlib;

public class XWord {
    // 客户端系统
    public class CLIENT_OS {
        public static final String Android = "Android";
        public static final String iOS = "iOS";
        public static final String Win10 = "Win10";
    }
    // 通用使能情况: 允许, 禁止, 未知
    public class ENABLED {
        public static final String ALLOW = "ALLOW";
        public static final String FORBID = "FORBID"; /* 不允许, 禁止 */
        public static final String UNKNOW = "UNKNOW";
    }
    // 通用有效情况: 有效, 无效, 未知
    public class VALIDITY {
        public static final String VALID = "VALID";
        public static final String INVALID = "INVALID";
        public static final String UNKNOW = "UNKNOW";
    }
    // 通用存在情况: 存在, 未存在, 未知
    public class EXISTENCE {
        public static final String HAVE = "HAVE";
        public static final String NONE = "NONE";
        public static final String UNKNOW = "UNKNOW";
    }
    // 通用计数情况: 一个, 多个
    public class COUNT {
        public static final String ONCE = "ONCE";
        public static final String MORE = "MORE";
    }
    // 通用返回结果: 成功, 失败
    public class RETURN {
        public static final String SUCCESS = "SUCCESS";
        public static final String FAILURE = "FAILURE";
    }
    // 通用返回成功/失败标志
    public class ReturnFlag {
        /**
         * Gives "#SUCCESS#" and "#FAILURE#", the form that XText.PartTextByPound cuts out of a
         * longer text.
         */
        public static final String SUCCESS = "#" + RETURN.SUCCESS + "#";
        public static final String FAILURE = "#" + RETURN.FAILURE + "#";
    }
    // 通用计算成功/失败标志
    public class CalcFlag {
        /**
         * Same text as ReturnFlag, so the two kinds of flag cannot be told apart by value.
         */
        public static final String SUCCESS = "#" + RETURN.SUCCESS + "#";
        public static final String FAILURE = "#" + RETURN.FAILURE + "#";
    }
    // Android网络链接状态
    public class LINK_TYPE {
        public static final String WIFI = "WIFI";
        public static final String NET2G = "NET2G"; /* GPRS, EDGE */
        public static final String NET3G = "NET3G"; /* TD-SCDMA, WCDMA */
        public static final String NET4G = "NET4G";
        public static final String NET5G = "NET5G";
    }
}
