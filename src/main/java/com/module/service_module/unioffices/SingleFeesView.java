/*
 * Renders an optional extra-fee choice as a titled radio list and reports the fee the user picked.
 * setData clears the frame, inflates the single-select layout into it, sets the title from
 * moreCostTitle and parses moreCost, a JSON array held as text, into one RadioButton per object.
 * It pre-checks the buttons whose id appears in costItems. Each button's view id is the item's id,
 * and mValueMap maps that id to the fee amount, so getCheckId, getCheckText and getCheckCost all
 * resolve through the RadioGroup's checked id. The getters return empty values until setData has
 * built mRadioGroup.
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

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleFeesView extends FrameLayout {
    public SingleFeesView(Context context) {
        super(context);
    }

    public SingleFeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleFeesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with this frame as root attaches the layout and returns the root, so mGroupView
     * refers to this view itself.
     */
    private void initView(Context context) {
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_single_select, this);
    }

    public void setData(Context context, JSONObject data) {
        // Clearing first lets repeated calls rebuild from scratch; with null data the frame stays
        // empty while mRadioGroup still holds its previous reference.
        removeAllViews();
        if (data == null) return;
        initView(context);
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(data.optString("moreCostTitle"));
        JSONArray list = null;
        if(data.has("moreCost")) {
            try {
                // moreCost is read as a string and parsed again, so it must contain JSON array
                // text; a parse failure leaves list null, and the method then returns with only
                // the title shown.
                list = new JSONArray(data.optString("moreCost"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String costItems = data.optString("costItems");
        String[] costItemsList = null;
        // A comma-separated value becomes an array of ids, e.g. "3,7" gives {"3","7"}; a single id
        // such as "3" leaves costItemsList null and is matched whole in the else branch below.
        if(!Utils.isTextEmpty(costItems) && costItems.contains(",")) {
            costItemsList = costItems.split(",");
        }
        // Without fee items only the title is shown and no radio group is added.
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
                // The item id becomes the view id, or 0 when missing; getCheckId and getCheckCost
                // depend on this mapping.
                radioButton.setId(obj.optInt("id", 0));
                // The label is the key, a tab and the amount with two decimals, e.g. key "A" with
                // value 5 shows "A \t¥5.00".
                radioButton.setText(obj.optString("key") + " \t¥" + new DecimalFormat("0.00").format(obj.optDouble("value")));
                // The stored fee falls back to 0 when value is missing; a repeated id overwrites
                // the earlier entry.
                mValueMap.put(obj.optInt("id", 0), obj.optDouble("value", 0));
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(-1, -2);
                radioParams.setMargins(Utils.dipToPixels(context, 10), 0, 0, Utils.dipToPixels(context, 10));
                radioButton.setLayoutParams(radioParams);
                mRadioGroup.addView(radioButton);
                if(costItemsList != null && costItemsList.length > 0) {
                    for (int j = 0; j < costItemsList.length; j++) {
                        // The id is compared as text, ignoring case, so numeric id 7 matches "7";
                        // the RadioGroup keeps at most one button checked.
                        if(obj.optString("id").equalsIgnoreCase(costItemsList[j])) {
                            radioButton.setChecked(true);
                        }
                    }
                } else {
                    if(!Utils.isTextEmpty(costItems) && obj.optString("id").equalsIgnoreCase(costItems)) {
                        radioButton.setChecked(true);
                    }
                }
            }
        }
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(mRadioGroup);
    }

    public String getCheckId() {
        // Returns "-1" when no button is checked, and "" before any group has been built.
        if (mRadioGroup == null) return "";
        return mRadioGroup.getCheckedRadioButtonId() + "";
    }

    public String getCheckText() {
        if (mRadioGroup == null) return "";
        // The lookup uses the checked id within this view; when nothing is checked, -1 finds no
        // button and "" is returned.
        RadioButton radioButton = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
        if (radioButton == null) return "";
        return radioButton.getText().toString();
    }

    public double getCheckCost() {
        if (mRadioGroup == null) return 0;
        // Returns 0 when no group exists, nothing is checked or the checked id has no fee entry.
        if (!mValueMap.containsKey(mRadioGroup.getCheckedRadioButtonId())) return 0;
        return mValueMap.get(mRadioGroup.getCheckedRadioButtonId());
    }

    ViewGroup mGroupView;
    RadioGroup mRadioGroup;
    /**
     * Entries persist across setData calls; ids from later data overwrite matching keys.
     */
    HashMap<Integer, Double> mValueMap = new HashMap<>();
}
