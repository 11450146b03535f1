/*
 * A form where the user fills in the fields of a JobPubLish posting passed in the "mDatas" extra,
 * then submits them. JobRequestAdapter shows each field. As the user types, the adapter calls
 * saveEditData, which copies the text into mRequestList, a list of JSON objects matched to the
 * items by id. The confirm button checks every entry in mRequestList, builds a request with id,
 * auditStatus and the items array, and sends it as TaskOrMethod_SubmitInternPublish. On a
 * successful result the static mListeners gets the response and the screen closes.
 */
package com.module.onlineJob_module;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.onlineJob_module.adapter.JobRequestAdapter;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶岗实习要求填写界面
 */

public class JobRequestActivity extends NavbarActivity implements JobRequestAdapter.EditAddTextListeners {

    private String TAG = JobRequestActivity.class.getSimpleName();

    private ListView mListView;
    private JobRequestAdapter mListViewAdapter;
    private TextView mTv_job_request_confirm_list;

    /**
     * Posting read from the "mDatas" extra. It supplies the items, the id and the state used on
     * submit.
     */
    private JobPubLish mDatas;

    /**
     * One JSON object per item, holding type, name, id and, once the user has typed, "text". This
     * list is what gets checked and sent.
     */
    private List<JSONObject> mRequestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_request);
        try {
            Intent intent = getIntent();
            mDatas = (JobPubLish) intent.getExtras().getSerializable("mDatas");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置标题
        titleText(R.string.job_request_title);

        // initListView must run before setListener, because setListener uses the adapter that
        // initListView creates.
        initListView();

        setListener();
    }

    /**
     * Adds one JSON object per item with that item's type, name and id. putOpt leaves out null
     * values, and an item whose put throws is left out of the list.
     */
    private void initInputData(List<JobPubLish.ItemsBean> itemsBean) {
        if (mRequestList == null) {
            mRequestList = new ArrayList<JSONObject>();
        }
        for (JobPubLish.ItemsBean datas : itemsBean) {
            JSONObject json = new JSONObject();
            try {
                json.putOpt("type", datas.getType());
                json.putOpt("name", datas.getName());
                json.putOpt("id", datas.getId());
                mRequestList.add(json);
            } catch (Exception e) {
            }
        }
    }

    private void initListView() {
        mTv_job_request_confirm_list = (TextView) findViewById(R.id.tv_job_request_confirm_list);

        mListView = (ListView) findViewById(R.id.lv_job_request);
        // The ListView takes focus before any EditText inside its rows.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        List<JobPubLish.ItemsBean> itemsBeanList = mDatas.getItems();

        initInputData(itemsBeanList);

        mListViewAdapter = new JobRequestAdapter(JobRequestActivity.this, itemsBeanList);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //数字 1  代表拖动
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:

                        break;
                    // Dragging the list hides the soft keyboard. Idle and fling do nothing.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //拖动的时候去关闭软键盘
                        Utils.removeSoftKeyboard(JobRequestActivity.this);
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void setListener() {
        mListViewAdapter.setAddEditText(JobRequestActivity.this);

        //确认按钮
        mTv_job_request_confirm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListViewAdapter != null) {
                    // Checks the entries in list order and stops at the first failure. Empty text
                    // shows the alert with the field's name added, type "2" must pass
                    // Utils.isMobileNO, and type "3" must pass Utils.isEmail. An entry never typed
                    // into has no "text" key, so optString returns "" and it fails the empty
                    // check.
                    for (JSONObject json : mRequestList) {
                        String text = json.optString("text");
                        String name = json.optString("name");
                        String type = json.optString("type");

                        if (Utils.isTextEmptyNull(text)) {
                            String alert = getResources().getString(R.string.job_request_no_text_alert) + name;
                            Toast.makeText(JobRequestActivity.this, alert, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (type.equals("2") && !Utils.isMobileNO(text)) {
                            // 手机号
                            Toast.makeText(JobRequestActivity.this, R.string.job_request_phone_text_alert, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (type.equals("3") && !Utils.isEmail(text)) {
                            // 邮箱
                            Toast.makeText(JobRequestActivity.this, R.string.job_request_emile_text_alert, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                try {
                    // auditStatus is "0" only when the posting's state is "0"; any other state
                    // sends "1".
                    String orderStatus = "0";
                    if (!mDatas.getState().equals("0")) {
                        orderStatus = "1";
                    }
                    // The JSONArray holds the same entries as mRequestList, so each one carries
                    // its typed text.
                    JSONArray jsArray = new JSONArray(mRequestList);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", String.valueOf(mDatas.getId()));
                    jsonObj.put("auditStatus", orderStatus);
                    jsonObj.put("items", jsArray);
                    Log.d(TAG ,""+ jsonObj);
                    // Shows a dialog while the request runs; taskFinished removes it.
                    showDialogCustom(0x3e9);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The whole request object is sent as one string under "items".
                    params.put("items", jsonObj.toString());
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_SubmitInternPublish, params,
                            JobRequestActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取申请的数据 刷新上个页面的数据
    public interface UpdateListeners {
        /**
         * Called with the submit response, so the screen that opened this form can reload.
         */
        void setPullDate(Object data);
    }

    /**
     * Static, so setPullDate must set it before a submit succeeds, and it lives beyond this
     * activity.
     */
    public static UpdateListeners mListeners;

    public static void setPullDate(UpdateListeners listeners) {
        mListeners = listeners;
    }


    @Override
    public void taskFinished(TaskType taskOrMethod, Object data, boolean isHistory) {
        super.taskFinished(taskOrMethod, data, isHistory);
        // The dialog is removed for every finished task, before the task type is checked.
        removeDialogCustom();
        if (taskOrMethod == TaskType.TaskOrMethod_SubmitInternPublish) {
            if ((data instanceof JSONObject && ((JSONObject) data).optString(
                    "result").equals("1"))) {
                Toast.makeText(
                        this,
                        this.getResources().getString(R.string.text_apply_success),
                        Toast.LENGTH_SHORT).show();

                // On result "1" the listener gets the raw response and the activity finishes. On
                // failure the form stays open, so the user can try again.
                mListeners.setPullDate(data);

                finish();
            } else {
                Toast.makeText(
                        this,
                        R.string.activity_common_service_get_fail,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskOrMethod) {
        super.taskIsCanceled(taskOrMethod);
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void saveEditData(JobPubLish.ItemsBean datas, EditText edit_job_request_name) {
        // Stores the trimmed text in each entry whose "id" equals the item's id. If no entry
        // matches, nothing changes.
        for (JSONObject json : mRequestList) {
            String id = json.optString("id");
            if (id.equals(datas.getId())) {
                try {
                    json.putOpt("text", edit_job_request_name.getText().toString().trim());
                } catch (Exception e) {
                }
            }

        }
    }
}
