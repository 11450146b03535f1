/*
 * Static helpers for the store screens: price strings, pixel conversion, grouping of code strings,
 * date text, screen width and an input filter that drops spaces. None of them keep state between
 * calls.
 */
package com.module.store_module;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 商城工具
 */
public class Utils {

    /** 价格保留一位小数 */
    public static String doubleFormatOne(Context context, double value) {
        // Rounds with DecimalFormat's default half-even mode; for example, 3.14159 becomes "3.1"
        // and 12 becomes "12.0".
        return new DecimalFormat("0.0").format(value);
    }

    /** 价格去掉多余的0：12.0 → 12，12.50 → 12.5 */
    public static String doubleTransOne(double value) {
        // Keeps at most two decimals, so 3.14159 becomes "3.14".
        return new DecimalFormat("0.##").format(value);
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before the int cast rounds to the nearest value: 31 px at density 2 gives
        // 15.5 + 0.5 = 16.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 每4位加一个空格（券码） */
    public static String spaceAt4(String str) {
        // The lookahead leaves no space after the last group: "123456789" becomes "1234 5678 9",
        // and "12345678" becomes "1234 5678".
        return str == null ? "" : str.replaceAll("(.{4})(?=.)", "$1 ");
    }

    public static String getDatePatternTwo(long time) {
        // time is in milliseconds since the epoch and is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 输入框不接受空格（保留已有的过滤，如长度限制） */
    public static void editFilterSpace(EditText editText) {
        InputFilter[] old = editText.getFilters();
        // The new filter is added after the existing ones, so filters such as length limits keep
        // working.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                // Returning null accepts the input unchanged; otherwise the inserted text is
                // replaced by a copy without spaces, so pasting "a b" inserts "ab".
                return source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
            }
        };
        editText.setFilters(filters);
    }
}
