/*
 * Static helper that returns the display width in pixels from the given context's resources.
 */
package com.by.qiangliao.univ;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DensityUtils {
    // 屏幕宽度(像素)
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
