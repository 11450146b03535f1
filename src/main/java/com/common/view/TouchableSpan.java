/*
 * Handles painting and clicks for a span inside a TextView. LocalLinkMovementMethod flips
 * mPressed, updateDrawState picks the pressed or normal colours, and onClick opens
 * PersonPageActivity with the user id.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.module.user_module.PersonPageActivity;

/**
 * A user's name in a comment line: coloured, highlighted while pressed, and a tap opens that
 * user's page.
 */
public class TouchableSpan extends ClickableSpan {

    private Context mContext;
    private int mNormalTextColor;
    private int mPressedTextColor;
    private int mPressedBackgroundColor;
    /**
     * Set by the movement method. It takes effect on the next redraw, which the movement method
     * triggers with invalidate.
     */
    private boolean mPressed;
    private String mPressString;
    private String mPressUserId;

    public TouchableSpan(Context context, int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        mContext = context;
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressString(String pressString) {
        mPressString = pressString;
    }

    public void setPressUserId(String pressUserId) {
        mPressUserId = pressUserId;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void onClick(View widget) {
        // Without a user id, a tap does nothing.
        if (TextUtils.isEmpty(mPressUserId)) {
            return;
        }
        Intent intent = new Intent(mContext, PersonPageActivity.class);
        intent.putExtra("id", mPressUserId);
        mContext.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mPressed ? mPressedTextColor : mNormalTextColor);
        // A background colour of 0 is transparent, so only a pressed span gets a highlight.
        ds.bgColor = mPressed ? mPressedBackgroundColor : 0;
        // ClickableSpan underlines by default; this keeps the names plain.
        ds.setUnderlineText(false);
    }
}
