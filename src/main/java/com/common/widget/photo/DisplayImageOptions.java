/*
 * Holds two display settings for one image slot, a placeholder drawable resource (previewpic
 * unless changed) and a circle flag, which callers set after construction and read back later; the
 * constructor does not keep its context.
 */
package com.common.widget.photo;

import android.content.Context;

import com.zc.hsxy.R;

public final class DisplayImageOptions {

    private int placeholderImageResourcesId = R.drawable.previewpic;
    private boolean isCircle;

    public DisplayImageOptions(final Context context) {
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public void setPlaceholderImageResourcesId(
            final int placeholderImageResourcesId) {
        this.placeholderImageResourcesId = placeholderImageResourcesId;
    }

    public int getPlaceholderImageResourcesId() {
        return this.placeholderImageResourcesId;
    }
}
