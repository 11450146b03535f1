/*
 * Builds a newcomer check-in screen whose whole content sits in one header view on a
 * pull-to-refresh list with an empty adapter. A refresh hides that header's content, clears its
 * two step containers and asks DataLoader for the enrol list. When taskFinished receives the
 * reply, it stores the item array and the next-step object, then initView fills the student card
 * and adds one row per item to either the live-report section or the other-steps section. Tapping
 * a row opens a screen chosen from the item's code with request code 12010, and a RESULT_OK return
 * starts another refresh so the rows are rebuilt.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request replies arrive in taskFinished, overridden from NavbarActivity; fields filled there are
 * read by initView, so initView must only run after a reply has been stored.
 */
public class NewcomersCheckInLiveActivity extends NavbarActivity {
    /**
     * The list has no rows of its own; it hosts headView and supplies the pull gesture that
     * reloads the data.
     */
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inflated once in initListView and kept; each refresh empties and refills its step containers
     * instead of inflating a new header.
     */
    private View headView;
    /**
     * Student card inside headView, looked up again on every initView call.
     */
    private NewcomersInformation information;
    /**
     * Fetched from DataLoader on each initView; when null, the card, button and barcode are left
     * as they are, and taps on Type_ZDY_008 items open nothing.
     */
    private JSONObject mUserInfoObj;
    /**
     * Items from the last reply that had an items key; a reply without that key leaves the
     * previous array in place, so initView rebuilds the old rows.
     */
    private JSONArray mJsonArrLive;
    /**
     * The nextTache object from the last reply that carried it; it drives the left button's text
     * and style, and it also survives replies that omit it.
     */
    private JSONObject nextObj;
    /**
     * Number of live-report rows built in the last initView pass, reset at the start of each pass;
     * three items with isReport 1 give 3.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initListView, which looks up R.id.lv in it.
        setContentView(R.layout.activity_enrol_list_before);
        initListView();
        titleText(R.string.enrol_enroll_step_handle);
    }

    /**
     * 列表的（初始化/刷新）
     */
    private void initListView() {
        pullToRefreshListView = findViewById(R.id.lv);
        // With getCount returning 0 the list draws only its header, so the other adapter methods
        // are not asked for rows.
        pullToRefreshListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        // Registered before headView is inflated; onRefresh dereferences headView, so no refresh
        // may run before the inflation below.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hiding all_view keeps a half-built header out of sight until taskFinished shows
                // it again. The two containers are emptied because initView only appends; without
                // this every refresh would stack another copy of each step.
                headView.findViewById(R.id.all_view).setVisibility(View.GONE);
                ((LinearLayout) headView.findViewById(R.id.layout_live_step)).removeAllViews();
                ((LinearLayout) headView.findViewById(R.id.layout_other_step)).removeAllViews();
                // The reply is handled in taskFinished, since this activity is passed as the
                // listener.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist, DataLoader.getInstance().getNewcomersEnrollist(1), NewcomersCheckInLiveActivity.this);
            }
        });
        // Must be inflated and added before startRefresh below, because the refresh listener reads
        // it.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_live, null);
        // Hidden at first so the empty card and sections do not show before the first reply.
        headView.findViewById(R.id.all_view).setVisibility(View.GONE);
        pullToRefreshListView.addHeaderView(headView);
        pullToRefreshListView.startRefresh();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Fills the card from user info, then walks mJsonArrLive and appends one row per item with
        // isReport 1 or 0 to the matching container. It never clears the containers itself and
        // relies on onRefresh having done so.
        information = headView.findViewById(R.id.information);
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        if (mUserInfoObj != null) {
            information.setFirstText(mUserInfoObj.optString("xm"));
            // Each line is a resource format string with the user field substituted; optString
            // gives an empty string for a missing key.
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), mUserInfoObj.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), mUserInfoObj.optString("zymc")));
            // The picture is set only when the key exists, so a missing key keeps whatever the
            // card already shows.
            if (mUserInfoObj.has("gktx")) {
                information.setPicture(mUserInfoObj.optString("gktx"));
            }
            String key;
            // The setting key follows xxdm from DataLoader's user-info lookup: "3" selects
            // z_report_time, while "2" or any other value selects report_time.
            String type = DataLoader.getInstance().getUsetInfoKey("xxdm");
            if (type.equalsIgnoreCase("2")) {
                key = "report_time";
            } else if (type.equalsIgnoreCase("3")) {
                key = "z_report_time";
            } else {
                key = "report_time";
            }
            information.setFourthText(String.format(getString(R.string.enrol_inform_time), DataLoader.getInstance().getSettingConfigKey(key)));
            information.setFifthTextVisibility(View.GONE);
            // The left button is shown whenever user info exists; with nextObj null its text and
            // style are not touched here.
            information.setLeftButtonVisibility(View.VISIBLE);
            // finish true gives the finished label in teal with an outlined background; otherwise
            // the next step is named, e.g. nextTache {name: X} gives enrol_enroll_next formatted
            // with X.
            if (nextObj != null && nextObj.optBoolean("finish", false)){
                information.setLeftButtonText(getString(R.string.enrol_enroll_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
            } else if (nextObj != null) {
                information.setLeftButtonText(String.format(getString(R.string.enrol_enroll_next), nextObj.optString("name")));
            }
            // Loads the image at barcodeByLqh into image_code in the header.
            ImageLoad.displayImage(context, mUserInfoObj.optString("barcodeByLqh"), (ImageView) headView.findViewById(R.id.image_code), ImageLoad.Type.Normal);
        }
        int num = 0;
        // Reset here so repeated refreshes do not add to the previous total.
        count = 0;
        // A null array, as before any reply with items, skips the loop and leaves both sections
        // empty.
        for (int i = 0; mJsonArrLive != null && i < mJsonArrLive.length(); i++) {
            final JSONObject jsonObject = mJsonArrLive.optJSONObject(i);
            // An entry that is not a JSON object ends the whole method, so the items after it get
            // no row.
            if (jsonObject == null) return;
            // optInt gives 0 for a missing or non-numeric isReport, so such items go to the
            // other-steps section, and values besides 0 and 1 get no row. For example, items with
            // isReport 1, absent, and 2 yield one live row (count 1), one other row, and nothing
            // for the third.
            switch (jsonObject.optInt("isReport")) {
                case 1:
                {   // 现场报到环节
                    // Live-report rows are 45dp high and carry a check icon and a status text.
                    count++;
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_live_item, null);
                    // jsonObject is final and captured per iteration, so each listener opens the
                    // screen for its own item.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // The destination comes from the item's code as mapped by
                            // DefineHandler; codes without a case leave intent null and the tap
                            // does nothing.
                            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {
                                case Type_ZDY_008:
                                    // Type_ZDY_008 depends on the user's numeric xxdm: 2 opens
                                    // NewcomersFinancePayActivity with the item id, 3 opens
                                    // NewcomersInformBookActivity with type 8, and any other value
                                    // or missing user info opens nothing.
                                    if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 2) {
                                        intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersFinancePayActivity.class);
                                        intent.putExtra("id", jsonObject.optString("id"));
                                    }
                                    if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 3) {
                                        intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                        intent.putExtra("type", 8);
                                        intent.putExtra("title", getString(R.string.enrol_title1));
                                    }
                                    break;
                                // Several codes share a destination: ZDY_012 and ZDY_025 both pass
                                // id and code to NewcomersSchoolNetOpenActivity, and GD_004 and
                                // GD_002 both pass only the id to
                                // NewcomersCollegeRegisterForDormitoryActivity.
                                case Type_ZDY_012:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    intent.putExtra("code", jsonObject.optString("code"));
                                    break;
                                case Type_GD_004:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_001:
                                    // NewcomersInformBookActivity cases pass a type number and
                                    // title instead of an id: ZDY_001 uses type 8, ZDY_015 and
                                    // ZDY_026 use 6, and HS_002 uses 7.
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 8);
                                    intent.putExtra("title", getString(R.string.enrol_title1));
                                    break;
                                case Type_ZDY_014:
                                    // ZDY_014 adds a title extra that ZDY_023 omits, though both
                                    // open NewcomersDormitoryCheckInActivity with the id.
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("title", getString(R.string.enrol_title4));
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_015:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_GD_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersFinancePayActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_025:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    intent.putExtra("code", jsonObject.optString("code"));
                                    break;
                                case Type_GD_002:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_023:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_026:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_HS_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformationReportActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_HS_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersMealCardActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_HS_002:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 7);
                                    intent.putExtra("title", getString(R.string.enrol_title2));
                                    break;
                            }
                            if (intent != null) {
                                // The request code is not checked on return; any child that ends
                                // with RESULT_OK reloads the screen.
                                startActivityForResult(intent, 12010);
                            }
                        }
                    });
                    // Without a name key the row keeps the title from its layout.
                    if (jsonObject.has("name")) {
                        ((TextView) view.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));
                    }
                    // completeStatus 0, or a missing value, shows the unfinished text in grey with
                    // icon_gouxuan; 1 shows the finished text in teal with icon_gouxuan_p; any
                    // other value leaves the layout defaults.
                    switch (jsonObject.optInt("completeStatus")) {
                        case 0:
                            ((TextView) view.findViewById(R.id.tv_status)).setText(R.string.enrol_complete_status_no_finish);
                            view.findViewById(R.id.View_gou).setBackgroundResource(R.drawable.icon_gouxuan);
                            ((TextView) view.findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#bababa"));
                            break;
                        case 1:
                            num++;
                            ((TextView) view.findViewById(R.id.tv_status)).setText(R.string.enrol_complete_status_finish);
                            view.findViewById(R.id.View_gou).setBackgroundResource(R.drawable.icon_gouxuan_p);
                            ((TextView) view.findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                    }
                    // The height is set in code because the row was inflated with a null parent,
                    // which drops the layout's own root size; 45dp is converted to device pixels.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this, 45));
                    view.setLayoutParams(lp);
                    ((LinearLayout) headView.findViewById(R.id.layout_live_step)).addView(view);
                }
                break;
                case 0:
                {   // 其他环节
                    // Other-step rows are 40dp high and carry a category icon chosen by code, with
                    // no check icon.
                    View view_other = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_before_item, null);
                    // Uses the same code-to-screen mapping as the live rows, so a change to one
                    // switch must be copied to the other.
                    view_other.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {
                                case Type_ZDY_008:
                                    if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 2) {
                                        intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersFinancePayActivity.class);
                                        intent.putExtra("id", jsonObject.optString("id"));
                                    }
                                    if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 3) {
                                        intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                        intent.putExtra("type", 8);
                                        intent.putExtra("title", getString(R.string.enrol_title1));
                                    }
                                    break;
                                case Type_ZDY_012:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    intent.putExtra("code", jsonObject.optString("code"));
                                    break;
                                case Type_GD_004:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 8);
                                    intent.putExtra("title", getString(R.string.enrol_title1));
                                    break;
                                case Type_ZDY_014:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("title", getString(R.string.enrol_title4));
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_015:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_GD_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersFinancePayActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_025:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    intent.putExtra("code", jsonObject.optString("code"));
                                    break;
                                case Type_GD_002:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_023:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_026:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_HS_001:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformationReportActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_HS_003:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersMealCardActivity.class);
                                    intent.putExtra("id", jsonObject.optString("id"));
                                    break;
                                case Type_HS_002:
                                    intent = new Intent(NewcomersCheckInLiveActivity.this, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 7);
                                    intent.putExtra("title", getString(R.string.enrol_title2));
                                    break;
                            }
                            if (intent != null) {
                                startActivityForResult(intent, 12010);
                            }
                        }
                    });
                    if (jsonObject.has("name")) {
                        ((TextView) view_other.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));
                    }
                    // Icons follow the same code mapping; Type_ZDY_008 again depends on xxdm,
                    // where 2 and 3 give different icons, and unlisted codes keep the layout's
                    // icon.
                    switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {
                        case Type_ZDY_008:
                            if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 2) {
                                view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei_newcomers);
                            }
                            if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 3) {
                                view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaowuchu);
                            }
                            break;
                        case Type_ZDY_012:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_GD_004:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        case Type_ZDY_001:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaowuchu);
                            break;
                        case Type_ZDY_014:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        case Type_ZDY_015:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_GD_003:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei_newcomers);
                            break;
                        case Type_ZDY_025:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_GD_002:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        case Type_ZDY_023:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        case Type_ZDY_026:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        case Type_HS_001:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_xinxi);
                            break;
                        case Type_HS_003:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                            break;
                        case Type_HS_002:
                            view_other.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                            break;
                    }
                    // Same completeStatus rule as the live rows, applied to item_stutas; finished
                    // items here do not affect num.
                    switch (jsonObject.optInt("completeStatus")) {
                        case 0:
                            ((TextView) view_other.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_no_finish);
                            ((TextView) view_other.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#bababa"));
                            break;
                        case 1:
                            ((TextView) view_other.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_finish);
                            ((TextView) view_other.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                    }
                    // 40dp converted to pixels, for the same null-parent reason as the live rows.
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this, 40));
                    view_other.setLayoutParams(lps);
                    ((LinearLayout) headView.findViewById(R.id.layout_other_step)).addView(view_other);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the current rows untouched.
        if (resultCode == RESULT_OK) {
            pullToRefreshListView.startRefresh();
        }
    }

    private void initData() {
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        // Only the enrol-list reply is handled here; other task types get just the base handling
        // and the dialog removal.
        super.taskFinished(type, result, isHistory);
        // Runs before the type check, so any progress dialog is dismissed for every task type.
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_NewcomersEnrollist:
                // Each key is read only when the result is a JSONObject that has it; otherwise the
                // value from an earlier reply stays.
                if (result instanceof JSONObject && ((JSONObject) result).has("items")) {
                    mJsonArrLive = ((JSONObject) result).optJSONArray("items");
                }
                if (result instanceof JSONObject && ((JSONObject) result).has("nextTache")) {
                    nextObj = ((JSONObject) result).optJSONObject("nextTache");
                }
                // Must run after both fields are updated, since initView reads them directly.
                initView();
                initData();
                // Shown only after the rows are built, undoing the hide done at creation and at
                // each refresh.
                headView.findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                pullToRefreshListView.complete();
                break;
        }
    }
}
