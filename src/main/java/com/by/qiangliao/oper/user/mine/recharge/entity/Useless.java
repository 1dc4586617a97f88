/*
 * Static set takes a Context, key and data but its body never reads them, so null arguments are
 * accepted.
 */
package com.by.qiangliao.oper.user.mine.recharge.entity;

import android.content.Context;

/**
 * 空实现，不做任何操作
 */
@SuppressWarnings("all")
public class Useless {

    public static void set(Context context, String key, String data) {
    }
}
