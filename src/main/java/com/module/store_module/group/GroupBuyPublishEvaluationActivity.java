/*
 * Lets the user rate a group-buy order and write an evaluation. Submit reads the star count and
 * the text and sends them with the orderId extra. On success, RESULT_OK is set and the page
 * finishes, so the opening activity can react in onActivityResult.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.module.store_module.view.RatingBarView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团购订单评价：打分（1~5星）和评价内容，成功后返回 RESULT_OK
 */
public class GroupBuyPublishEvaluationActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_buy_publish_evaluation);
        titleText(R.string.evaluation);
        findViewById(R.id.tv_evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int star = ((RatingBarView) findViewById(R.id.rb_evaluate)).getStar();
                // RatingBarView starts at 0, so 0 means no star was tapped. The request is not
                // sent in that case.
                if (star == 0) {
                    Toast.makeText(GroupBuyPublishEvaluationActivity.this, R.string.store_evaluate_star_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogCustom(DIALOG_CUSTOM);
                HashMap<String, Object> params = new HashMap<>();
                // A missing orderId extra sends 0.
                params.put("orderId", getIntent().getLongExtra("orderId", 0));
                params.put("evaluate", star);
                // The content is trimmed and may be empty. Only the star count is required.
                params.put("content", ((EditText) findViewById(R.id.et_evaluate)).getText().toString().trim());
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingEvaluateOrders, params,
                        GroupBuyPublishEvaluationActivity.this);
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        removeDialogCustom();
        // Any JSONObject result counts as success. For other results, the dialog is removed and
        // the page stays open for another try.
        if (taskType == TaskType.TaskOrMethod_GroupBuyingEvaluateOrders && result instanceof JSONObject) {
            Toast.makeText(this, R.string.store_evaluate_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }
}
