/*
 * A single abstract method, so a lambda can implement it.
 */
package com.talnoro.helper;

/**
 * Tap on a banner page, by page index.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
