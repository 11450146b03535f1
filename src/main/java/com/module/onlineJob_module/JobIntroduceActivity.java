/*
 * Shows the details of one internship position and lets the user apply for it. onCreate reads the
 * position id and a "sign" from the intent extras, shows a dialog, and requests the position. It
 * also registers this screen with JobRequestActivity through the UpdateListeners callback.
 * taskFinished parses the "publish" object and setTexts fills the fields and decides whether the
 * apply button and the audit-status icon are visible. setPullDate later updates that icon and
 * button from an application result.
 */
package com.module.onlineJob_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 岗位详情Activity
 *
 */

public class JobIntroduceActivity extends NavbarActivity implements JobRequestActivity.UpdateListeners {
    /**
     * 岗位名称
     */
    private TextView mTv_job_intro_name;

    /**
     * 岗位薪资
     */
    private TextView mTtv_job_price;

    /**
     * 岗位人数
     */
    private TextView mTv_job_name_number;

    /**
     * 岗位发布时间
     */
    private TextView mTv_job_release_date;

    /**
     * 岗位公司
     */
    private TextView mTv_job_intro_company;

    /**
     * 岗位联系人
     */
    private TextView mTv_job_contacts;

    /**
     * 岗位联系人电话
     */
    private TextView mTv_job_phone;

    /**
     * 岗位联系人邮箱
     */
    private TextView mTv_job_email;

    /**
     * 岗位工作时间
     */
    private TextView mTv_job_working_hours;

    /**
     * 岗位工作地点
     */
    private TextView mTv_job_working_address;

    /**
     * 岗位要求内容
     */

    private TextView mTv_job_request_content;
    /**
     * 岗位申请按钮
     */

