/*
 * Runs one online exam, one pager page per question, and sends the chosen answers to the server as
 * a manual save, an auto-save or a final submit. Each of the three public entry points sets the
 * shared flags isSave and isAutoSave, clears paramsObj, and calls getSubmitTaskParams. That method
 * builds the request and then either sends it straight away or asks for confirmation first.
 * taskFinished reads the same flags to decide what a reply means, and mAutoSaving counts auto-save
 * requests still waiting for an answer.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.elmevia.PlatformApp;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineExamDetailActivity extends NavbarActivity {

    ViewPager mViewPager;
    PagerAdapter mPageAdapter;
    List<View> viewItems = new ArrayList<>();
    OnlineExamEntity onlineExamEntity;
    List<OnlineExamEntity> mDataList;
    int mType = 1;//1: 保存或交卷,0 预览
    boolean isSave = true;
    boolean isAutoSave = false;
    int mAutoSaving = 0;//已发出、未回复的自动保存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_detail);

        if (getIntent() != null) {
            titleText(getIntent().getStringExtra("title"));
            // Any type other than 1 makes the three save and submit methods return at once without
            // sending anything.
            mType = getIntent().getIntExtra("type", 1);
            Serializable data = getIntent().getSerializableExtra("data");
            onlineExamEntity = (OnlineExamEntity) data;

            initViewPagers();
        }

    }

    private void initViewPagers() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        List<OnlineExamEntity.QuestionBean> questionBeans = onlineExamEntity.getItem();
        int count = questionBeans.size();

        for (int i = 0; i < count; i++) {
            View cellView = getLayoutInflater().inflate(R.layout.fragment_online_exam_detail, null);
            viewItems.add(cellView);
        }

        // The adapter gets true whenever mType is not 1; it receives the same questionBeans list
        // that getSubmitTaskParams later reads its checked options from.
        mPageAdapter = new OnlineExamPagerAdapter(this, viewItems, questionBeans, mType != 1);
        mViewPager.setAdapter(mPageAdapter);

        // A startIndex of 0, the default, leaves the pager on its first page, so only positive
        // values move it.
        if (getIntent().getIntExtra("startIndex", 0) > 0) {
            setCurrentView(getIntent().getIntExtra("startIndex", 0));
        }
    }

    public void setCurrentView(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * 交卷
     */
    public void submitOnlineExam() {
        if (mType != 1) return;

        isAutoSave = false;
        // Clearing paramsObj first means that, if building the request stops early on empty
        // answers, startSubmitTask finds null and sends nothing.
        paramsObj = null;
        isSave = false;
        getSubmitTaskParams();
    }

    /**
     * 保存
     */
    public void saveOnlineExam() {
        if (mType != 1) return;

        isAutoSave = false;
        paramsObj = null;
        isSave = true;
        getSubmitTaskParams();
    }


    /**
     * 保存
     */
    public void autoSaveOnlineExam() {
        if (mType != 1) return;

        isAutoSave = true;
        paramsObj = null;
        isSave = true;
        getSubmitTaskParams();
    }


    /**
     * 获取保存/交卷提交任务参数
     */
    public void getSubmitTaskParams() {

        // A question goes into items only when at least one option is checked, so unanswered
        // questions are left out of the request.
        JSONArray items = new JSONArray();
        for (OnlineExamEntity.QuestionBean bean : onlineExamEntity.getItem()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", bean.getId());

                StringBuffer value = new StringBuffer();
                // For a type 0 question only the first checked option is kept. For example, with
                // options 3 and 5 checked, a type 0 question gives "3" and any other type gives
                // "3,5".
                boolean isSingle = bean.getType() == 0;
                for (OnlineExamEntity.QuestionBean.OptionsBean optionsBean : bean.getOptions()) {
                    if (optionsBean.getIsCheck() == 1) {
                        if (value.length() > 0) {
                            value.append(",");
                        }
                        value.append(optionsBean.getId());
                        if (isSingle) {
                            break;
                        }
                    }
                }
                if (value.length() > 0) {
                    obj.put("value", value.toString());
                    items.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no answered question, the tip toast is shown and nothing is sent; this also happens
        // on an auto-save.
        if (items.length() == 0) {
            Toast.makeText(this, getString(R.string.online_exam_tips), Toast.LENGTH_SHORT).show();
            return;
        }


        paramsObj = new JSONObject();
        try {
            paramsObj.put("id", onlineExamEntity.getExamId());
            paramsObj.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (isSave) {
            startSubmitTask();
        } else {
            // A submit asks for confirmation first, and the text depends on whether every question
            // was answered. For example, 10 questions with 8 answered get the second message.
            if (items.length() == onlineExamEntity.getItem().size()) {
                showConfirmDialog(getString(R.string.online_exam_dialog_confirm));
            } else {
                showConfirmDialog(getString(R.string.online_exam_dialog_confirm2));
            }
        }
    }

    /**
     * The dialog cannot be closed by touching outside it. Cancel does nothing, so paramsObj stays
     * built but is only sent if the dialog is confirmed.
     */
    private void showConfirmDialog(String title) {
        DialogUtils.show(new DialogEntity.Builder(this)
                .message(title)
                .outSideCancelable(false)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startSubmitTask();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .build());
    }

    /**
     * 保存/交卷
     */
    private JSONObject paramsObj = null;

    public void startSubmitTask() {
        if (paramsObj == null) return;

        // Auto-saves show no progress dialog; they are counted so that taskFinished can consume
        // their replies before the switch.
        if (!isAutoSave) {
            showDialogCustom(1001);
        } else {
            mAutoSaving++;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The server tells a save (0) from a submit (1) by this value; "items" carries the whole
        // paramsObj, exam id included, as a JSON string.
        params.put("type", isSave ? 0 : 1);
        params.put("items", paramsObj.toString());

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit, params, this);
    }

    public void back() {
        finish();
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);

        // Auto-save results return before the switch, so removeDialogCustom is not reached; none
        // was shown for them. They are counted, so a late one is never taken for a save or submit.
        if (mAutoSaving > 0 && taskType == TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit) {
            mAutoSaving--;
            // Message 8 with the exam entity is also what a manual save sends on success, so
            // listeners are told the same way for both kinds of save.
            NewPhaseMessageManager.getInstance().sendMessage(8, onlineExamEntity);
            return;
        }

        switch (taskType) {
            case TaskOrMethod_OnlineExam_OnlineExamSubmit:
                removeDialogCustom();

                // A reply that is not a JSONObject only closes the progress dialog, with no toast
                // and no navigation.
                if (data instanceof JSONObject) {
                    if (isSave) {
                        NewPhaseMessageManager.getInstance().sendMessage(8, onlineExamEntity);
                        Toast.makeText(this, getString(R.string.online_exam_save), Toast.LENGTH_SHORT).show();
                    } else {
                        PlatformApp app = (PlatformApp) getApplication();
                        // After a successful submit the catalog screen is removed as well as this
                        // one.
                        app.removeActivityByName(OnlineExamCatalogActivity.class.getName());
                        back();
                    }
                }
                break;
        }
    }
}
