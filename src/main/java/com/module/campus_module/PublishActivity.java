package com.module.campus_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发帖（extra hobbyGroupId、resouceType），成功后 RESULT_OK
 */
public class PublishActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        titleText(R.string.publish_title);
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        String name = ((EditText) findViewById(R.id.et_publish_title)).getText().toString().trim();
        String content = ((EditText) findViewById(R.id.et_publish_content)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.publish_title_null);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(R.string.publish_content_null);
            return;
        }
        showDialogCustom(DIALOG_UnCancel);
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
        params.put("resourceId", getIntent().getStringExtra("hobbyGroupId"));
        params.put("name", name);
        params.put("content", content);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        removeDialogCustom();
        if (task == TaskType.TaskOrMethod_DiscussSendDiscussion && result instanceof JSONObject) {
            ToastUtils.showShort(R.string.publish_success);
            setResult(RESULT_OK);
            finish();
        }
    }
}
