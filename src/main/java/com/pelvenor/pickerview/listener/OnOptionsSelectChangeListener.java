package com.pelvenor.pickerview.listener;

/**
 * Fired while scrolling, before any confirm; the three values are positions per level.
 */
public interface OnOptionsSelectChangeListener {
    /**
     * 滚动选择时调用
     * @param options1 第一级选项位置
     * @param option2 第二级选项位置
     * @param options3 第三级选项位置
     */
    void onOptionsSelectChanged(int options1, int option2, int options3);
}
