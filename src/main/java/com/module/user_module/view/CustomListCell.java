/*
 * Compound row view that inflates its layout into itself. It exposes the title text, the image and
 * the agree and disagree buttons, so an adapter can fill the row and attach its own click
 * handlers.
 */
package com.module.user_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 列表行：头像、标题、同意与拒绝按钮（好友验证）
 */
public class CustomListCell extends LinearLayout {

    public CustomListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this with attach true puts the inflated children directly inside the
        // LinearLayout, which is why the getters find them with findViewById on the row itself.
        LayoutInflater.from(context).inflate(R.layout.view_custom_list_cell, this, true);
    }

    public void setTitleView(String title) {
        ((TextView) findViewById(R.id.cell_title)).setText(title);
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.cell_image);
    }

    public View getButtonView() {
        return findViewById(R.id.cell_button);
    }

    public View getDisagreeButtonView() {
        return findViewById(R.id.cell_disagree_button);
    }
}
