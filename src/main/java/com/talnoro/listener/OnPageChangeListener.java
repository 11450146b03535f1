/*
 * Callbacks for page selection and for a RecyclerView's scroll state and offsets.
 */
package com.talnoro.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onPageSelected(int position);

    void onScrollStateChanged(RecyclerView rv, int newState);

    void onScrolled(RecyclerView rv, int dx, int dy);
}
