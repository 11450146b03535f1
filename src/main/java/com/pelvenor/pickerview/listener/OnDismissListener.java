/*
 * Single callback whose one argument is an untyped Object the caller supplies.
 */
package com.pelvenor.pickerview.listener;

/**
 * 选择器消失监听器
 */
public interface OnDismissListener{
    void onDismiss(Object o);
}
