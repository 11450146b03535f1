package com.pelvenor.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 选择时间监听接口
 */
public interface OnTimeSelectListener {

    /**
     * @param date 当前选中的日期
     * @param v 当前传递出来的view，可通过id获取自定义布局控件
     */
    void onTimeSelect(Date date, View v);

}
