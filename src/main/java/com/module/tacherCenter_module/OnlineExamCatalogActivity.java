/*
 * Lists the questions of an online exam as numbered grid cells and opens OnlineExamDetailActivity
 * at the chosen question. mExam is the shared state. It is read by the adapter, refresh and
 * startExam, and replaced both by the network result and by handler messages from
 * NewPhaseMessageManager. The handler is registered in onCreate and removed in onDestroy.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 在线考试目录：题号一览（已答的标出），点题号或开始按钮进入答题/查看（OnlineExamDetailActivity）。
 * type 1 为待考（可答题），其他为已考（只读）。答题页保存后发 NewPhaseMessageManager 消息 8 带回试卷。
 */
public class OnlineExamCatalogActivity extends NavbarActivity {

    /**
     * Null until the paper arrives. Meanwhile the adapter count is 0 and startExam does nothing.
     */
    OnlineExamEntity mExam;
    /**
     * Defaults to 1 when the extra is missing. It picks the start button text and is passed on to
     * the detail page.
     */
    int mType = 1;
    BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_catalog);
        titleText(getIntent().getStringExtra("title"));
        mType = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.tv_start)).setText(mType == 1 ? R.string.online_exam_start : R.string.online_exam_raction_view);
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mExam == null || mExam.getItem() == null ? 0 : mExam.getItem().size();
            }

            @Override
            public Object getItem(int position) {
                return mExam.getItem().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, so text, color and background are all reset for every
                // position. Otherwise a cell could keep the answered look from another question.
                TextView cell = convertView == null ? new TextView(OnlineExamCatalogActivity.this) : (TextView) convertView;
                cell.setGravity(Gravity.CENTER);
                cell.setHeight(Utils.dipToPixels(OnlineExamCatalogActivity.this, 40));
                // Numbers are 1-based: position 0 shows 1.
                cell.setText(String.valueOf(position + 1));
                boolean answered = isAnswered(mExam.getItem().get(position));
                cell.setTextColor(answered ? Color.WHITE : Color.parseColor("#333333"));
                cell.setBackgroundResource(answered ? R.drawable.shape_online_exam_single : R.drawable.shape_online_exam_nor);
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startExam(position);
            }
        });
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExam(0);
            }
        });
        // Each update message replaces mExam with the paper carried in the message and recounts.
        // This keeps the grid in step with answers saved on the detail page.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object[] objs = (Object[]) msg.obj;
                // msg.obj is cast to Object[] before the check. Only the update message type with
                // a non-empty array is acted on.
                if (msg.what == NewPhaseMessageManager.MessageType_OninexExamUpdateData && objs != null && objs.length > 0) {
                    mExam = (OnlineExamEntity) objs[0];
                    refresh();
                }
            }
        });
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_OnlineExamInfos, params, this);
    }

    /**
     * A question counts as answered as soon as any option has isCheck 1. A question with an empty
     * option list counts as unanswered.
     */
    private static boolean isAnswered(OnlineExamEntity.QuestionBean question) {
        for (OnlineExamEntity.QuestionBean.OptionsBean option : question.getOptions()) {
            if (option.getIsCheck() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires mExam and its item list to be non-null. Both callers make sure of this. For
     * example, 10 questions with 3 answered gives the format the values 10 and 3.
     */
    private void refresh() {
        int answered = 0;
        for (OnlineExamEntity.QuestionBean question : mExam.getItem()) {
            answered += isAnswered(question) ? 1 : 0;
        }
        ((TextView) findViewById(R.id.tv_count)).setText(String.format(getString(R.string.online_exam_catalog_count), mExam.getItem().size(), answered));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ignored until a paper with at least one question is loaded. The start button calls this with
     * index 0.
     */
    private void startExam(int index) {
        if (mExam == null || mExam.getItem() == null || mExam.getItem().isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, OnlineExamDetailActivity.class);
        intent.putExtra("title", getTitleText());
        intent.putExtra("type", mType);
        // The whole paper goes in as a Serializable extra, which is why OnlineExamEntity and its
        // nested beans implement Serializable.
        intent.putExtra("data", mExam);
        intent.putExtra("startIndex", index);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType task, Object data, boolean isHistory) {
        super.taskFinished(task, data, isHistory);
        removeDialogCustom();
        if (task == TaskType.TaskOrMethod_OnlineExam_OnlineExamInfos && data instanceof JSONObject) {
            JSONObject item = ((JSONObject) data).optJSONObject("item");
            // When item is missing, mExam is set to null. The grid then shows nothing and taps do
            // nothing.
            mExam = item == null ? null : JsonUtil.GsonToBean(item.toString(), OnlineExamEntity.class);
            if (mExam != null && mExam.getItem() != null) {
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is removed before super, so update messages no longer reach this page once
        // it is destroyed.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
        super.onDestroy();
    }
}
