// Stand-in for Android-PickerView's OptionsPopupWindow (com.bigkoo.pickerview): a bottom popup with
// one option wheel (a NumberPicker) and 取消/确定. Confirming reports the chosen row; closing it any
// other way reports a cancel.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class OptionsPopupWindow extends PopupWindow {
    private final NumberPicker picker;
    private OnOptionsSelectListener selectListener;
    private OnOptionsCancelListener cancelListener;
    private boolean confirmed;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnOptionsCancelListener {
        void onOptionsCancel();
    }

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView submit = button(context, "确定");
        bar.addView(cancel);
        bar.addView(new TextView(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(picker);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            confirmed = true;
            dismiss();
        });
        setOnDismissListener(() -> {
            if (confirmed && selectListener != null) {
                // Confirming always reports 0 for the second and third option here, since this
                // stub has only one wheel, unlike Android-PickerView, whose OptionsPopupWindow can
                // show up to three linked wheels and reports each wheel's index.
                selectListener.onOptionsSelect(picker.getValue(), 0, 0);
            } else if (!confirmed && cancelListener != null) {
                cancelListener.onOptionsCancel();
            }
            confirmed = false;
        });
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setTextSize(16);
        tv.setTextColor(Color.rgb(0x33, 0x99, 0xFF));
        tv.setText(text);
        return tv;
    }

    public void setPicker(List<String> options) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, options.size() - 1));
        if (!options.isEmpty()) picker.setDisplayedValues(options.toArray(new String[0]));
    }

    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
        cancelListener = listener;
    }
}
