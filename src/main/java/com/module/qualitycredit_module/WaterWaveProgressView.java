/*
 * Draws a progress level as a wave image clipped to a mask shape, with the fill height
 * proportional to progress. onSizeChanged sets the sizes and drawing rectangles, and it must run
 * before onDraw uses them. onDraw picks a wave bitmap by progress, draws the visible slice into a
 * layer and then applies the mask with DST_IN. RefreshProgressRunnable scrolls the slice by moving
 * mCurrentPosition and posts itself again every 50 ms, and onDetachedFromWindow removes it.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zc.hsxy.R;

public class WaterWaveProgressView extends View {

	private static final int WAVE_TRANS_SPEED = 4; // 水波改变像素单位
	private RefreshProgressRunnable mRefreshProgressRunnable;
	private Paint mBitmapPaint;
	private Rect mDestRect, mSrcRect;
	private Bitmap mSrcBitmap, mMaskBitmap;
	private PorterDuffXfermode mPorterDuffXfermode;
	/**
	 * mCurrentPosition is the left edge of the wave slice and starts and wraps at 10; mCenterX,
	 * half the width, serves as the slice width.
	 */
	private int mCurrentPosition = 10, mCenterX, mTotalHeight, mTotalWidth;
	private Rect mMaskSrcRect;
	private Rect mMaskDestRect;
	/**
	 * Percent of the inner width used for the fill height in onDraw; 0 draws nothing.
	 */
	private int progress;

	public WaterWaveProgressView(Context context) {
		this(context, null);
	}

	public WaterWaveProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterWaveProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initBitmap();
		// DST_IN keeps the already drawn wave only where the mask bitmap is opaque.
		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Zero progress returns before anything is drawn, mask included.
		if (progress == 0) {
			return;
		}
		
		// Bitmap choice by progress: above 95 wave_2, 81 to 95 wave_3, below 20 wave_1, and 20 to
		// 80 wave.
		if (progress > 95) {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave_2)).getBitmap();
		} else if(progress > 80) {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave_3)).getBitmap();
		} else if(progress < 20) {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave_1)).getBitmap();
		} else {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave)).getBitmap();
		}
		
		// Drawing goes into a separate layer so the DST_IN step affects only the wave, not what is
		// already on the canvas; restoreToCount merges it back.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// 1.将之后绘制的指定区域内容合并到当前图层（画布内之前已有的非透明裁剪区域），或者先离屏缓冲（当前没有已存在的裁剪区域），完成后合并到前一图层，以及可选的Alpha通道。
		int sc = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		// 2.绘制要在底部图片
		mBitmapPaint.setAntiAlias(true);
		int currentPosition = mCurrentPosition;
		// The source is a window of width mCenterX starting at mCurrentPosition, so advancing the
		// offset scrolls the wave sideways.
		mSrcRect.set(currentPosition, 0, mCenterX + currentPosition,
				mTotalHeight);
		// Fill top lies inside a 10 px inset and is scaled by width: a 200 x 200 view at progress
		// 50 gives 200 - 10 - 50*180/100 = 100, so the wave covers 100 to 190.
		mDestRect.set(10, mTotalHeight - 10 - progress * (mTotalWidth - 20) / 100,
				mTotalWidth - 10, mTotalHeight - 10);
		canvas.drawBitmap(mSrcBitmap, mSrcRect, mDestRect, mBitmapPaint);
		// 3.绘制顶部的上图
		mBitmapPaint.setXfermode(mPorterDuffXfermode);
		canvas.drawBitmap(mMaskBitmap, mMaskSrcRect, mMaskDestRect,
				mBitmapPaint);
		// Cleared so the paint draws normally on the next frame.
		mBitmapPaint.setXfermode(null);
		// 4.回滚canvas
		canvas.restoreToCount(sc);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mRefreshProgressRunnable = new RefreshProgressRunnable();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mRefreshProgressRunnable);

	}

	private void initBitmap() {
		mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.wave)).getBitmap();
		mMaskBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.wave_basement)).getBitmap();
	}

	private void initPaint() {
		mBitmapPaint = new Paint();
		mBitmapPaint.setDither(true);
		mBitmapPaint.setFilterBitmap(true);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mTotalWidth = w;
		this.mTotalHeight = h;
		mCenterX = mTotalWidth / 2;
		mSrcRect = new Rect();
		mDestRect = new Rect();
		int maskw = mMaskBitmap.getWidth();
		int maskh = mMaskBitmap.getHeight();
		mMaskSrcRect = new Rect(0, 0, maskw, maskh);
		// The mask is stretched over the view inset by 10 px on each side, the same inset the wave
		// uses.
		mMaskDestRect = new Rect(10, 10, mTotalWidth - 10, mTotalHeight - 10);
	}

	/**
	 * Stores the value only; the caller must trigger a redraw.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	private class RefreshProgressRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (WaterWaveProgressView.this) {
				mCurrentPosition += WAVE_TRANS_SPEED;

				// Wraps back to 10 once the offset reaches the bitmap width.
				if (mCurrentPosition >= mSrcBitmap.getWidth()) {
					mCurrentPosition = 10;
				}

				postInvalidate();

				// Schedules itself again every 50 ms until the callback is removed on detach.
				WaterWaveProgressView.this.postDelayed(this, 50);
			}
		}
	}

}
