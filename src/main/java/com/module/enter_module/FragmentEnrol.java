/*
 * Drives the new-student check-in screen: a pull-to-refresh list with a header built from the
 * enrolment data and the logged-in user's info. A refresh requests TaskOrMethod_ApiEnrollist
 * through DataLoader. taskFinished stores the JSON result in mDataObj and calls setHeaderViewData,
 * which fills the header and picks which groups are visible. onEnrolClick, called by the host
 * activity for header clicks, builds an Intent per view id, with extras read from mDataObj and
 * mUserInfoObj. The mIsNeedRefresh flag is set in onCreate and onReceive, checked in onResume and
 * setColumn, and cleared only by setColumn; it decides whether a refresh is started.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PageListViewPullFragment;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventMessage;
import com.module.service_module.OnlineConsultActivity;
import com.module.service_module.commonService.CommonServiceActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 新生报到
 */
public class FragmentEnrol extends PageListViewPullFragment {


    /**
     * No event is handled here; the screen reacts only to task results and to the login broadcast
     * in onReceive.
     */
    @Override
    protected void eventHandle(EventMessage eventMessage) {

    }

    /**
     * Inflated in getHeaderView and kept hidden until the first task result arrives;
     * setHeaderViewData does nothing while it is null.
     */
    View mHeaderView;


