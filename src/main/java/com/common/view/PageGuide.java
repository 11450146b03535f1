/*
 * Shows one plain View per page as a dot. setParams rebuilds the dots, and setSelect swaps
 * backgrounds so only the index passed gets mSelectRes.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots; the selected one uses the selected drawable.
 */
public class PageGuide extends LinearLayout {

    private int mSelectRes;
    private int mNormalRes;

    public PageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before setParams, because setParams ends with setSelect(0), which applies these
     * ids.
     */
    public void setRes(int selectRes, int normalRes) {
        mSelectRes = selectRes;
        mNormalRes = normalRes;
    }

    /**
     * One dot of width x height px per page, half a height apart on each side; page 0 selected.
     */
    public void setParams(int count, int width, int height) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(width, height);
            // With height 8 each dot gets 4 px on both sides, so neighbouring dots sit 8 px apart.
            params.setMargins(height / 2, 0, height / 2, 0);
            addView(new View(getContext()), params);
        }
        setSelect(0);
    }

    /**
     * An index outside 0 to count-1 leaves every dot normal.
     */
    public void setSelect(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == index ? mSelectRes : mNormalRes);
        }
    }
}
