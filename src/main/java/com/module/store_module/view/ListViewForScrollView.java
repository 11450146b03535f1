/*
 * A ListView meant for use inside a ScrollView. It measures to the full height of all its rows, so
 * the outer view does all the scrolling.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView：按全部内容的高度测量，自身不滚动
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size field holds 30 bits, so MAX_VALUE >> 2 is the largest size that fits. With
        // AT_MOST, ListView measures every row and sums their heights instead of showing one row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
