package com.by.qiangliao.univ;

/**
 * 字符串操作类
 */
public class StringUtils {
    // null, empty or only white space
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEquals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
