/*
 * Single callback that reports the selected item by its index position.
 */
package com.pelvenor.wheelview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
