/*
 * Shows a titled single-choice question as a radio list built from JSON and reads back the answer.
 * setData rebuilds the frame, sets the title from name, and appends a required marker when
 * isRequired is true. It then adds one RadioButton per object in items, using the item id as the
 * view id and the checked flag as the initial state. getCheckId and getCheckText read the
 * RadioGroup's checked id and return "" until setData has built a group.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleSelectView extends FrameLayout {
    public SingleSelectView(Context context) {
        super(context);
    }

    public SingleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is attached to this frame, and View.inflate returns the root, so mGroupView
     * refers to this view.
     */
    private void initView(Context context) {
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_single_select, this);
    }

    public void setData(Context context, JSONObject data) {
        removeAllViews();
        if (data == null) return;
        initView(context);
        String name = data.optString("name");
        // The suffix string resource is appended only when isRequired is true; a missing flag
        // counts as false.
        if(data.optBoolean("isRequired", false)) {
            name += context.getResources().getString(R.string.text_need_full);
        }
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        JSONArray list = data.optJSONArray("items");
        // A missing or empty items array leaves only the title.
        if (list == null || list.length() == 0) return;
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();
        if (mRadioGroup != null) {
            mRadioGroup.removeAllViews();
            mRadioGroup = null;
        }
        mRadioGroup = new RadioGroup(context);
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            if (obj != null) {
                RadioButton radioButton = (RadioButton) View.inflate(context, R.layout.group_radiobutton, null);
                // The item id becomes the view id, or 0 when missing; getCheckId returns it and
                // getCheckText finds the button by it.
                radioButton.setId(obj.optInt("id", 0));
                radioButton.setText(obj.optString("name"));
                // If several items are flagged checked, the RadioGroup still keeps only one button
                // checked.
                radioButton.setChecked(obj.optBoolean("checked", false));
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(-1, -2);
                radioParams.setMargins(Utils.dipToPixels(context, 10), 0, 0, Utils.dipToPixels(context, 10));
                radioButton.setLayoutParams(radioParams);
                mRadioGroup.addView(radioButton);
            }
        }
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(mRadioGroup);
    }

    public String getCheckId() {
        if (mRadioGroup == null) return "";
        // Returns "-1" when nothing is checked.
        return mRadioGroup.getCheckedRadioButtonId() + "";
    }

    public String getCheckText() {
        if (mRadioGroup == null) return "";
        // The button is found by its checked id; "" is returned when nothing is checked or no view
        // matches.
        RadioButton radioButton = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
        if (radioButton == null) return "";
        return radioButton.getText().toString();
    }

    ViewGroup mGroupView;
    RadioGroup mRadioGroup;
}
