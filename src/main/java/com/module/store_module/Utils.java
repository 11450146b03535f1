package com.module.store_module;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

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

    /** 输入框不接受空格（保留已有的过滤，如长度限制） */
    public static void editFilterSpace(EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                return source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
            }
        };
        editText.setFilters(filters);
    }
}
