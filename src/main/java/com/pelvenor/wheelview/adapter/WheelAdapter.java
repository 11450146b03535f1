package com.pelvenor.wheelview.adapter;

/**
 * 滚轮选择适配器接口
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * Position of the given item in the adapter, used to select a wheel item by value.
     */
    int indexOf(T token);
}
