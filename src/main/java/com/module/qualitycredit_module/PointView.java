/*
 * A FrameLayout that inflates a layout of four indicator images into itself. It shows one of them
 * for each combination of two flags: finished or not, and checked or not.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zc.hsxy.R;

/**
 * Android 素质拓展模块 :选择点
 */
public class PointView extends FrameLayout {
    private Context context;
    private View mGroupView;

    public PointView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Because this view is passed as the root and the children are attached, inflate returns
        // this FrameLayout itself. All later lookups go through it.
        mGroupView = LayoutInflater.from(context).inflate(R.layout.leave_school_top_item, this);

    }

    /**
     * @param isFinish 是否完成
     * @param isCheck  是否选择
     */
    public void selete(boolean isFinish, boolean isCheck) {

        // All four images are hidden first so that no earlier state stays visible. The four
        // conditions below are mutually exclusive, so exactly one image becomes visible; for
        // example, isFinish true and isCheck false shows img_wancheng.
        mGroupView.findViewById(R.id.img_weiwancheng).setVisibility(View.GONE);
        mGroupView.findViewById(R.id.img_weiwanchengCheck).setVisibility(View.GONE);


        mGroupView.findViewById(R.id.img_wancheng).setVisibility(View.GONE);
        mGroupView.findViewById(R.id.img_wanchengCheck).setVisibility(View.GONE);

        if (!isFinish && !isCheck) {
            mGroupView.findViewById(R.id.img_weiwancheng).setVisibility(View.VISIBLE);
        }
        if (!isFinish && isCheck) {
            mGroupView.findViewById(R.id.img_weiwanchengCheck).setVisibility(View.VISIBLE);
        }
        if (isFinish && !isCheck) {
            mGroupView.findViewById(R.id.img_wancheng).setVisibility(View.VISIBLE);
        }
        if (isFinish && isCheck) {
            mGroupView.findViewById(R.id.img_wanchengCheck).setVisibility(View.VISIBLE);
        }
    }

}
