/*
 * A five-star rating row built from TextViews holding a star character. mStar stores the score,
 * and setStar colors the first mStar stars and greys the rest. Tapping star n sets the score to n.
 */
package com.module.store_module.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五颗星的评分条：setStar 显示分数；可点时点第几颗星即为几分
 */
public class RatingBarView extends LinearLayout {

    private int mStar;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            // A per-iteration copy for the click listener, so the stars give scores 1 to 5 from
            // left to right.
            final int star = i + 1;
            TextView view = new TextView(context);
            view.setText("★");
            view.setTextSize(18);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(star, true);
                }
            });
            addView(view);
        }
        // Starts at 0, so all stars are grey and getStar returns 0 until a tap.
        setStar(0, false);
    }

    /**
     * @param star 分数 0..5
     */
    public void setStar(int star, boolean animation) {
        // Clamps to the range 0 to 5. For example, 7 becomes 5 and -1 becomes 0.
        mStar = Math.max(0, Math.min(5, star));
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < mStar ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
        }
    }

    public int getStar() {
        return mStar;
    }
}
