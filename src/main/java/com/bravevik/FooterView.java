/*
 * Footer for a paged list that switches between a loading state, a progress row with a running
 * frame animation, and a text state showing one of three messages. onLoadingMore shows the
 * progress row. onNoMore, onRefreshError and onError each go through showText, which stops the
 * animation, and then set their message. Only onError sets the reload flag, so a tap on the text
 * reaches the ReloadLishener only after an error and until the next state change.
 */
package com.bravevik;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FooterView extends FrameLayout {

    /**
     * True only between onError and the next call to onLoadingMore, onNoMore or onRefreshError;
     * the text click checks it before calling the listener.
     */
    private boolean reload = false;

    private ReloadLishener mReloadLishener;

    private ImageView mIv;

    private LinearLayout mLlProgress;

    private TextView mText;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);

        mIv = ((ImageView) view.findViewById(R.id.iv_footer_view_progressbar));
        mIv.setImageResource(R.drawable.progressbar);

        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reload) {
                    if (mReloadLishener != null) {
                        mReloadLishener.reload();
                    }
                }
            }
        });

        // 50dp 换算为像素
        DisplayMetrics dr = getResources().getDisplayMetrics();
        // Converts 50dp to pixels by screen density and truncates, so at density 2.625 the product
        // 131.25 is stored as 131.
        int hight = (int) (dr.density*50);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, hight);
        // The text and the progress row share one params object, so both get the same 50dp height
        // and take the same place when they swap visibility.
        mText.setLayoutParams(l);
        mLlProgress.setLayoutParams(l);
    }


    public void onLoadingMore() {
        reload = false;
        mLlProgress.setVisibility(View.VISIBLE);
        // The cast assumes the drawable set in the constructor is an AnimationDrawable; any other
        // drawable type throws ClassCastException here and in showText.
        AnimationDrawable d1 = (AnimationDrawable) mIv.getDrawable();
        d1.start();
        mText.setVisibility(GONE);
    }


    public void showText() {
        mLlProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
        AnimationDrawable d1 = (AnimationDrawable) mIv.getDrawable();
        d1.stop();
    }


    public void onNoMore() {
        reload = false;
        showText();
        mText.setText("~~ 我是有底线的 ~~");
    }


    public void onRefreshError() {
        reload = false;
        showText();
        mText.setText("~~ 似乎出现了点问题 ~~");
    }


    public void onError() {
        reload = true;
        showText();
        mText.setText("重新加载");
    }


    public interface ReloadLishener {

        void reload();
    }

    public void setReloadLishener(ReloadLishener reloadLishener) {
        this.mReloadLishener = reloadLishener;
    }
}
