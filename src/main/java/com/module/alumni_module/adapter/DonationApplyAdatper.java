/*
 * Builds an editable form in a ListView. Each DonationApplyEntity becomes a row whose layout and
 * keyboard depend on its type and on the horizontal flag given at construction. Text typed into a
 * row is written back to the entity at that position, so getDataList returns the entered values. A
 * touch listener remembers the last touched row, so after the list redraws, focus and the cursor
 * return to that row's field. getView and getItem read mDataList directly. While it is null,
 * getCount returns 0.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.module.alumni_module.entity.DonationApplyEntity;
import com.zc.hsxy.R;

import java.util.List;

public class DonationApplyAdatper extends BaseAdapter {
    Context mContext;
    List<DonationApplyEntity> mDataList;
    /**
     * Chooses the side-by-side layouts and drops the colon after titles. It is set once, in the
     * constructor.
     */
    boolean isHorizontal = false;
    /**
     * Position of the row whose field was last touched. -1 means none, so no row takes focus.
     */
    private int mTouchItemPosition = -1;

    public DonationApplyAdatper(Context context, boolean isHorizontal) {
        this.mContext = context;
        this.isHorizontal = isHorizontal;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (mDataList != null && mDataList.size() > 0) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each known type inflates a new row instead of reusing convertView, so a row never keeps
        // another type's layout or input type.
        DonationApplyEntity entity = mDataList.get(position);
        int type = entity.getType();
        // unknown types keep the passed-in view
        switch (type) {
            case 0: // single line
                // Types 0, 2, 3 and 5 share the single-line layouts and differ only in the input
                // type set on et_content.
                convertView = View.inflate(mContext, !isHorizontal ? R.layout.donation_single_input_view : R.layout.donation_single_horizontal_input_view, null);
                break;
            case 2: // phone number
                convertView = View.inflate(mContext, !isHorizontal ? R.layout.donation_single_input_view : R.layout.donation_single_horizontal_input_view, null);
                EditText et_number = (EditText) convertView.findViewById(R.id.et_content);
                et_number.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 3: // e-mail
                convertView = View.inflate(mContext, !isHorizontal ? R.layout.donation_single_input_view : R.layout.donation_single_horizontal_input_view, null);
                EditText et_email = (EditText) convertView.findViewById(R.id.et_content);
                et_email.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case 1: // multi line
                convertView = View.inflate(mContext, R.layout.donation_multiple_input_view, null);
                break;
            case 4: // amount
                // Amount rows use their own price layouts and a numeric keyboard.
                convertView = View.inflate(mContext, isHorizontal ? R.layout.donation_price_horizontal_input_view : R.layout.donation_price_input_view, null);
                EditText et_price = (EditText) convertView.findViewById(R.id.et_content);
                et_price.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 5:
                convertView = View.inflate(mContext, !isHorizontal ? R.layout.donation_single_input_view : R.layout.donation_single_horizontal_input_view, null);
                break;
        }


        //设置标题
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        String title = "";
        if (isHorizontal) {
            title = entity.getName();
        } else {
            // Vertical rows get a trailing colon, so a name "Phone" becomes "Phone:".
            title = entity.getName() + ":";
        }
        tv_title.setText(title);

        //输入框
        EditText et_value = (EditText) convertView.findViewById(R.id.et_content);
        // The tag holds the row position so the touch listener can tell which row was touched.
        et_value.setTag(position);
        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit writes the trimmed text into the entity at this position. position is
                // final and captured, so each watcher updates its own row.
                updataDataList(s, position);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_value.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchItemPosition = (Integer) v.getTag();
                // Returning false lets the EditText go on handling the touch as usual.
                return false;
            }
        });
        // Only a non-blank saved value is restored. setText also fires the watcher above, which
        // writes the same trimmed value back.
        if (entity.getValue() != null && entity.getValue().trim().length() > 0) {
            et_value.setText(entity.getValue());
        }
        // After a redraw, the row last touched gets focus again with the cursor at the end, and
        // every other row drops focus.
        if (mTouchItemPosition == position) {
            et_value.requestFocus();
            et_value.setSelection(et_value.getText().length());
        } else {
            et_value.clearFocus();
        }

        return convertView;
    }

    private void updataDataList(CharSequence s, int position) {
        DonationApplyEntity entity = mDataList.get(position);
        // Values are stored trimmed, so leading or trailing spaces never reach the entity.
        entity.setValue(s.toString().trim());
    }

    /**
     * Keeps the caller's list by reference. Edits in the form change the entities in that same
     * list.
     */
    public void setDataList(List<DonationApplyEntity> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<DonationApplyEntity> getDataList() {
        return mDataList;
    }
}
