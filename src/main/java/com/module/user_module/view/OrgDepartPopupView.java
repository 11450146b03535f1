/*
 * Shows a JSON array of organizations or departments as a full-width drop-down list under an
 * anchor view. The caller sets the data and an item listener, then calls showPopup. The list's own
 * click handler closes the popup before forwarding the click, so the caller only reads the chosen
 * position against its own array.
 */
package com.module.user_module.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构 / 部门选择弹窗：每行显示 organization 或 department，点选后关闭
 */
public class OrgDepartPopupView {

    private final Context mContext;
    private final ListView mListView;
    private final PopupWindow mPopupWindow;
    private JSONArray mDataList;
    private AdapterView.OnItemClickListener mListener;

    public OrgDepartPopupView(Context context) {
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                // A null array gives an empty list instead of failing in getView.
                return mDataList == null ? 0 : mDataList.length();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused only when it is a TextView, which every row created
                // here is. Padding is reapplied on each bind either way.
                TextView tv = view instanceof TextView ? (TextView) view : new TextView(mContext);
                int padding = Utils.dipToPixels(mContext, 12);
                tv.setPadding(padding, padding, padding, padding);
                JSONObject obj = mDataList.optJSONObject(position);
                // A row with a department key shows that value, otherwise its organization, so one
                // popup serves both levels. For example, {"organization":"A"} shows A.
                tv.setText(obj.has("department") ? obj.optString("department") : obj.optString("organization"));
                return tv;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the forwarded position indexes mDataList directly.
                mPopupWindow.dismiss();
                if (mListener != null)
                    mListener.onItemClick(parent, view, position, id);
            }
        });
        // The popup is focusable and has a background drawable, which together let an outside
        // touch dismiss it.
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * The adapter reads mDataList only when rows are drawn and is not notified here, so set the
     * data before calling showPopup.
     */
    public void setDataList(JSONArray dataList) {
        mDataList = dataList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void showPopup(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }
}
