/*
 * A compound card view: it inflates its own layout into itself, keeps references to a picture,
 * five text lines and two buttons, and offers setters so activities can fill it without knowing
 * the child ids. It can only be built from XML, since its only constructor takes an AttributeSet.
 */
package com.module.enter_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

/**
 * 新生信息卡片：照片、姓名、录取号、专业、报到时间（或学院），下方左右两个按钮
 */
public class NewcomersInformation extends LinearLayout {

    private ImageView mPicture;
    private TextView mFirst, mSecond, mThird, mFourth, mFifth;
    private Button mLeft, mRight;

    public NewcomersInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation is set before inflating, so the inflated children stack from top to
        // bottom.
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the layout becomes a child of this view, which is why the
        // findViewById calls below work on this.
        LayoutInflater.from(context).inflate(R.layout.view_newcomers_information, this, true);
        mPicture = findViewById(R.id.iv_information_picture);
        mFirst = findViewById(R.id.tv_information_first);
        mSecond = findViewById(R.id.tv_information_second);
        mThird = findViewById(R.id.tv_information_third);
        mFourth = findViewById(R.id.tv_information_fourth);
        mFifth = findViewById(R.id.tv_information_fifth);
        mLeft = findViewById(R.id.btn_information_left);
        mRight = findViewById(R.id.btn_information_right);
    }

    public void setFirstText(String text) {
        mFirst.setText(text);
    }

    public void setSecondText(String text) {
        mSecond.setText(text);
    }

    public void setThirdText(String text) {
        mThird.setText(text);
    }

    public void setFourthText(String text) {
        mFourth.setText(text);
    }

    public void setPicture(String url) {
        // Loading is handed to ImageLoad with the Normal type, and the url is passed through
        // unchanged.
        ImageLoad.displayImage(getContext(), url, mPicture, ImageLoad.Type.Normal);
    }

    public void setFifthTextVisibility(int visibility) {
        mFifth.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeft.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        mRight.setVisibility(visibility);
    }

    public void setLeftButtonText(String text) {
        mLeft.setText(text);
    }

    public void setLeftButtonTextColour(int color) {
        mLeft.setTextColor(color);
    }

    public void setLeftButtonBackground(int resId) {
        mLeft.setBackgroundResource(resId);
    }

    /** 通知书样式：显示第五行说明，不显示按钮 */
    public void isInformBook(boolean informBook) {
        mFifth.setVisibility(informBook ? View.VISIBLE : View.GONE);
        if (informBook) {
            mLeft.setVisibility(View.GONE);
            mRight.setVisibility(View.GONE);
        }
    }
}
