/*
 * Builds one FrameLayout cell per adapter position, each holding the view the adapter returns.
 * Every selection rebuilds the cell contents. A tap first goes through the before-listener, then
 * through selectItem, which redraws all cells and notifies the selection listener. The adapter may
 * reuse the convert view it is handed or return a new one.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Bottom tab bar: one equal-width cell per adapter item, drawn by the adapter as selected or not.
 * A tap asks the before-listener first; true from it cancels the selection.
 */
public class TabBarView extends LinearLayout {

    private TabBarAdapter mAdapter;
    private onItemSelectedBeforeListeners mOnItemSelectedBeforeListeners;
    private OnItemSelectedListeners mOnItemSelectedListener;

    /**
     * Only the attribute-set constructor exists, so creating the view in code needs an
     * AttributeSet argument or null.
     */
    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabBarAdapter adapter) {
        mAdapter = adapter;
        // Clears old cells first, so a new adapter replaces the bar instead of appending to it. No
        // cell is drawn selected until selectItem is called.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(adapter.getNOSeletedView(i, null));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSelectedBeforeListeners != null
                            && mOnItemSelectedBeforeListeners.onItemSelectedBefore(position)) {
                        return;
                    }
                    selectItem(position, false);
                }
            });
            // Width 0 with weight 1 splits the bar evenly; with 4 items, each cell gets a quarter
            // of the width.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Redraws every cell for the new selection, then tells the listener; isPassive is handed on
     * as given.
     */
    public void selectItem(int position, boolean isPassive) {
        // Redraws every cell rather than just the old and new ones, so no record of the previous
        // selection is needed. A position outside the range leaves all cells unselected but still
        // notifies the listener.
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout cell = (FrameLayout) getChildAt(i);
            View convert = cell.getChildAt(0);
            View view = i == position ? mAdapter.getSeletedView(i, convert) : mAdapter.getNOSeletedView(i, convert);
            // Swaps the child only when the adapter returned a different view, so reusing convert
            // leaves the cell's child in place.
            if (view != convert) {
                cell.removeAllViews();
                cell.addView(view);
            }
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(position, isPassive);
        }
    }

    public void setOnItemSelectedBeforeListeners(onItemSelectedBeforeListeners listener) {
        mOnItemSelectedBeforeListeners = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListeners listener) {
        mOnItemSelectedListener = listener;
    }

    public interface TabBarAdapter {
        View getSeletedView(int position, View convert);

        View getNOSeletedView(int position, View convert);

        int getCount();
    }

    public interface onItemSelectedBeforeListeners {
        boolean onItemSelectedBefore(int postion);
    }

    public interface OnItemSelectedListeners {
        void onItemSelected(int postion, boolean isPassive);
    }
}
