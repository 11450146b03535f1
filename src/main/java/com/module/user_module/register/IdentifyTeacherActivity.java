/*
 * Collects a teacher's name, job number, optional e-card number, organization and department, and
 * submits them for verification as user type 2. On start it requests the organization list.
 * taskFinished stores that list in mDataList, saves it to preferences and preselects the first
 * organization and its first department. The e-card lookup overwrites the id, both codes and their
 * labels from the staff record, and the two popups let the user change the organization or the
 * department. mOrganizationCode and mDepartmentCode are shared by all these paths, and both must
 * be non-empty before onIdentifyClick will submit.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.module.user_module.view.OrgDepartPopupView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdentifyTeacherActivity extends NavbarActivity {

    /**
     * Organization array taken from the "items" of the organization reply. Each entry has
     * organizationCode, organization and a departments array of departmentCode/department objects.
     * It stays null until that reply arrives with items.
     */
    JSONArray mDataList;

    /**
     * Set only by the staff lookup, where an empty value means no matching record. It is sent as
     * "id" only when non-empty.
     */
    String mId; //从老师信息获取
    /**
     * Kept in step with the tv_jigou label; both the code and the label text go into the verify
     * payload.
     */
    String mOrganizationCode; //机构编号
    /**
     * Kept in step with the tv_bumen label, and both are sent together in the same way.
     */
    String mDepartmentCode; //部门编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_teacher);
        titleText(R.string.identify_teacher);

        // Results arrive in taskFinished, which calls removeDialogCustom for every task type, so
        // each showDialogCustom here is paired with that call.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetOrganization, null, this);

    }

    /**
     * Looks up the staff record by name and job number, which is sent as "xh". The UserGetStaff
     * reply then replaces mId, both codes, the e-card field and both labels.
     */
    public void onECardGetClick(View view) {
        String xm = ((EditText) findViewById(R.id.edt_xm)).getText().toString();
        if (Utils.isTextEmpty(xm)) {
            Toast.makeText(this, R.string.identify_xm_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        String jobNumber = ((EditText) findViewById(R.id.edt_job_number)).getText().toString();
        if (TextUtils.isEmpty(jobNumber)) {
            ToastUtils.showShort(R.string.identify_job_number_hint);
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", xm);
        params.put("xh", jobNumber);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetStaff, params, this);
    }

    public void onIdentifyClick(View view) {
        String xm = ((EditText) findViewById(R.id.edt_xm)).getText().toString();
        if (Utils.isTextEmpty(xm)) {
            Toast.makeText(this, R.string.identify_xm_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        String jobNumber = ((EditText) findViewById(R.id.edt_job_number)).getText().toString();
        if (Utils.isTextEmpty(jobNumber)) {
            Toast.makeText(this, R.string.identify_job_number_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // The e-card number is optional and is sent even when empty.
        String ecard = ((EditText) findViewById(R.id.edt_onecard)).getText().toString();

        // Both codes come from setOrganization, a popup choice or the staff lookup; without them
        // the request is not sent.
        if (Utils.isTextEmpty(mOrganizationCode) || Utils.isTextEmpty(mDepartmentCode)) {
            Toast.makeText(this, R.string.identify_jigou_bumen_null, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> values = new HashMap<>();
        // The verification payload; userType 2 marks this as the teacher form.
        values.put("userType", 2);
        if (!Utils.isTextEmpty(mId))
            values.put("id", mId);
        values.put("name", xm);
        values.put("xh", jobNumber);
        values.put("ecardNo", ecard);
        values.put("organizationCode", mOrganizationCode);
        values.put("organization", ((TextView) findViewById(R.id.tv_jigou)).getText().toString());
        values.put("departmentCode", mDepartmentCode);
        values.put("department", ((TextView) findViewById(R.id.tv_bumen)).getText().toString());
        // The user id saved by the registration screen after a successful sign-up.
        values.put("userId", SharedPreferenceHandler.getXPSUserId(this));

        HashMap<String, Object> params = new HashMap<>();
        // The whole map is serialized to one JSON string and sent as the single "data" parameter.
        params.put("data", new Gson().toJson(values));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType, params, this);

    }

    /**
     * Builds a fresh popup on each click, and the clicked view decides whether it lists
     * organizations or departments. It is anchored to that view.
     */
    public void onPopupClcik(View view) {
        OrgDepartPopupView popupView = new OrgDepartPopupView(this);
        switch (view.getId()) {
            case R.id.group_jigou: {
                popupView.setDataList(mDataList);
                popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            // The row position is used directly as an index into mDataList,
                            // because the popup was filled from that same array.
                            mOrganizationCode = mDataList.optJSONObject(i).optString("organizationCode");
                            ((TextView) findViewById(R.id.tv_jigou)).setText(mDataList.optJSONObject(i).optString("organization"));
                            JSONArray departList = mDataList.optJSONObject(i).optJSONArray("departments");
                            // If the chosen organization has no departments, the earlier
                            // department code and label are left in place.
                            if (departList == null || departList.length() == 0)
                                return;

                            JSONObject dObj = departList.optJSONObject(0);
                            mDepartmentCode = dObj.optString("departmentCode");
                            ((TextView) findViewById(R.id.tv_bumen)).setText(dObj.optString("department"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case R.id.group_bumen: {
                // The department list follows whichever organization is currently selected, so
                // after an organization change this shows the new organization's departments.
                final JSONArray departList = getDepartmenList();
                popupView.setDataList(departList);
                popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            mDepartmentCode = departList.optJSONObject(i).optString("departmentCode");
                            ((TextView) findViewById(R.id.tv_bumen)).setText(departList.optJSONObject(i).optString("department"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
        }
        popupView.showPopup(view);
    }

    /**
     * 获取当前机构的部门列表
     *
     * @return
     */
    private JSONArray getDepartmenList() {
        // Scans for the entry whose organizationCode matches mOrganizationCode, ignoring case; for
        // example, "ab" matches an entry with code "AB". It returns that entry's departments. It
        // returns null when the list is empty, when nothing matches (including when
        // mOrganizationCode is null), or when the match has no departments array.
        if (mDataList == null || mDataList.length() == 0)
            return null;

        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject obj = mDataList.optJSONObject(i);
            if (obj == null)
                continue;
            if (obj.optString("organizationCode").equalsIgnoreCase(mOrganizationCode)) {
                return obj.optJSONArray("departments");
            }
        }
        return null;
    }

    /**
     * 设置机构信息
     */
    private void setOrganization() {
        // Sets the default selection to the first organization and its first department. It does
        // nothing while mDataList is null or empty.
        if (mDataList == null || mDataList.length() == 0)
            return;
        JSONObject obj = mDataList.optJSONObject(0);
        // A first entry without a "departments" key is skipped entirely, so neither code is set
        // and the user must choose in the popups.
        if (obj == null || !obj.has("departments"))
            return;

        mOrganizationCode = obj.optString("organizationCode");
        ((TextView) findViewById(R.id.tv_jigou)).setText(obj.optString("organization"));

        JSONArray departList = obj.optJSONArray("departments");
        if (departList == null || departList.length() == 0)
            return;
        obj = departList.optJSONObject(0);
        mDepartmentCode = obj.optString("departmentCode");
        ((TextView) findViewById(R.id.tv_bumen)).setText(obj.optString("department"));
    }

    @Override
    public void taskFinished(TaskType methodType, Object resultObj, boolean isLocal) {
        super.taskFinished(methodType, resultObj, isLocal);
        removeDialogCustom();
        switch (methodType) {
            // The list is saved to preferences only when it has at least one entry.
            case TaskOrMethod_UserGetOrganization: {
                if (resultObj instanceof JSONObject) {
                    if (((JSONObject) resultObj).has("items")) {
                        mDataList = ((JSONObject) resultObj).optJSONArray("items");
                        if (mDataList != null && mDataList.length() > 0)
                            SharedPreferenceHandler.saveOrganization(this, mDataList.toString());
                    }

                }
                // Runs whether or not the reply held items; with no list it simply returns.
                setOrganization();
                break;
            }
            case TaskOrMethod_UserGetStaff: {
                if (resultObj instanceof JSONObject) {
                    if (((JSONObject) resultObj).has("item")) {
                        JSONObject item = ((JSONObject) resultObj).optJSONObject("item");
                        // Replaces any earlier popup choice with the codes from the staff record.
                        mId = item.optString("id");
                        mOrganizationCode = item.optString("organizationCode"); //机构编码
                        mDepartmentCode = item.optString("departmentCode"); //科室编码

                        ((TextView) findViewById(R.id.edt_onecard)).setText(item.optString("ecardNo"));
                        ((TextView) findViewById(R.id.tv_jigou)).setText(item.optString("organization"));
                        ((TextView) findViewById(R.id.tv_bumen)).setText(item.optString("department"));

                        if (Utils.isTextEmpty(mId)) //使用mId判断该用户是否在系统中
                            Toast.makeText(this, R.string.identify_onecard_get_null, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case TaskOrMethod_UserVerifyUserType: {
                if (resultObj instanceof JSONObject) {
                    // Outside the registration flow, a user refresh is started with no listener,
                    // so its result does not come back to this method.
                    if (!getIntent().getBooleanExtra("fromRegister", false)) {
                        //更新用户信息
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, null);
                    }

                    // Shows the server's "msg" in a dialog that has only a confirm button and
                    // ignores outside taps. Confirming removes IdentitySelectActivity from the
                    // application's activity list by class name and then closes this screen.
                    DialogEntity dialogEntity = new DialogEntity.Builder(this)
                            .message(((JSONObject) resultObj).optString("msg"))
                            .outSideCancelable(false)
                            .confirmOnly(true)
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void cancel() {
                                }

                                @Override
                                public void confirm() {
                                    //关闭身份选择页面
                                    ((PlatformApp) getApplication()).removeActivityByName(IdentitySelectActivity.class.getName().toString());
                                    finish();
                                }
                            })
                            .build();
                    DialogUtils.show(dialogEntity);
                }
                break;
            }
        }
    }

}
