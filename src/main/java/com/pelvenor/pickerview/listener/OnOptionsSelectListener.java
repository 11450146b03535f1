package com.pelvenor.pickerview.listener;

import android.view.View;

/**
 * Fired on confirm with the chosen position of each level and the picker view for reading custom
 * layout fields.
 */
public interface OnOptionsSelectListener {
    /**
     * 确定时调用
     * @param options1 第一级选项位置
     * @param options2 第二级选项位置
     * @param options3 第三级选项位置
     * @param v 当前传递出View以供获取自定义布局内容
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
