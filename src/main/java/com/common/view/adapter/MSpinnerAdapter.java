/*
 * Shows a String array in a Spinner using the platform layouts: one for the closed spinner,
 * another for its dropdown rows.
 */
package com.common.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框的文字选项
 */
public class MSpinnerAdapter extends ArrayAdapter<String> {

    public MSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
