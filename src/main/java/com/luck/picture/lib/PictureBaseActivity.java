/*
 * Shared base for picker screens, giving subclasses a closeActivity that simply finishes.
 */
package com.luck.picture.lib;

import android.app.Activity;

/**
 * 选图库各页的基类
 */
public class PictureBaseActivity extends Activity {

    /**
     * 关闭当前页（结果已由子类设置）
     */
    protected void closeActivity() {
        finish();
    }
}
