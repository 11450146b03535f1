/*
 * Lets the user apply for a position in a community. It lists the positions from the
 * "struct_entity" extra as radio buttons and sends the chosen structure's id with a typed reason.
 * The extra must be present, because its structures are read at once. On a JSON result it shows a
 * toast and closes the screen.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.module.service_module.commonService.adapter.CommunityStructEntity;
import com.zc.hsxy.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 申请社团职位：从可申请的职位（struct_entity）中选一个，填写理由后提交
 */
public class CommunityApplyPositionActivity extends NavbarActivity {
    private CommunityStructEntity mStructEntity;
    private RadioGroup mGroupPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_apply_position);
        titleText(R.string.text_zwsq);
        mStructEntity = (CommunityStructEntity) getIntent().getSerializableExtra("struct_entity");
        mGroupPosition = (RadioGroup) findViewById(R.id.group_position);
        List<CommunityStructEntity.StructuresBean> structures = mStructEntity.getStructures();
        for (int i = 0; i < structures.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked.
            // For example, the third position gets id 3 and is read back as index 2.
            button.setId(i + 1);
            button.setText(structures.get(i).getName());
            mGroupPosition.addView(button);
        }
        findViewById(R.id.apply_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        int checked = mGroupPosition.getCheckedRadioButtonId();
        // This covers the no-selection value -1, and 0 can never be a button id here.
        if (checked <= 0) {
            ToastUtils.showShort(R.string.text_choose_position);
            return;
        }
        // Trimming first means a reason made only of spaces counts as empty.
        String reason = ((EditText) findViewById(R.id.edit_reason)).getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showShort(R.string.text_apply_reason_null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("communityId", mStructEntity.getCommid());
        // This turns the 1-based button id back into the list index.
        params.put("structureId", mStructEntity.getStructures().get(checked - 1).getId());
        params.put("reason", reason);
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommunityApplyStructure, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // The progress dialog is closed for every result. Only a JSON result for this task counts
        // as success.
        removeDialogCustom();
        if (type == TaskType.TaskOrMethod_CommunityApplyStructure && result instanceof JSONObject) {
            ToastUtils.showShort(R.string.text_apply_success);
            finish();
        }
    }
}
