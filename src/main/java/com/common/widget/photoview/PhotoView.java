/*
 * An ImageView that creates a PhotoViewAttacher for itself when constructed. The attacher takes
 * the view's touch and click listeners, and setOnViewTapListener passes a tap callback through to
 * it.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the photo viewer, with a tap listener.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }
}
