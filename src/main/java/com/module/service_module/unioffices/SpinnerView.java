/*
 * Presents a titled drop-down choice built from a JSON items array and remembers the id and name
 * of the chosen item. setData rebuilds the frame, sets the title with a required suffix when
 * isRequired is set, attaches a SpinnerAdapterView over the items and lets a tap on the
 * surrounding group open the spinner. It then preselects the first item flagged checked, or else
 * the first item. The selection listener copies the item's id and name into mSelectId, mSelectName
 * and the tv_select label, and getSelectId and getSelectName return those fields, which stay null
 * until a selection callback has run.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerView extends FrameLayout {
    public SpinnerView(Context context) {
        super(context);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_transact_spinnerview, this);
        // mSpinner must be looked up after inflation because setData uses it straight away.
        mSpinner = mGroupView.findViewById(R.id.spinner);
    }

    public void setData(Context context, JSONObject data) {
        removeAllViews();
        if (data == null) return;
        initView(context);
        String name = data.optString("name");
        if(data.optBoolean("isRequired", false)) {
            name += context.getResources().getString(R.string.text_need_full);
        }
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        mDataList = data.optJSONArray("items");
        // Without items no adapter or listeners are attached, and earlier selection fields keep
        // their values.
        if (mDataList == null || mDataList.length() == 0) return;
        mSpinner.setAdapter(new SpinnerAdapterView(context, mDataList));
        // A tap anywhere on the group is forwarded to the spinner, so its list opens.
        mGroupView.findViewById(R.id.group_spinner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinner.performClick();
            }
        });
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mDataList is read at callback time, so this check protects the callback if the
                // field has changed since.
                if (mDataList == null || mDataList.length() == 0) return;
                JSONObject data = mDataList.optJSONObject(position);
                if (data != null) {
                    mSelectId = data.optString("id");
                    mSelectName = data.optString("name");
                    ((TextView) mGroupView.findViewById(R.id.tv_select)).setText(data.optString("name"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Defaults to 0 so the first item is chosen when none is flagged; the break keeps the
        // first flagged item, e.g. flags on items 1 and 3 give index 1.
        int checkIndex = 0;
        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject obj = mDataList.optJSONObject(i);
            if(obj != null && obj.optBoolean("checked", false)) {
                checkIndex = i;
                break;
            }
        }
        // The listener is attached before this call, so the resulting selection callback fills
        // mSelectId, mSelectName and the label.
        mSpinner.setSelection(checkIndex, true);
    }

    public String getSelectId() {
        return mSelectId;
    }

    public String getSelectName() {
        return mSelectName;
    }

    String mSelectId;
    String mSelectName;
    ViewGroup mGroupView;
    Spinner mSpinner;
    JSONArray mDataList;
}
