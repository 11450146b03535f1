package com.pelvenor.pickerview.listener;

import android.view.View;

/**
 * 自定义布局
 */

public interface CustomListener {
    /**
     * 自定义布局
     *
     * @param v 传递出View以供开发者查找子控件
     */
    void customLayout(View v);
}
