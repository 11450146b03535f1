/*
 * Form for the application chosen on the previous screen. The type extra picks the hint labels.
 * Three fields are checked in order: the first field, the phone and the reason. The values are
 * then sent with DataLoader as TaskOrMethod_GreenChannelSave under a progress dialog. A JSONObject
 * result shows a confirm-only dialog, and its button closes the screen.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 绿色通道补录申请、合并申请
 */
public class NewComersApplyforDetailsActivity extends NavbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_applyfor_details);
        titleText(getIntent().getStringExtra("title"));
        // Type 2 uses hints 1 and 3. Any other type, including a missing one (0), uses hints 4 and
        // 5 and a phone keypad for the first field.
        if (getIntent().getIntExtra("type", 0) == 2) {
            ((TextView) findViewById(R.id.tv_hint1)).setText(R.string.enrol_enroll_applyfor_hint1);
            ((TextView) findViewById(R.id.tv_hint3)).setText(R.string.enrol_enroll_applyfor_hint3);
        } else {
            ((TextView) findViewById(R.id.tv_hint1)).setText(R.string.enrol_enroll_applyfor_hint4);
            ((TextView) findViewById(R.id.tv_hint3)).setText(R.string.enrol_enroll_applyfor_hint5);
            ((EditText) findViewById(R.id.editview_1)).setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    public void onCommitClick(View view) {

        // The first empty or invalid field shows a toast and stops the submit.
        String value = ((EditText) findViewById(R.id.editview_1)).getText().toString();
        if (Utils.isTextEmpty(value)) {
            String error = getResources().getString(R.string.enrol_enroll_applyfor_hint6);
            // The error names the first field by type: 1 adds hint4 and any other value adds
            // hint1. For types 1 and 2 this matches the label set in onCreate.
            if (getIntent().getIntExtra("type", 0) == 1) {
                error += getResources().getString(R.string.enrol_enroll_applyfor_hint4);
            } else {
                error += getResources().getString(R.string.enrol_enroll_applyfor_hint1);
            }
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = ((EditText) findViewById(R.id.editview_2)).getText().toString();
        if (Utils.isTextEmpty(phone)) {
            String error = getResources().getString(R.string.enrol_enroll_applyfor_hint6);
            error += getResources().getString(R.string.enrol_enroll_applyfor_hint2);
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-empty phone must also pass Utils.isMobileNO.
        if (!Utils.isMobileNO(phone)) {
            Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
            return;
        }
        String reason = ((EditText) findViewById(R.id.editview_3)).getText().toString();
        if (Utils.isTextEmpty(reason)) {
            String error = getResources().getString(R.string.enrol_enroll_applyfor_hint6);
            if (getIntent().getIntExtra("type", 0) == 1) {
                error += getResources().getString(R.string.enrol_enroll_applyfor_hint5);
            } else {
                error += getResources().getString(R.string.enrol_enroll_applyfor_hint3);
            }
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }

        // taskFinished removes this dialog for the save task whatever the result.
        showDialogCustom(1001);
        // The form type is passed as is, or 0 if the extra is absent.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GreenChannelSave,
                DataLoader.getInstance().getGreenChannelSaveParams(phone, reason, getIntent().getIntExtra("type", 0), value), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isNetData) {
        super.taskFinished(taskType, result, isNetData);
        switch (taskType) {
            case TaskOrMethod_GreenChannelSave:
                removeDialogCustom();
                // A null or other non-JSONObject result only dismisses the progress dialog and
                // leaves the form open for another try.
                if (result instanceof JSONObject) {
                    // The dialog cannot be cancelled by an outside touch and has only a confirm
                    // button, so confirm, which finishes the screen, is the only way out.
                    DialogUtils.show(new DialogEntity.Builder(this)
                            .outSideCancelable(false)
                            .confirmOnly(true)
                            .message(getString(R.string.enrol_enroll_applyfor_hint7))
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            }).build());
                }
                break;

            default:
                break;

        }
    }

}
