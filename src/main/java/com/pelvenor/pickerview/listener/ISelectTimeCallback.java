/*
 * Callback with no arguments, invoked whenever the selected time changes.
 */
package com.pelvenor.pickerview.listener;

public interface ISelectTimeCallback {
    /**
     * 时间更改时调用
     */
    void onTimeSelectChanged();

}
