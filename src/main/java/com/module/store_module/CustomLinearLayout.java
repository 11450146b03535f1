/*
 * Shows a shop tile made of one image and one name, inflated from a layout resource into this
 * linear layout. Both constructors store the context and call init, so the child views exist
 * before setImages or setTextViewText is used.
 */
package com.module.store_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

public class CustomLinearLayout extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private Context mContext;

    public CustomLinearLayout(Context context) {
        super(context);
        this.mContext = context;
        this.init();
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);

        this.mContext = context;
        this.init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the parent attaches the inflated layout as its children, which is
        // why findViewById finds the image and the name right after.
        inflater.inflate(R.layout.store_home_page_shop, this);
        mImageView = (ImageView)findViewById(R.id.shop_images);
        mTextView = (TextView)findViewById(R.id.shop_name);
    }

    public void setImages(String url){
        // The image is fetched and shown by ImageLoad with the Normal type, using the context
        // stored by the constructor.
        ImageLoad.displayImage(mContext,url,mImageView, ImageLoad.Type.Normal);
    }
    public void setTextViewText(String text){
        mTextView.setText(text);
    }
}
