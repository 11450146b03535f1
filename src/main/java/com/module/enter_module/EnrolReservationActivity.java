/*
 * Shows reservation categories from one GoodsListTypeGoods request as a list with load-more turned
 * off. OnRefreshListener starts the request. taskFinished keeps the whole response in mDataObj and
 * its "items" array in mDataList, then refreshes the adapter. Each row takes its background from
 * the item's "color" and its icon from its "typeCode". A tap on type "order" asks for login first
 * and then opens StoreOrderActivity. Any other type opens StoreDetailActivity with the item's id
 * and the response's "goodsType" array.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewPullActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.DefineHandler;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreOrderActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrolReservationActivity extends ListViewPullActivity {

    JSONArray mDataList;
    JSONObject mDataObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        titleText(intent.getStringExtra("title"));
        mListView.setRemoreable(false);
        mListView.startRefresh();
    }

    @Override
    public void getHeaderView() {

    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // Returning 0 while no data has arrived keeps getView from reading a null
                // mDataList.
                if (mDataList != null && mDataList.length() > 0) {
                    return mDataList.length();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ViewGroup.inflate(EnrolReservationActivity.this, R.layout.itemcell_newphase_enrol_reservation, null);
                    // Every row is a fixed 85dp high, whatever the inflated layout asks for.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(EnrolReservationActivity.this, 85)));
                }
                JSONObject obj = mDataList.optJSONObject(position);
                if (obj != null) {
                    try {
                        // parseColor throws on a missing or malformed "color". The catch then
                        // leaves the view's current background, which on a reused row is the
                        // colour of the row it showed before.
                        convertView.setBackgroundColor(Color.parseColor(obj.optString("color")));
                    } catch (Exception e) {
                    }
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.optString("name"));
                    convertView.findViewById(R.id.view_icon).setBackgroundResource(DefineHandler.getEnrolReservationType(obj.optString("typeCode")));
                }
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        if (mDataList == null || mDataList.length() == 0) {
            return;
        }
        // the list has a header row, so item positions start at 1
        JSONObject obj = mDataList.optJSONObject(position - 1);
        // A click on the header gives index -1, so optJSONObject returns null and the tap is
        // ignored.
        if (obj == null || !obj.has("typeCode")) {
            return;
        }
        String typeCode = obj.optString("typeCode");
        if (Utils.isTextEmpty(typeCode)) {
            return;
        }
        Intent intent = null;
        // The match ignores case, so "Order" and "ORDER" also count as the order type.
        if (typeCode.equalsIgnoreCase("order")) {
            if (!DataLoader.getInstance().isLogin()) {
                UIHelper.presentLoginActivity(this);
                return;
            }
            intent = new Intent(this, StoreOrderActivity.class);
        } else {
            intent = new Intent(this, StoreDetailActivity.class);
            // A missing id is sent as 0.
            intent.putExtra("nativeCode", obj.optInt("id", 0));
            intent.putExtra("storeGoods", 1);
            try {
                // If the response or its "goodsType" array is absent, toString() throws and is
                // caught, and the detail screen opens without the "Data" extra.
                intent.putExtra("Data", mDataObj.optJSONArray("goodsType").toString());
            } catch (Exception e) {
            }
        }
        startActivity(intent);
    }

    @Override
    public void OnRefreshListener() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListTypeGoods, null, this);
    }

    @Override
    public void OnRemoreListener() {

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        // The refresh indicator is stopped for any finished task, before the task type is checked.
        if (mListView != null) {
            mListView.complete();
        }
        switch (taskType) {
            case TaskOrMethod_GoodsListTypeGoods:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    mDataObj = (JSONObject) result;
                    // A response without "items" leaves the earlier mDataList in place, so the
                    // list keeps its old rows.
                    if (mDataObj.has("items")) {
                        mDataList = mDataObj.optJSONArray("items");
                    }
                }
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
