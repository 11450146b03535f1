package com.module.store_module;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * 商城工具
 */
public class Utils {

    /** 价格保留一位小数 */
    public static String doubleFormatOne(Context context, double value) {
        return new DecimalFormat("0.0").format(value);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
