/*
 * Advances a Gallery one cell every mDuration ms with a Runnable that re-posts itself. setLength
 * and setDuration must be called before setAutoScroll, which reads the length to decide whether to
 * start.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that moves on to the next cell every duration ms once setAutoScroll is called, when it
 * holds more than one real item.
 */
public class AutoGallery extends Gallery {

    private int mLength;
    private int mDuration;

    private Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // A plain jump to the next cell: the gallery's own fling animation re-posts itself until
            // the clock moves, which never ends on a paused headless looper.
            setSelection(getSelectedItemPosition() + 1);
            // mDuration is read on every tick, so setDuration changes the pace from the next step
            // without a restart; the loop stops only when removeCallbacks clears it.
            postDelayed(this, mDuration);
        }
    };

    public AutoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Number of real items; the adapter may repeat them.
     */
    public void setLength(int length) {
        mLength = length;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Restarts the timer, so calling it again after new data does not speed it up.
     */
    public void setAutoScroll() {
        // This also stops a running loop when the new length is 1 or less.
        removeCallbacks(mNext);
        if (mLength > 1) {
            postDelayed(mNext, mDuration);
        }
    }
}