    private TextView mTv_job_confirm;
    /**
     * 岗位是否通过审核

     */
    private ImageView mIv_job_introduce_state;
    /**
     * Tells which screen opened this one: "JobList" allows the audit icon, and "workLog" always
     * hides it.
     */
    private String mSign;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_introduce);
        //得到上一个界面传递的值
        mContext = this;
        // Any failure while reading the extras, such as a missing id, is caught and printed; the
        // request is then not sent, but the views are still set up.
        try {
            Intent intent = getIntent();
            // The Serializable is unboxed to int, so the sender must put an Integer under "id".
            int id = (int) intent.getExtras().getSerializable("id");
            mSign = (String) intent.getExtras().getSerializable("sign");
            titleText(R.string.job_introduce_title);
            // The progress dialog opened here is removed in taskFinished for both success and
            // failure.
            showDialogCustom(1001);
            //请求岗位详情接口
            HashMap<String, Object> params = new HashMap<>();
            params.put("internPublishId", id);
            DataLoader.getInstance().startTaskForResult(
                    TaskType.TaskOrMethod_InternPublish, params,
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化控件
        initView();
        //回调
        BackUpdateData();
    }


    /**
     * 初始化控件
     */

    private void initView() {
        /**
         *岗位名称
         */
        mTv_job_intro_name = (TextView) findViewById(R.id.tv_job_intro_name);
        /**
         *岗位薪资
         */
        mTtv_job_price = (TextView) findViewById(R.id.tv_job_price);
        /**
         *岗位发布人数
         */
        mTv_job_name_number = (TextView) findViewById(R.id.tv_job_name_number);
        /**
         *岗位发布时间
         */
        mTv_job_release_date = (TextView) findViewById(R.id.tv_job_release_date);
        /**
         *岗位公司
         */
        mTv_job_intro_company = (TextView) findViewById(R.id.tv_job_intro_company);
        /**
         *岗位联系人
         */
        mTv_job_contacts = (TextView) findViewById(R.id.tv_job_contacts);
        /**
         *岗位联系人电话
         */
        mTv_job_phone = (TextView) findViewById(R.id.tv_job_phone);
        /**
         *岗位联系人邮箱
         */
        mTv_job_email = (TextView) findViewById(R.id.tv_job_email);
        /**
         *岗位工作时间
         */
        mTv_job_working_hours = (TextView) findViewById(R.id.tv_job_working_hours);
        /**
         *岗位工作地址
         */
        mTv_job_working_address = (TextView) findViewById(R.id.tv_job_working_address);
        /**
         *岗位要求内容
         */
        mTv_job_request_content = (TextView) findViewById(R.id.tv_job_request_content);
        /**
         *岗位申请按钮
         */
        mTv_job_confirm = (TextView) findViewById(R.id.tv_job_confirm);
        /**
         *岗位审核状态
         */
        mIv_job_introduce_state = (ImageView) findViewById(R.id.iv_job_introduce_state);

    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
        super.taskFinished(taskType, data, isFromCache);
        switch (taskType) {
            case TaskOrMethod_InternPublish:
                // Dismisses the dialog before checking the result, so it also closes on a failed
                // response.
                removeDialogCustom();
                if (data instanceof JSONObject) {
                    if (((JSONObject) data).optString("result").equals("1")) {
                        //解析岗位发布实体
                        JobPubLish mDatas = new Gson().fromJson(((JSONObject) data).optString("publish"), JobPubLish.class);
                        removeDialogCustom();
                        //设置控件文本和监听
                        setTexts(mDatas);
                    } else {
                        Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回调
     */
    private void BackUpdateData() {
        //数据回调
        JobRequestActivity.setPullDate(this);
    }

    /**
     * 设置文本
     *
     * @param mDatas 返回数据实体
     */
    private void setTexts(final JobPubLish mDatas) {

        /**
         * 判断此岗位是否被你申请过
         * 可以申请
         */
        if (mDatas != null && mDatas.getState().equals("0")) {
            // State "0" means the position can still be applied for; any other state, or null
            // data, hides the button.
            mTv_job_confirm.setVisibility(View.VISIBLE);
        } else {
            mTv_job_confirm.setVisibility(View.GONE);
        }
        /**
         * 判断该岗位审核状态和加载所属图标
         */
        if (mDatas != null && mDatas.getAuditStatus() != null && mSign.equals("JobList")) {
            // The audit switch below can override the button visibility set above; e.g. state "0"
            // with audit status "2" ends with the button hidden.
            mIv_job_introduce_state.setVisibility(View.VISIBLE);
        /*  0：审核中
            1、3：审核未通过
            2：审核通过*/
            String AuditStatus = mDatas.getAuditStatus();
            // Unknown audit values leave the icon visible with whatever image it already had.
            switch (AuditStatus) {
                case "0":
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dinggang_shenhezhong));
                    //隐藏岗位申请按钮
                    mTv_job_confirm.setVisibility(View.GONE);
                    break;
                case "1":
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                    //显示岗位申请按钮
                    mTv_job_confirm.setVisibility(View.VISIBLE);
                    // Statuses "1" and "3" both show the button and relabel it with the not-passed
                    // text.
                    mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                    break;
                case "2":
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_tongguo));
                    //隐藏岗位申请按钮
                    mTv_job_confirm.setVisibility(View.GONE);
                    break;
                case "3":
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                    //显示岗位申请按钮
                    mTv_job_confirm.setVisibility(View.VISIBLE);
                    mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                    break;
                default:
                    break;
            }
        } else {
            mIv_job_introduce_state.setVisibility(View.GONE);
        }
        /**
         * 判断该界面父界面
         */
        if (mSign != null && mSign.equals("workLog")) {
            // Runs after the audit block, so it hides the icon even when that block showed it.
            mIv_job_introduce_state.setVisibility(View.GONE);
        }

        if (mDatas != null) {
            //设置岗位名称
            mTv_job_intro_name.setText(mDatas.getStationName());
            //设置岗位薪资
            mTtv_job_price.setText(mDatas.getPayment());
            //设置岗位发布人数
            mTv_job_name_number.setText(String.valueOf(mDatas.getHeadcount()));
            //设置岗位发布时间
            mTv_job_release_date.setText(com.common.util.Utils.getCurrentDate(mContext,mDatas.getPublishTime()));
            //设置岗位公司
            mTv_job_intro_company.setText(mDatas.getCompanyName());
            //设置岗位联系人
            mTv_job_contacts.setText(mDatas.getLinkman());
            //设置岗位联系人电话
            mTv_job_phone.setText(mDatas.getContactWay());
            //设置岗位联系人邮箱
            mTv_job_email.setText(mDatas.getContactMail());
            //设置岗位工作时间
            mTv_job_working_hours.setText(mDatas.getWorkTime());
            //设置岗位工作地点
            mTv_job_working_address.setText(mDatas.getWorkSite());
            //设置岗位工作要求
            mTv_job_request_content.setText(mDatas.getIntroduce());
        //请求数据失败
        } else {
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(mContext, R.string.activity_common_service_get_fail, 0).show();
        }

        //申请按钮点击事件
        mTv_job_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached on every call and always passes the entity given to
                // this call.
                Intent intent = new Intent(JobIntroduceActivity.this, JobRequestActivity.class);
                Bundle bundle = new Bundle();
                // The whole entity is passed under "mDatas" as a Serializable for
                // JobRequestActivity to use.
                bundle.putSerializable("mDatas", mDatas);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);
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
    public void setPullDate(Object data) {

        // Receives the application result through the callback registered in BackUpdateData; the
        // data is treated as a JSONObject.
        JSONObject obj = (JSONObject) data;


        if (obj != null) {
            // Only a "result" of "1", in any letter case, changes the screen; other results leave
            // it as it was.
            if (obj.has("result") && obj.optString("result").equalsIgnoreCase("1")) {
                /**
                 * 得到申请的岗位数据
                 */

                JSONObject ob = ((JSONObject) data).optJSONObject("item");
                // optString returns "" rather than null for a missing key, so a missing
                // auditStatus reaches the default case with the icon left visible.
                String AuditStatus = ob.optString("auditStatus");
                String state = ob.optString("state");

       /*  0：审核中
         1、3：审核未通过
         2：审核通过*/
                if (AuditStatus != null) {
                    mIv_job_introduce_state.setVisibility(View.VISIBLE);
                    switch (AuditStatus) {
                        case "0":
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dinggang_shenhezhong));
                            //隐藏岗位申请按钮
                            mTv_job_confirm.setVisibility(View.GONE);
                            break;
                        case "1":
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                            //显示岗位申请按钮
                            mTv_job_confirm.setVisibility(View.VISIBLE);
                            mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                            break;
                        case "2":
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_tongguo));
                            //隐藏岗位申请按钮
                            mTv_job_confirm.setVisibility(View.GONE);
                            break;
                        case "3":
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                            //显示岗位申请按钮
                            mTv_job_confirm.setVisibility(View.VISIBLE);
                            mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                            break;
                        default:
                            break;
                    }
                } else {
                    mIv_job_introduce_state.setVisibility(View.GONE);
                }
                // Applied after the audit switch, so state wins; e.g. audit "1" shows the button,
                // but state "1" hides it again.
                if (state.equals("0")) {
                    //岗位申请按钮显示
                    mTv_job_confirm.setVisibility(View.VISIBLE);
                } else {
                    //岗位申请按钮隐藏
                    mTv_job_confirm.setVisibility(View.GONE);
                }
            }
        }
    }

}
