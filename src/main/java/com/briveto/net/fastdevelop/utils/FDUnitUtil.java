/*
 * Converts between dp and pixels with the display density, rounding to the nearest pixel: at
 * density 2.0, 10 dp gives 20 px and 25 px gives 13 dp (12.5 rounded up).
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;

/**
 * 单位转换
 */
public class FDUnitUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
