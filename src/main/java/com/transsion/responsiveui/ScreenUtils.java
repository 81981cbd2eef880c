package com.transsion.responsiveui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * @description: 屏幕尺寸工具
 */

public class ScreenUtils {

    /**
     * The screen's current width and height in pixels, read from the context's display metrics.
     */
    public static Screen.ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Screen.ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}
