/*
 * Builds a full-width popup with one text row per JSON option and a final cancel row. A tapped
 * option's index and label go to the listener. An option may be a plain string, or an object whose
 * name field is shown. backgroundAlpha is public so the caller can dim the activity window, and
 * the dismiss listener sets it back to full opacity.
 */
package com.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部选项弹窗（如取消订单的理由）：点一项即选中并关闭；选项为字符串或带 name 的对象
 */
public class OptionsPickerPopuWindow extends PopupWindow {

    private final Activity mActivity;
    /**
     * Read when a row is tapped, so it may be set after construction.
     */
    private OnOptionsSelectListener mListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option, String result);
    }

    public OptionsPickerPopuWindow(Activity activity, JSONArray options) {
        super(activity);
        mActivity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject obj = options.optJSONObject(i);
            // optJSONObject gives null for an entry that is not an object, and that entry is then
            // read as a string.
            final String text = obj != null ? obj.optString("name") : options.optString(i);
            // Copied to a final local so each click listener reports its own row, for example 2
            // for the third option.
            final int index = i;
            root.addView(item(text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An option tap only reports to the listener and leaves the window open. Only
                    // the cancel row calls dismiss.
                    if (mListener != null) {
                        mListener.onOptionsSelect(index, text);
                    }
                }
            }));
        }
        root.addView(item(activity.getString(R.string.store_option_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable plus outside-touchable lets a tap outside the window, or the back key, dismiss
        // it, which also runs the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView tv = new TextView(mActivity);
        // 14 dp converted to pixels: at density 2.0 the padding is 28 px on each side.
        int pad = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        tv.setOnClickListener(listener);
        return tv;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /** 弹窗时窗口背景变暗 */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
