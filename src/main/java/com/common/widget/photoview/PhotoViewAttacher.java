/*
 * Registers itself as both the touch listener and the click listener of the image view. Every
 * touch event records its coordinates, and a click then reports the view and the last recorded
 * point to the OnViewTapListener, if one is set. Setting another touch or click listener on the
 * view afterwards replaces this one.
 */
package com.common.widget.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Reports a tap on an image view with the point tapped.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {

    private OnViewTapListener mOnViewTapListener;
    private float mX;
    private float mY;

    public PhotoViewAttacher(ImageView imageView) {
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only notes the point; the view's own click and long-click handling goes on.
        mX = event.getX();
        mY = event.getY();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mOnViewTapListener != null) {
            mOnViewTapListener.onViewTap(v, mX, mY);
        }
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
