/*
 * Fills the view from the left with a bar whose width is the given share of the view's width.
 * setProgress stores the value and invalidate triggers onDraw.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zc.hsxy.R;

/**
 * Thin bar filled from the left to progress percent, for page loading.
 */
public class ColorProgressBar extends View {

    private int mProgress;
    private Paint mPaint = new Paint();

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.widgets_progress));
    }

    /**
     * 0 to 100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividing by 100f keeps the fraction, so width 301 at progress 50 fills 150.5 px rather
        // than 150. Values outside 0 to 100 are not clamped here.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
