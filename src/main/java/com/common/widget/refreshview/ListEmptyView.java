/*
 * Placeholder for an empty list: it inflates a container holding an image and a message, then lets
 * callers set the image, the message, and the image's size and top offset. Each layout setter
 * builds new LinearLayout params for the image, so it replaces whatever size or margin an earlier
 * setter applied.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

public class ListEmptyView extends LinearLayout {

    private ImageView      mIvPhoto;
    private TextView       mTvMsg;

    /**
     * Kept from init for the width and height conversions; the top margins pass Utils.getContext()
     * instead.
     */
    private Context        mContext;

    private LinearLayout   mLlContainer;

    public ListEmptyView(Context context) {
        super(context);
        init(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot true the inflated views become children of this view, and the lookups
        // below search among them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_empty, this, true);
        mLlContainer = (LinearLayout) view.findViewById(R.id.ll_list_container);
        mIvPhoto = (ImageView) view.findViewById(R.id.iv_list_empty_photo);
        mTvMsg = (TextView) view.findViewById(R.id.tv_list_empty_msg);
    }

    public void setPhoto(int resId) {
        mIvPhoto.setImageResource(resId);
    }

    /**
     * Width and height both pass through Utils.dipPx with this view's context; the new params have
     * no margin, so any top offset set earlier is dropped.
     */
    public void setPhotoWithHeightAndWidth(int resId, float height, float width) {
        mIvPhoto.setImageResource(resId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dipPx(mContext, width), Utils.dipPx(mContext, height));
        mIvPhoto.setLayoutParams(layoutParams);
    }

    /**
     * Takes height before width, while the params constructor takes width first; also centres the
     * container horizontally and adds a top margin through Utils.dipPx.
     */
    public void setPhotoWithParams(int resId, float height, float width,
                                   float top) {
        mLlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dipPx(mContext, width), Utils.dipPx(mContext, height));
        layoutParams.setMargins(0, Utils.dipPx(Utils.getContext(), top), 0, 0);
        mIvPhoto.setLayoutParams(layoutParams);

        mIvPhoto.setImageResource(resId);
    }

    public void setMsg(String msg) {
        mTvMsg.setText(msg);
    }

    /**
     * Returns the image to wrap-content size with a fixed top offset of 100 through Utils.dipPx,
     * discarding any size set by the photo setters.
     */
    public void setNormalTop() {
        mLlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipPx(Utils.getContext(), 100f), 0, 0);
        mIvPhoto.setLayoutParams(layoutParams);
    }

    /**
     * Like setNormalTop but with the caller's offset, and it also restores wrap-content size.
     */
    public void setTop(float top) {
        mLlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipPx(Utils.getContext(), top), 0, 0);
        mIvPhoto.setLayoutParams(layoutParams);
    }
}
