/*
 * Lets any data object supply its own display string, so a picker can show it.
 */
package com.pelvenor.wheelview.interfaces;

public interface IPickerViewData {

    /**
     * 获取用于展示的文本
     * @return text
     */
    String getPickerViewText();

}
