/*
 * Draws a circle filled from the bottom up to mPercent percent of its height, composing each frame
 * in an offscreen bitmap. The circle is painted in one colour. A path covering the area below the
 * fill line is then drawn with SRC_IN, so that area takes the second colour only where the circle
 * exists. setPercent clamps and stores the value, and a caller must invalidate to show it.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private PorterDuffXfermode mMode;
    private Paint mPaint, mSRCPaint, mTextPaint;
    private Path mPath;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int x;
    private int y;
    private int mWidth;
    private int mHeight;
    private boolean isLeft;

    private int mPercent;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mPaint = new Paint();
        mPaint.setStrokeWidth(10);
        mPath = new Path();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#cecfea"));

        mSRCPaint = new Paint();
        mSRCPaint.setAntiAlias(true);
        // A fixed 900 x 900 bitmap is reused for every frame, so a view is fully drawn only while
        // it is at most 900 px each way.
        mBitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mSRCPaint.setColor(Color.parseColor("#de504f"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY sizes are taken; other modes keep the previous width or height, which
        // starts at 0.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = width;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = height;
        }

        y = mHeight;
        setMeasuredDimension(mWidth, y);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPercent == 0) {
            return;
        }
        // x moves one pixel per frame and turns around above 50 and below 0, so it swings between
        // about -1 and 51.
        if (x > 50) {
            isLeft = true;
        } else if (x < 0) {
            isLeft = false;
        }
        if (isLeft) {
            x -= 1;
        } else {
            x += 1;
        }

        //得到path区域
        mPath.reset();
        // Fill line from the top: a height of 300 at 40 percent gives y = 300 * 0.6 = 180, so rows
        // 180 to 300 are filled.
        y = (int) (mHeight * (1 - ((float) mPercent / (float) 100)));
        mPath.moveTo(0, y);
        mPath.cubicTo(x, y, x, y, mWidth, y);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();
        // Clears the last frame's pixels, since the same bitmap is drawn into again.
        mBitmap.eraseColor(Color.parseColor("#00000000"));
        mCanvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mSRCPaint);
        //两者相交的区域显示出来，显示的是上层的形状，
        mPaint.setXfermode(mMode);
        // With SRC_IN the path colour replaces the circle only where the two overlap, so the part
        // above y keeps the circle colour.
        mCanvas.drawPath(mPath, mPaint);

        mPaint.setXfermode(null);
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }
    
    /**
     * Clamped to 0..100 so the fill line y stays between the top and bottom of the view.
     */
    public void setPercent(int p) {
    	if (p < 0) {
    		p = 0;
    	}
    	if (p > 100) {
    		p = 100;
    	}
    	
    	mPercent = p;
    }

}
