/*
 * Two-method callback that a dialog uses to report its confirm and cancel buttons.
 */
package com.common.interfaces;

/**
 * 对话框按钮点击回调
 */
public interface OnDialogClickListener {
    void confirm();

    void cancel();
}
