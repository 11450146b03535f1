/*
 * Shows one internship log thread: a header, a list of log entries and a footer holding the
 * remark. onCreate reads workLogId and internStatus from the extras, shows a dialog, requests the
 * details and then builds the views. taskFinished splits a successful reply into publish, logs and
 * remark, and hands them to the header, the adapter and the footer. The activity is given to the
 * header as its WorkLogListener. When setTexts receives text, it puts a new entry at the front of
 * mLogBeanList, shows it at once and sends a save request whose reply only produces a toast.
 */
package com.module.workLog_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.workLog_module.adapter.WorkLogAdapter;
import com.module.workLog_module.entity.InternLogDetails;
import com.module.workLog_module.view.WorkLogFootView;
import com.module.workLog_module.view.WorkLogHeaderView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 实习/工作 日志  页面
 */

public class WorkLogActivity extends NavbarActivity implements WorkLogHeaderView.WorkLogListener {
    private Context mContext;
    private WorkLogFootView mWorkLogFootView;
    private WorkLogHeaderView mWorkLogHeaderView;
    private WorkLogAdapter mListViewAdapter;
    private String mLogContent;
    /**
     * Sent as internPublishId in both the detail request and each save request.
     */
    private int mWorkLogId;
    private String mInternStatus;//实习状态（0-进行中 1-已结束）
    private ListView mListView;
    /**
     * Assigned when the detail request succeeds. setTexts creates it if still null before
     * inserting a log.
     */
    List<InternLogDetails.LogsBean> mLogBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_log);
        titleText(R.string.job_log_title);
        mContext = this;
        // If the extras are missing, getExtras() is null and the exception is caught before the
        // dialog or request. mWorkLogId then stays 0, mInternStatus stays null, and initView still
        // runs.
        try {
            Intent intent = getIntent();
            mWorkLogId = intent.getExtras().getInt("workLogId");
            mInternStatus = intent.getExtras().getString("internStatus");
            // The dialog is removed in taskFinished, which calls removeDialogCustom for every task
            // type.
            showDialogCustom(1001);
            //查询该工作日志
            HashMap<String, Object> workLogParms = new HashMap<>();
            workLogParms.put("internPublishId", mWorkLogId);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternLog_GetInternLog, workLogParms, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The views are built after the request is started, and taskFinished null-checks each one
        // before using it.
        initView();
    }

    private void initView() {
        mListView = (ListView) mMainLayout.findViewById(R.id.pullto_listview_work_log);
        // FOCUS_BEFORE_DESCENDANTS lets the ListView itself take focus before any of its child
        // views.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mWorkLogHeaderView = new WorkLogHeaderView(mContext);
        // Passes this activity and the status from the extras; the header later calls back
        // setTexts.
        mWorkLogHeaderView.setLogText(this,mInternStatus);
        mWorkLogFootView = new WorkLogFootView(mContext);
        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        mListView.addHeaderView(mWorkLogHeaderView);
        mListView.addFooterView(mWorkLogFootView);
        mListViewAdapter = new WorkLogAdapter(mContext);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    // 正在滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Only a finger-driven scroll hides the soft keyboard; idle and fling
                        // states do nothing.
                        Utils.removeSoftKeyboard(WorkLogActivity.this);
                        break;
                    // 手指抛动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void taskFinished(TaskType taskType, Object obj, boolean isHistory) {
        super.taskFinished(taskType, obj, isHistory);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_InternLog_GetInternLog:
                //工作日志详情()
                if (obj instanceof JSONObject && ((JSONObject) obj).optString("result").equals("1")) {
                    removeDialogCustom();
                    InternLogDetails.PublishBean mPublishBean = InternLogDetails.PublishBean.objectFromData(((JSONObject) obj).optString("publish").toString());
                    // mLogBeanList is replaced wholesale by the parsed list. This drops any entry
                    // setTexts inserted before the reply arrived. The adapter then holds this same
                    // list through setData.
                    mLogBeanList = new Gson().fromJson(((JSONObject) obj).optJSONArray("logs").toString(), new TypeToken<List<InternLogDetails.LogsBean>>() {
                    }.getType());
                    InternLogDetails.RemarkBean mRemarkBean = InternLogDetails.RemarkBean.objectFromData(((JSONObject) obj).optString("remark").toString());
                    if (null != mWorkLogHeaderView) {
                        mWorkLogHeaderView.setData(mPublishBean,mLogBeanList);
                        mWorkLogHeaderView.setText();
                    }
                    if (null != mListViewAdapter) {
                        mListViewAdapter.setData(mLogBeanList);
                    }
                    if (null != mWorkLogFootView) {
                        mWorkLogFootView.setData(mRemarkBean);
                        mWorkLogFootView.setText();
                    }
                } else {
                    removeDialogCustom();
                    Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            // The save reply only shows a toast. The entry setTexts already inserted stays in the
            // list whether or not the save succeeded.
            case TaskOrMethod_InternLog_SaveInternLog:
                //保存工作日志
                if (obj instanceof JSONObject && ((JSONObject) obj).optString("result").equals("1")) {
                    //创建日志成功
                    Toast.makeText(mContext, R.string.saveInternLog_submit_successful, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.saveInternLog_submit_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when returning to the screen; the adapter may still hold no data yet.
        if (null != mListViewAdapter) {
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTexts(View view, String text) {
        // Null text is ignored, so no entry is inserted and no save request is sent.
        if(text!=null){
            // setTexts can run before the details arrive, so a fresh list is created to hold the
            // entry.
            if (mLogBeanList == null) {
                mLogBeanList = new ArrayList<>();
            }
            // Index 0 puts the new entry at the top of the list rows. The constructor receives the
            // current time in milliseconds and the entered text.
            mLogBeanList.add(0,new InternLogDetails.LogsBean(System.currentTimeMillis(),1,text,0,0,null));
            HashMap<String, Object> workLogParms = new HashMap<>();
            workLogParms.put("internPublishId", mWorkLogId);
            workLogParms.put("logger", text);
            // The request carries the publish id and the text as "logger".
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternLog_SaveInternLog, workLogParms, this);
            if (null != mListViewAdapter) {
                // setData makes the adapter use mLogBeanList itself, so the new entry shows
                // immediately, before the save reply.
                mListViewAdapter.setData(mLogBeanList);
                mListViewAdapter.notifyDataSetChanged();
            }
        }

}
}
