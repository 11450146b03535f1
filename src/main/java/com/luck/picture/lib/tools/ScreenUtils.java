/*
 * Converts dp to pixels with rounding, so 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28
 * px.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
