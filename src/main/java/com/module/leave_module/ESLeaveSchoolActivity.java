/*
 * Shows the list of leave-school procedure steps for the signed-in user, along with an overall
 * completion badge. onCreate sets up the header and list, then loadData requests the step data.
 * taskFinished stores the returned JSON in mItems, refreshes the adapter and derives mLeaveStatus
 * from each item's "status" flag. The adapter, the item-click handler and the badge loop all read
 * mItems, which stays null until the response arrives. Tapping a row opens the details screen with
 * that item's JSON, and tapping the badge opens the status screen with mLeaveStatus.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESLeaveSchoolActivity extends NavbarActivity {

    ListView mListView;
    BaseAdapter mListAdapter;
    JSONArray mItems;
    JSONObject mJsObj;
    private View mHeaderView;
    /**
     * Overall completion flag handed to the status screen; it stays false until a response with at
     * least one item has been processed.
     */
    private boolean mLeaveStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school);

        initView();
        loadData();
    }

    private void loadData() {
        // The dialog opened here is dismissed at the top of taskFinished, before its null check,
        // so it closes even when the request returns nothing.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolActivity, null, ESLeaveSchoolActivity.this);
    }

    private void initView() {
        titleText(R.string.leave_school_new_title);
        findViewById(R.id.iv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ESLeaveSchoolActivity.this, ESLeaveSchoolStatusActivity.class).putExtra("status", mLeaveStatus));
            }
        });
        mHeaderView = findViewById(R.id.header_view);
        // The header layout is used here with the date and badge shown and the group_tache section
        // hidden.
        mHeaderView.findViewById(R.id.tv_date).setVisibility(View.VISIBLE);
        mHeaderView.findViewById(R.id.iv_status).setVisibility(View.VISIBLE);
        mHeaderView.findViewById(R.id.group_tache).setVisibility(View.GONE);
        // initUserInfo must run after mHeaderView is assigned, because it finds every header view
        // through that field.
        initUserInfo();
        initListView();
    }


    private void initListView() {
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setSelector(R.drawable.bg_white_gray_selector);
        mListView.setAdapter(mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // mItems is null until taskFinished runs, so the list starts with zero rows.
                return mItems == null ? 0 : mItems.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    // Cells are inflated once and then recycled, so the text and color set below
                    // must be set again on every call.
                    convertView = View.inflate(ESLeaveSchoolActivity.this, R.layout.listcell_leaveschool, null);
                }

                JSONObject item = mItems.optJSONObject(position);
                if (item != null) {
                    ((TextView) convertView.findViewById(R.id.tv_address)).setText(item.optString("proceduresName"));

                    TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                    // A missing "status" counts as not finished; finished steps are shown in gray
                    // and unfinished ones in red.
                    if (item.optBoolean("status", false)) {
                        tvStatus.setText(getString(R.string.leaveschool_finished));
                        tvStatus.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        tvStatus.setText(getString(R.string.leaveschool_nofinish));
                        tvStatus.setTextColor(Color.parseColor("#DB393D"));
                    }
                    ImageLoad.displayImage(context, item.optString("logoimg"), (ImageView) convertView.findViewById(R.id.icon), ImageLoad.Type.Normal);
                }

                return convertView;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole item is passed as a JSON string under "js", which the details screen
                // parses back into an object.
                JSONObject item = mItems.optJSONObject(position);
                if (item != null) {
                    Intent intent = new Intent(ESLeaveSchoolActivity.this, ESLeaveSchoolDetailsActivity.class);
                    intent.putExtra("js", item.toString());
                    startActivity(intent);
                }
            }
        });
    }


    private void initUserInfo() {
        JSONObject userInfo = DataLoader.getInstance().getUserInfoObj();
        if (userInfo == null)
            return;

        ImageLoad.displayImage(context, userInfo.optString("gktx"), (ImageView) mHeaderView.findViewById(R.id.iv_header), ImageLoad.Type.Normal);
        ((TextView) mHeaderView.findViewById(R.id.tv_username)).setText(userInfo.optString("xm"));
        ((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(String.format(getString(R.string.leave_school_xh), userInfo.optString("xh")));
        ((TextView) mHeaderView.findViewById(R.id.tv_profession)).setText(String.format(getString(R.string.leave_school_profession), userInfo.optString("zymc")));
        ((TextView) mHeaderView.findViewById(R.id.tv_grade)).setText(String.format(getString(R.string.leave_school_grade), userInfo.optString("zymc"), userInfo.optString("rxnj")));

        // The main content stays hidden until taskFinished receives a non-empty item list.
        findViewById(R.id.full_layout).setVisibility(View.GONE);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_online_consultant) {
            Intent intent = new Intent(ESLeaveSchoolActivity.this, OnlineConsultActivity.class);
            // The consult screen receives a fixed resource type and question type, plus a flag
            // marking entry from this flow.
            intent.putExtra("resourceType", 13);
            intent.putExtra("typeNum", DefineHandler.QAType_LXBL);
            intent.putExtra("fromLxbl_Rxbl",true);
            startActivity(intent);
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (result == null) {
            return;
        }

        switch (type) {
            case TaskOrMethod_LeaveSchoolActivity:
                if (result instanceof JSONObject) {
                    // The date label and the list are both filled from this one response object.
                    mJsObj = (JSONObject) result;
                    String date = String.format(getString(R.string.leaveschool_leav), mJsObj.optString("leaveSchoolDate"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_date)).setText(date);

                    mItems = mJsObj.optJSONArray("items");
                    mListAdapter.notifyDataSetChanged();

                    // With no items the empty-data dialog is shown and the content area is left as
                    // it was.
                    if (mItems != null && mItems.length() > 0) {
                        findViewById(R.id.full_layout).setVisibility(View.VISIBLE);
                        // The loop sets the finished badge for each finished item and stops at the
                        // first unfinished one, so the badge ends as finished only when every item
                        // is finished. For example, statuses true, false, true set finished at
                        // index 0, then unfinished at index 1 and break, leaving mLeaveStatus
                        // false.
                        for (int i = 0;i < mItems.length();i++) {
                            if (!mItems.optJSONObject(i).optBoolean("status", false)) {
                                ((ImageView) mHeaderView.findViewById(R.id.iv_status)).setImageDrawable(getResources().getDrawable(R.drawable.ico_unfinished));
                                mLeaveStatus = false;
                                break;
                            }
                            ((ImageView) mHeaderView.findViewById(R.id.iv_status)).setImageDrawable(getResources().getDrawable(R.drawable.ico_accomplish));
                            mLeaveStatus = true;
                        }
                    } else {
                        DialogUtils.showEmptyDataDialog(ESLeaveSchoolActivity.this);
                    }
                }
                break;
        }
    }
}