    /**
     * Copy of the user info taken on each setHeaderViewData call; onEnrolClick reads its xxdm to
     * pick the dormitory code, so it stays null until the header has been drawn once.
     */
    JSONObject mUserInfoObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView.setRemoreable(false);
        // Starting true makes the first onResume schedule a refresh.
        mIsNeedRefresh = true;

    }

    /**
     * 获取框栏目
     */
    public void setColumn(JSONObject obj) {

        // Returns early only when data is already loaded and no refresh was requested; with no
        // data a refresh always follows. The obj argument is not read.
        if (!mIsNeedRefresh && mDataObj != null) {
            return;
        }
        // Cleared before posting, so a later call returns early once mDataObj is set.
        mIsNeedRefresh = false;
        // The refresh runs 300 ms later on this thread's Handler; mListView is checked again at
        // run time because the view may be gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListView != null) {
                    mListView.startRefresh();
                }
            }
        }, 300);
    }

    /**
     * 设置界面头部信息
     */
    public void setHeaderViewData() {

        // Before getHeaderView has run there is no header to fill.
        if (mHeaderView == null) {
            return;
        }

        // The user group is shown even when the user info below is null; only the name, photo and
        // time fields depend on it.
        mHeaderView.findViewById(R.id.group_unlogin).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.group_usermsg).setVisibility(View.VISIBLE);

        if (mDataObj != null) {
            ((TextView) mHeaderView.findViewById(R.id.tv_reminder)).setText(mDataObj.optString("info"));
        }

        // Read again on every call so that a login change is picked up.
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        if (mUserInfoObj != null) {

            // A missing isNew counts as false, so the list is hidden and the old-student group is
            // shown.
            if (!mUserInfoObj.optBoolean("isNew", false)) {// false老生 true 新生

                mListView.setVisibility(View.GONE);
                mMainLayout.findViewById(R.id.group_old_student).setVisibility(View.VISIBLE);

            } else {

                mListView.setVisibility(View.VISIBLE);
                mMainLayout.findViewById(R.id.group_old_student).setVisibility(View.GONE);

            }

            ImageLoad.displayImage(mActivity, mUserInfoObj.optString("gktx"), (ImageView) mHeaderView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
            ((TextView) mHeaderView.findViewById(R.id.tv_name)).setText(mUserInfoObj.optString("xm"));
            String number = String.format(mActivity.getResources().getString(R.string.enrol_enroll_number), mUserInfoObj.optString("lqh"));
            ((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(number);
            ((TextView) mHeaderView.findViewById(R.id.tv_major)).setText(String.format(mActivity.getResources().getString(R.string.enrol_enroll_major), mUserInfoObj.optString("zymc")));
            // Example: xxdm "3" reads the z_report_time setting and shows the place holder and
            // fanka groups. Any value other than "2" or "3" keeps report_time and leaves those
            // three groups as they were.
            String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
            String configKey = "report_time";
            if (xxdm.equalsIgnoreCase("2")) {
                configKey = "report_time";
                mHeaderView.findViewById(R.id.ll_group_newphase_place_holder).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_fanka).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_instructions2).setVisibility(View.VISIBLE);
            } else if (xxdm.equalsIgnoreCase("3")) {
                configKey = "z_report_time";
                mHeaderView.findViewById(R.id.ll_group_newphase_place_holder).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.group_fanka).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.group_instructions2).setVisibility(View.GONE);
            }
            String time = String.format(mActivity.getResources().getString(R.string.enrol_enroll_time), DataLoader.getInstance().getSettingConfigKey(configKey));
            ((TextView) mHeaderView.findViewById(R.id.tv_time)).setText(time);
        }

        // Default label with an empty step name. It stays when mDataObj has no nextTache object,
        // and then the click listener on the label is left as it was.
        String next = String.format(mActivity.getResources().getString(R.string.enrol_enroll_next), "");
        ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(next);
        if (mDataObj != null && mDataObj.has("nextTache")) {
            JSONObject nextTache = mDataObj.optJSONObject("nextTache");
            if (nextTache != null) {
                // A finished step hides the transact entry and turns the label into a link to the
                // check-in screen with finish=true.
                if (nextTache.optBoolean("finish", false)) {// false未完成，true：完成
                    mHeaderView.findViewById(R.id.group_transact).setVisibility(View.GONE);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setBackgroundResource(R.drawable.bg_enrol_finish);
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setTextColor(Color.parseColor("#2cc0bb"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(mActivity.getResources().getString(R.string.enrol_enroll_finish));
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, NewcomersCheckInBeforeActivity.class);
                            // mDataObj is read again at click time, so the target follows the
                            // latest data. isOpen true opens the live screen; otherwise the before
                            // screen is used.
                            if (mDataObj != null && mDataObj.has("nextTache")) {
                                JSONObject nextTache = mDataObj.optJSONObject("nextTache");
                                if (nextTache != null) {
                                    if (nextTache.optBoolean("isOpen", false)) {// false未开放 true 开放
                                        intent = new Intent(mActivity, NewcomersCheckInLiveActivity.class);
                                    }
                                }
                            }
                            intent.putExtra("finish", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    // An unfinished step shows the transact entry and names the next step. The
                    // empty listener replaces any earlier finish listener, so a tap on the label
                    // does nothing.
                    mHeaderView.findViewById(R.id.group_transact).setVisibility(View.VISIBLE);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setBackgroundResource(R.drawable.bg_enrol_next);
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setTextColor(Color.parseColor("#de504f"));
                    next = String.format(mActivity.getResources().getString(R.string.enrol_enroll_next), nextTache.optString("name"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(next);
                    mHeaderView.findViewById(R.id.tv_next_or_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void getHeaderView() {
        // Inflated without a parent; taskFinished makes it visible after the first load returns,
        // whether it succeeded or not.
        mHeaderView = ViewGroup.inflate(mActivity, R.layout.group_newphase_enroll_mentenrol_header, null);
        mHeaderView.setVisibility(View.GONE);
        mListView.addHeaderView(mHeaderView);
    }

    @Override
    public void getAdapter() {

        mListAdapter = new ContentAdapter();
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Each matched view id builds one Intent. tv_login opens login directly and leaves intent
     * null, and an id with no case starts nothing.
     */
    public void onEnrolClick(View view) {

        Intent intent = null;
        switch (view.getId()) {
            case R.id.group_notice:
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("isInformBook", true);
                break;
            case R.id.group_instructions:
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 5);
                break;
            case R.id.group_instructions2:
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 5);
                break;
            case R.id.group_guide:
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 2);
                break;
            case R.id.group_map:
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 4);
                break;
            case R.id.group_flow:
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
                intent.putExtra("type", 3);
                break;
            case R.id.group_onlineconsultant:
                intent = new Intent(mActivity, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13); // 13 新生报到
                intent.putExtra("typeNum", DefineHandler.QAType_RXBL);
                break;
            case R.id.group_apply:
                intent = new Intent(mActivity, NewComersApplyforActivity.class);
                intent.putExtra("title", mActivity.getResources().getString(R.string.enrol_enroll_apply));
                break;
            case R.id.group_subscribe:
                intent = new Intent(mActivity, EnrolReservationActivity.class);
                intent.putExtra("title", mActivity.getResources().getString(R.string.enrol_enroll_subscribe));
                break;
            // Same isOpen choice as the finish label. nextName is added only when nextTache is a
            // JSON object.
            case R.id.group_transact:
                intent = new Intent(mActivity, NewcomersCheckInBeforeActivity.class);
                if (mDataObj != null && mDataObj.has("nextTache")) {
                    JSONObject nextTache = mDataObj.optJSONObject("nextTache");
                    if (nextTache != null) {
                        if (nextTache.optBoolean("isOpen", false)) {// false未开放 true 开放
                            intent = new Intent(mActivity, NewcomersCheckInLiveActivity.class);
                        }
                        intent.putExtra("nextName", nextTache.optString("name"));
                    }
                }
                break;
            case R.id.group_getkey:
                intent = new Intent(mActivity, NewcomersDormitoryCheckInActivity.class);
                if (mDataObj != null && mDataObj.has("nextTache")) {
                    JSONObject nextTache = mDataObj.optJSONObject("nextTache");
                    // A non-object value makes optJSONObject return null, and then these extras
                    // are not added.
                    if (nextTache != null) {
                        intent.putExtra("isOpen", nextTache.optBoolean("isOpen"));
                        intent.putExtra("outside", 1);
                        intent.putExtra("nextName", nextTache.optString("name"));
                    }
                }
                intent.putExtra("title", getString(R.string.enrol_dormitory_check_in_title));
                // mUserInfoObj is set only by setHeaderViewData. It stays null if the user info was
                // never available, and then no code is passed.
                if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 2) {
                    intent.putExtra("code", "ZDY_014");
                }
                if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm") == 3) {
                    intent.putExtra("code", "ZDY_023");
                }
                // A code from the server wins. When mDataObj has both ssrzcode and ssrzcodeId, the
                // xxdm-based code is replaced, and id plus the ssxzcode fields are added. A
                // missing ssxzcode key gives an empty string through optString.
                if (mDataObj != null && mDataObj.has("ssrzcode") && mDataObj.has("ssrzcodeId")) {
                    intent.removeExtra("code");
                    intent.putExtra("code", mDataObj.optString("ssrzcode"));
                    intent.putExtra("id", mDataObj.optString("ssrzcodeId"));
                    intent.putExtra("ssxzcode", mDataObj.optString("ssxzcode"));
                    intent.putExtra("ssxzcodeId", mDataObj.optString("ssxzcodeId"));
                }
                break;
            case R.id.group_fanka:
                intent = new Intent(mActivity, CommonServiceActivity.class);
                intent.putExtra("id", "126");
                break;
            case R.id.tv_login:
                UIHelper.presentLoginActivity(mActivity);
                break;

        }

        // Null only for tv_login or for an id with no case.
        if (intent != null) {
            mActivity.startActivity(intent);
        }

    }

    @Override
    public void OnRefreshListener() {

        // The result comes back through taskFinished, with this fragment as the listener.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiEnrollist,
                DataLoader.getInstance().getNewcomersEnrollist(2), this);
    }

    @Override
    public void OnReMoreListener() {

    }

    @Override
    protected void onReceive(String action) {

        super.onReceive(action);

        // A login change only marks the data as stale; the reload starts on the next onResume.
        if (action.equalsIgnoreCase("LoginStateChange")) {

            mIsNeedRefresh = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is redrawn from the cached mDataObj and fresh user info before any reload.
        setHeaderViewData();
        // Stale data triggers a refresh after 200 ms; otherwise the list is told complete without
        // loading anything.
        if (mIsNeedRefresh) {
            if (mListView != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.startRefresh();
                    }
                }, 200);
            }
        } else {
            if (mListView != null) {
                mListView.complete();
            }
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isNetData) {
        super.taskFinished(taskType, result, isNetData);

        // Detached fragment: nothing to update.
        if (mActivity == null) {
            return;
        }

        // These steps run for every result, including null and Error, so the header appears and
        // the list stops refreshing even when the request fails.
        if (mHeaderView != null) {
            mHeaderView.setVisibility(View.VISIBLE);
        }

        if (mListView != null) {
            mListView.complete();
        }

        removeDialogCustom();

        if (result == null) {
            return;
        }

        // A failure keeps the previous mDataObj and the header as it was.
        if (result instanceof Error) {
            return;
        }

        switch (taskType) {
            case TaskOrMethod_ApiEnrollist:

                // A result that is not a JSONObject keeps the old mDataObj, but the header is
                // still redrawn.
                if (result instanceof JSONObject) {
                    mDataObj = (JSONObject) result;
                }
                setHeaderViewData();
                break;

            default:
                break;

        }
    }


}
