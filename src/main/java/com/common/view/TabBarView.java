/*
 * Builds one equal-width FrameLayout cell per adapter item and lets the adapter supply each cell's
 * child view. selectItem redraws every cell as selected or not, then informs the listener.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 横向标签栏：每项等宽，由适配器画出选中 / 未选中的样子；点击或 selectItem 都通知监听
 */
public class TabBarView extends LinearLayout {

    private TabBarAdapter mAdapter;
    private OnItemSelectedListeners mListener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabBarAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            // Every cell starts unselected; nothing is marked selected until selectItem is called.
            cell.addView(adapter.getNOSeletedView(i, null));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, so four tabs in 400 px get 100 px each.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void selectItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout cell = (FrameLayout) getChildAt(i);
            View convert = cell.getChildAt(0);
            // The current child is passed as convert. If the adapter returns that same view it is
            // updated in place; otherwise the cell's child is replaced.
            View view = i == position ? mAdapter.getSeletedView(i, convert) : mAdapter.getNOSeletedView(i, convert);
            if (view != convert) {
                cell.removeAllViews();
                cell.addView(view);
            }
        }
        // Runs on every selectItem call, including a tab that is already selected and a position
        // that has no cell.
        if (mListener != null) {
            mListener.onItemSelected(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListeners listener) {
        mListener = listener;
    }

    public interface TabBarAdapter {
        View getSeletedView(int position, View convert);

        View getNOSeletedView(int position, View convert);

        int getCount();
    }

    public interface OnItemSelectedListeners {
        void onItemSelected(int position);
    }
}
