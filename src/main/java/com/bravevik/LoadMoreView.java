/*
 * Footer view driven by one status switch. setStatus first makes the indicator and the view itself
 * visible. Then normal hides the whole view, loading starts the frame animation with a loading
 * message, and loadFinish stops it, hides the indicator and shows an end message. It inflates the
 * same footer layout and progress drawable as FooterView.
 */
package com.bravevik;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LoadMoreView extends LinearLayout {

    /**
     * Status codes accepted by setStatus; any other value leaves the view and the indicator
     * visible and the text unchanged.
     */
    public static final int normal = 0;
    public static final int loading = 1;
    public static final int loadFinish = 2;

    private ImageView indicatorView;

    private TextView titleView;

    public LoadMoreView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    public void setStatus(int status) {
        // Resetting visibility first undoes loadFinish hiding the indicator and normal hiding the
        // view, so every status starts from the same state.
        indicatorView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        switch (status) {
            case normal: {
                AnimationDrawable animationDrawable1 = (AnimationDrawable) indicatorView.getDrawable();
                animationDrawable1.stop();
                this.setVisibility(View.GONE);
                break;
            }
            case loading: {
                AnimationDrawable animationDrawable1 = (AnimationDrawable) indicatorView.getDrawable();
                animationDrawable1.start();
                titleView.setText("努力加载中···");
                break;
            }
            case loadFinish: {
                AnimationDrawable animationDrawable1 = (AnimationDrawable) indicatorView.getDrawable();
                animationDrawable1.stop();
                indicatorView.setVisibility(View.GONE);
                titleView.setText("没有更多啦···");
                break;
            }
        }
    }

    /**
     * Runs in the constructor, so titleView and indicatorView are already set when setStatus uses
     * them.
     */
    private void loadView() {
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);
        titleView = view.findViewById(R.id.show_text_id);
        indicatorView = view.findViewById(R.id.iv_footer_view_progressbar);
        indicatorView.setImageResource(R.drawable.progressbar);
    }
}
