/*
 * Builds a donation application form from a JSON object passed as the "data" extra, checks the
 * entered values, and submits them once the user confirms. Gson turns the object's "items" array
 * into DonationApplyEntity rows for the adapter. On submit, each row is checked and the valid ones
 * are copied as id/value pairs into the shared items list, which startTask sends with the donation
 * id. taskFinished chains the replies: a submission with payStatus 0 leads to an order request,
 * any other status shows a finish dialog, and a handled reply carrying an "item" object opens the
 * payment screen.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.adapter.DonationApplyAdatper;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlumnusDonationApplyActivity extends NavbarActivity{
    private ListView mListView ;
    /**
     * Parsed "data" extra; it stays null if parsing fails, and then no rows are loaded. Its "id"
     * and "donationMoney" fields are read later by startTask and verification.
     */
    private JSONObject mDataObject;
    private DonationApplyAdatper mAdatper;

    /**
     * Checked id/value pairs for the next submission, rebuilt on each submit click and read by
     * startTask after confirmation.
     */
    private List<JSONObject> items = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alumnus_sponsor);
        initData();
    }

    private void initData() {
        try {
            mDataObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the passed title when it is non-empty, otherwise the default sponsor title.
        if(getIntent() != null && getIntent().getStringExtra("title").length() > 0){
            titleText(getIntent().getStringExtra("title"));
        }else{
            titleText(getString(R.string.alumnus_sponsor_title));
        }

        mListView = (ListView) findViewById(R.id.listView);
        // FOCUS_BEFORE_DESCENDANTS gives the list itself focus ahead of its child rows.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_FLING:
                        break;
                    // Hides the soft keyboard as soon as the user starts dragging the list; flings
                    // are left alone.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Utils.removeSoftKeyboard(AlumnusDonationApplyActivity.this);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        mAdatper = new DonationApplyAdatper(AlumnusDonationApplyActivity.this,true);

        mListView.setAdapter(mAdatper);

        // optJSONArray returns null when "items" is absent, so that case is checked before the
        // length.
        if(mDataObject != null && mDataObject.optJSONArray("items") != null && mDataObject.optJSONArray("items").length()>0){
            JSONArray jsonArray = mDataObject.optJSONArray("items");
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds a List of
            // DonationApplyEntity instead of a list of maps.
            List<DonationApplyEntity> mDatalist = gson.fromJson(jsonArray.toString() ,
                    new TypeToken<List<DonationApplyEntity>>(){}.getType());
            mAdatper.setDataList(mDatalist);
        }



        TextView mTextView = (TextView) findViewById(R.id.tv_commit);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sponsorDonationClick();
            }
        });
    }

    private void sponsorDonationClick() {
        String tips = null;
        List<DonationApplyEntity> mDatas = mAdatper.getDataList();
        // Each attempt starts from an empty list, so pairs from an earlier click are not sent
        // again.
        items.clear();
        if(mDatas == null){
            tips = getString(R.string.donation_options_null);
            Toast.makeText(AlumnusDonationApplyActivity.this,tips,Toast.LENGTH_SHORT).show();
            return;
        }

        // Required rows are always checked, while optional rows are checked and sent only when
        // they hold non-blank text. The first failure stops the loop and its message is shown.
        // Example: a blank optional email row is skipped, but a blank required row yields its name
        // followed by the empty-field message.
        for(DonationApplyEntity item : mDatas){
            if(item.isRequired()){
                if((tips = verification(item)) == null){
                    addParamsItem(items , item);
                }else{
                    break;
                }

            }else{
                if(item.getValue() != null && item.getValue().trim().length() > 0){
                    if((tips = verification(item)) == null){
                        addParamsItem(items , item);
                    }else{
                        break;
                    }
                }
            }
        }


        // Only a pass with no failure hides the keyboard and asks for confirmation.
        if(tips != null){
            Toast.makeText(AlumnusDonationApplyActivity.this,tips,Toast.LENGTH_SHORT).show();
        }else{
            Utils.removeSoftKeyboard(this);
            showConfirmDialog();
        }
    }

    private void addParamsItem(List<JSONObject> items, DonationApplyEntity item) {
        JSONObject object = new JSONObject();
        try {
            object.put("id" ,item.getId());
            // Values are trimmed before sending, matching the trimmed text that verification
            // checked.
            object.put("value" ,item.getValue().trim());
            items.add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回提示
    private String verification(DonationApplyEntity entity) {
        // Returns null when the row passes, otherwise the message to show. Checks run in order and
        // the first match wins: a blank required value, then type 2 as a mobile number, type 3 as
        // an email, and type 4 as a positive amount no larger than the donation's "donationMoney".
        String tips = null;
        //验证不可为null项
        if(entity.isRequired() &&
                (entity.getValue() == null || entity.getValue().trim().length() == 0)){
            tips = entity.getName() + "不能为空!";
        }else if(entity.getType() == 2 &&
                (!Utils.isMobileNO(entity.getValue().trim()))) {//验证手机号
            tips = "手机号码不合法";
        }else if(entity.getType() == 3 &&
                (!Utils.isEmail(entity.getValue().trim()))) {//验证邮箱
            tips = "邮箱不合法";
        }else if(entity.getType() == 4) {//验证是否是数字 、金额
            // Reached only for non-empty values; non-numeric text is reported as an invalid
            // amount.
            float edtFloat;
            try {
                edtFloat = Float.parseFloat(entity.getValue().trim());
            } catch (NumberFormatException e) {
                return "金额不正确";
            }
            // Example: with donationMoney 500, entries of 0 or -3 are rejected as incorrect
            // amounts, 600 is rejected as over the limit, and 499.5 passes. optInt gives 0 when
            // donationMoney is absent, so every positive amount then fails the limit check.
            if(edtFloat <= 0){
                tips = "金额不正确";
            }else if(edtFloat > mDataObject.optInt("donationMoney")){
                tips = String.format("金额不可超过%d，请重新输入", mDataObject.optInt("donationMoney"));
            }
        }
        return tips;
    }

    private void startTask() {

        // Wraps the checked pairs with the donation id and a donationStatus of "0", then sends the
        // whole object as one JSON string under the "items" parameter.
        JSONObject object = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (JSONObject jsob : items
                    ) {
                jsonArray.put(jsob);
            }
            object.put("items", jsonArray);
            object.put("id", mDataObject.opt("id"));
            object.put("donationStatus", "0");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("items" ,object.toString());

            // The progress dialog opened here is removed in taskFinished.
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListSubmitDonation, params, this);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 确认提示框
    private void showConfirmDialog(){
        // Tapping outside does not dismiss the dialog; only confirm submits, and cancel leaves the
        // form unchanged.
        DialogUtils.show(new DialogEntity.Builder(this)
                .outSideCancelable(false)
                .message(getString(R.string.sponsor_donation__dialog_confirm))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startTask();
                    }

                    @Override
                    public void cancel() {

                    }

                })
                .build()
        );
    }

    // 生成支付订单
    private void saveOrder(Long resourceId) {
        // Asks for a payment order for the submitted donation with resource type 101, the same
        // value passed as pay_type to the payment screen.
        showDialogCustom(1001);
        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("resourceType", 101);
        payParams.put("resourceId", resourceId);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, payParams, this);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);

        // Removes the progress dialog opened by either request before branching.
        removeDialogCustom();
        switch (taskType){
            case TaskOrMethod_DonationListSubmitDonation:
                if (result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    //未缴纳时生成订单
                    if (response.optInt("payStatus") == 0) {
                        // A payStatus of 0, which optInt also returns when the field is absent,
                        // means payment is still due, so an order is created; any other value ends
                        // with the finish dialog.
                        saveOrder(response.optLong("resourceId"));
                    } else {
                        showFinishDialog();
                    }
                }
                break;
            case TaskOrMethod_SaveNewOrders:
                break;
            default:
                // Other task types return here and skip the payment step below.
                return;
        }


        // 订单生成后跳转支付
        if(result instanceof JSONObject && ((JSONObject) result).has("item")){
            // This step runs after both handled replies, but only a reply with an "item" object
            // gets here. Its payTools string picks the pay intent and is also passed on as
            // pay_show.
            JSONObject mJSONObject = ((JSONObject) result).optJSONObject("item");

            Intent intent = Utils.getPayIntent(AlumnusDonationApplyActivity.this,((JSONObject) result).optString("payTools"));
            intent.putExtra("orderNum", mJSONObject.optString("orderNum"));
            intent.putExtra("isTybs", false);
            intent.putExtra("pay_show", ((JSONObject) result).optString("payTools"));
            intent.putExtra("name", mJSONObject.optString("description"));
            intent.putExtra("money", mJSONObject.optDouble("money"));
            intent.putExtra("pay_type", 101);
            startActivity(intent);
        }
    }

    // 操作完成提示框
    private void showFinishDialog(){
        DialogUtils.show(new DialogEntity.Builder(this)
                .message("操作成功")
                .outSideCancelable(false)
                .confirmOnly(true)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        ( (PlatformApp)getApplication()).removeActivityByName(AlumnusDonationDetailActivity.class.getName());
                        ( (PlatformApp)getApplication()).removeActivityByName(AlumnusContributeListActivity.class.getName());
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }

                }).build()
        );
    }
}
