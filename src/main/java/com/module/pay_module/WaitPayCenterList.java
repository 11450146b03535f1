/*
 * Shows the user's payment list or, when started with the isRefund extra, the refund list, in a
 * pull-to-refresh list. A refresh can start on creation, from a pull, or from an EventManager
 * message. It asks DataLoader for one page of up to 1000 items, and taskFinished stores the result
 * in mJSONArray. For the pay list it first reorders the rows by school year and status, then shows
 * or hides an empty-list header. The adapter reads mJSONArray directly and draws each row's status
 * badge, section header and divider line by comparing the row with its neighbours, so the array's
 * order decides the layout. Tapping a row opens a detail screen chosen by the row's fee_type and
 * by refund mode, passing the row's JSON along.
 */
package com.module.pay_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.commonService.CommonServiceActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待缴费
 */
public class WaitPayCenterList extends NavbarActivity {

    private PullToRefreshListView mListview;
    /**
     * Header inflated once and added before the data rows; taskFinished shows its content only
     * when the loaded list is empty.
     */
    private View headView;
    private BaseAdapter mAdapter;
    /**
     * Null until the first result arrives, then replaced as a whole by each result; the adapter
     * and the click handler both index it directly.
     */
    private JSONArray mJSONArray;
    /**
     * Set once in onCreate and never changed; it picks the title, the request task, the badge
     * texts and the click targets.
     */
    private boolean isRefund = false; //是否退款

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pay_list);
        headView = LayoutInflater.from(this).inflate(
                R.layout.wait_pay_empty_list, null);
        // A missing extra reads as false, so the screen defaults to the pay list.
        if (getIntent().getBooleanExtra("isRefund", false)) {
            isRefund = true;
        }
        if (isRefund) {
            titleText(R.string.pay_homepage_my_refund);
        } else {
            titleText(R.string.pay_my_pay_list_title);
        }
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() { //指定全局EventHandler
            @Override
            public void handleMessage(Message msg) {
                // The refresh starts here goes through the same OnRefreshListener as a manual
                // pull, so it reloads the list the same way.
                if (msg.what == 28) { //收到刷新列表的消息
                    mListview.startRefresh();
                }
            }
        });
        initView();
        initData();
    }


    private void initView() {
        mListview = (PullToRefreshListView) findViewById(R.id.pay_listView);
        mListview.addHeaderView(headView);
        mListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 with a page size of 1000 fetches the whole list in one request; no later
                // pages are requested anywhere here.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("pageSize", 1000);
                params.put("pageNo", 1);
                if (isRefund) {
                    // Passing this activity as the listener is what routes the result into
                    // taskFinished below.
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetWaitPayRefundList, params, WaitPayCenterList.this);
                } else {
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetWaitPayList, params, WaitPayCenterList.this);
                }
            }
        });
        mAdapter = new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                // Returns null; the click handler reads rows from mJSONArray itself instead of
                // going through getItem.
                return null;
            }

            @Override
            public int getCount() {
                return mJSONArray == null ? 0 : mJSONArray.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(WaitPayCenterList.this)
                            .inflate(R.layout.paylist_child_layout, null);
                JSONObject mJSONObject, mJSONObjectTemp = null;

                // mJSONObjectTemp is the row above this one and is used for the section header
                // decision. It stays null at position 0, which is why the header check further
                // down is guarded by position != 0.
                if (position == 0) {
                } else {
                    mJSONObjectTemp = mJSONArray.optJSONObject(position - 1);
                }
                mJSONObject = mJSONArray.optJSONObject(position);
                if (mJSONObject == null) return null;
                convertView.findViewById(R.id.line_bottom_long).setVisibility(View.GONE);
                convertView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
                if (!Utils.isTextEmpty(mJSONObject.optString("title"))) {
                    ((TextView) convertView.findViewById(R.id.textview_title)).setText(mJSONObject.optString("title"));
                } else {
                    ((TextView) convertView.findViewById(R.id.textview_title)).setText("");
                }
                // Example: an amount of 1234.5 becomes "1,234.50", and 0.5 becomes "0.50", because
                // the "0" before the point forces one integer digit.
                if (!Utils.isTextEmpty(mJSONObject.optString("amount"))) {
                    ((TextView) convertView.findViewById(R.id.textview_money)).setText(new DecimalFormat("###,###,##0.00").format(mJSONObject.optDouble("amount")));
                } else {
                    ((TextView) convertView.findViewById(R.id.textview_money)).setText("");
                }
                if (!Utils.isTextEmpty(mJSONObject.optString("pay_time"))
                        || !Utils.isTextEmpty(mJSONObject.optString("refund_time"))) {
                    // Either time field being present is enough to enter here; refund mode then
                    // shows refund_time, and pay mode shows pay_time.
                    if (isRefund) {
                        ((TextView) convertView.findViewById(R.id.textview_time)).setText(Utils.getAlmostTimeDay(WaitPayCenterList.this, mJSONObject.optLong("refund_time")));
                    } else {
                        ((TextView) convertView.findViewById(R.id.textview_time)).setText(Utils.getAlmostTimeDay(WaitPayCenterList.this,
                                mJSONObject.optLong("pay_time")));
                    }
                } else {
                    ((TextView) convertView.findViewById(R.id.textview_time)).setText("");
                }

                ImageLoad.displayImage(context, mJSONObject.optString("icon"), ((ImageView) convertView
                        .findViewById(R.id.view_image)), ImageLoad.Type.PayCenter);
                // Status 0 gets a red filled badge and no time line. Statuses 1 and 2 get grey
                // plain text with the time shown. Within each case, is_platform equal to 1 picks a
                // different status text.
                switch (mJSONObject.optInt("status")) {
                    case 0:
                        convertView.findViewById(R.id.textview_scores).setBackgroundResource(R.drawable.shape_pay_red_corners);
                        ((TextView) convertView.findViewById(R.id.textview_scores)).setTextColor(Color.parseColor("#ffffff"));
                        convertView.findViewById(R.id.textview_time).setVisibility(View.GONE);
                        if (isRefund) {
                            if (mJSONObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status1);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status2);
                            }
                            // In refund mode this overrides the text set just above: a row with
                            // overdue "0" and no refund_bank gets the status8 text and loses the
                            // red badge styling.
                            if (mJSONObject.optString("overdue").equals("0") && Utils.isTextEmpty(mJSONObject.optString("refund_bank"))) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status8);
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setTextColor(getResources().getColor(R.color.gainsboro));
                                convertView.findViewById(R.id.textview_scores).setBackgroundResource(0);
                            }
                        } else {
                            if (mJSONObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status9);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status3);
                            }
                        }
                        break;
                    case 1:
                    case 2:
                        ((TextView) convertView.findViewById(R.id.textview_scores)).setTextColor(getResources().getColor(R.color.gainsboro));
                        convertView.findViewById(R.id.textview_scores).setBackgroundResource(0);
                        convertView.findViewById(R.id.textview_time).setVisibility(View.VISIBLE);
                        if (isRefund) {
                            if (mJSONObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status4);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status5);
                            }
                        } else {
                            if (mJSONObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status6);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status7);
                            }
                        }
                        break;
                }

                // The first row always opens a section. For status 0 it uses the fixed "wait
                // handle" title; for status 1 or 2 it uses the school year plus the year suffix.
                // The white spacer stays hidden because nothing sits above it.
                if (position == 0) {
                    switch (mJSONObject.optInt("status")) {
                        case 0:
                            String term = getString(R.string.pay_my_pay_list_wait_handle);
                            convertView.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                            ((TextView) convertView.findViewById(R.id.group_textview)).setText(term);
                            convertView.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                            break;
                        case 1:
                        case 2:
                            convertView.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                            ((TextView) convertView.findViewById(R.id.group_textview)).setText(mJSONObject.optString("school_year") + getString(R.string.pay_my_pay_list_year));
                            convertView.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                            break;
                    }
                }
                if (position != 0) {
                    // && binds tighter than ||, so this reads as (year differs from the row above
                    // AND status is 1) OR (status is 1 AND the row above has status 0). Example:
                    // above {2023, status 0}, this {2023, status 1} gives a new header "2023" plus
                    // suffix, with the spacer. A status 2 row never opens a header after position
                    // 0.
                    if (!mJSONObject.optString("school_year").equals(mJSONObjectTemp.optString("school_year")) && mJSONObject.optInt("status") == 1 || mJSONObject.optInt("status") == 1 && mJSONObjectTemp.optInt("status") == 0) {
                        convertView.findViewById(R.id.framelayout_white).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                        String term = getString(R.string.pay_my_pay_list_year);
                        ((TextView) convertView.findViewById(R.id.group_textview)).setText(mJSONObject.optString("school_year") + term);
                    } else {//gone
                        convertView.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                        convertView.findViewById(R.id.grow_layout).setVisibility(View.GONE);
                    }
                }
                // The last row never gets the long divider. Otherwise the long line replaces the
                // short one when the next row changes year or status, except when this row is
                // status 0 and the next is not status 1. Example: this status 0, next status 2
                // keeps the short line; this status 1 (2022), next status 1 (2023) gets the long
                // line.
                if (position != mJSONArray.length() - 1) {
                    if (!mJSONObject.optString("school_year").equals(mJSONArray.optJSONObject(position + 1)
                                    .optString("school_year")) || mJSONObject.optInt("status") != mJSONArray.optJSONObject(position + 1)
                                    .optInt("status")
                            ) {
                        if (mJSONObject.optInt("status") != 0 || mJSONArray.optJSONObject(position + 1)
                                .optInt("status") == 1) {
                            convertView.findViewById(R.id.line_bottom_long).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                        }
                    }
                }

                return convertView;
            }
        };
        mListview.setAdapter(mAdapter);
        // Starts the first load right away, which fires the OnRefreshListener set above.
        mListview.startRefresh();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() { //item点击
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position counts two list rows ahead of the first data row, so i - 2
                // indexes mJSONArray. optJSONObject returns null for a negative or past-the-end
                // index, which is how taps on those leading rows are ignored.
                if (mJSONArray.optJSONObject(i - 2) == null) return; //头部的点击
                String fee_type = mJSONArray.optJSONObject(i - 2).optString("fee_type");
                String json = mJSONArray.optJSONObject(i - 2).toString();//item的json数据
                // Rows are routed by their fee_type string. Every branch passes the row's full
                // JSON, except the pay-mode hsej_05 and hsej_06 branches, which pass only
                // platform_id.
                if (fee_type.equals("01")) {//学费缴纳
                    Intent intent;
                    // In refund mode the "01" and "06" branches open GetMoney without the isRefund
                    // extra, unlike the fallback branch at the end.
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, XueFeiDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else if (fee_type.equals("06")) {//水费缴纳
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, WaterCostDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else if (fee_type.equals("hsej_01")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "1");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_02")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_03")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    // Unlike its neighbouring branches, hsej_03 forwards platform_id as dealNumber
                    // only when the row's is_platform is 1.
                    if (mJSONArray.optJSONObject(i - 2).optInt("is_platform", 0) == 1)
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_04")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (fee_type.equals("hsej_05")) {
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", json);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    } else {
                        intent = new Intent(WaitPayCenterList.this, CommonServiceActivity.class);
                        intent.putExtra("platform_id", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (fee_type.equals("hsej_06")) {
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", json);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    } else {
                        // The fixed resourceType and typeNum values are passed on unchanged to the
                        // receiving screen together with platform_id.
                        intent = new Intent(WaitPayCenterList.this, UniOfficesActivity.class);
                        intent.putExtra("platform_id", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                        intent.putExtra("resourceType", 19);//机构列表类型
                        intent.putExtra("typeNum", DefineHandler.QAType_TYBS);//标题栏类型
                    }
                    startActivity(intent);
                } else if (fee_type.equals("hsej_07")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) intent.putExtra("isRefund", isRefund);
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    startActivity(intent);
                } else {
                    // Fallback for any other fee_type, including an empty one: it passes no
                    // is_platform extra and always uses pay_show "2".
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class); //退款详情
                        intent.putExtra("isRefund", isRefund);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(i - 2).optString("platform_id"));
                    startActivity(intent);
                }
            }
        });
    }

    //排序：逾期排在最上面
    private JSONArray sortDueJsonArray(JSONArray jsonArray) {
        JSONArray overdueArr = new JSONArray();//逾期数组
        JSONArray noOverdueArr = new JSONArray();//不逾期数组
        JSONArray tempArr = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 0 && jsonArray.optJSONObject(i).optString("overdue").equals("0")) {
                overdueArr.put(jsonArray.optJSONObject(i));
            } else {
                noOverdueArr.put(jsonArray.optJSONObject(i));
            }
        }
        for (int i = 0; i < noOverdueArr.length(); i++) {
            tempArr.put(noOverdueArr.optJSONObject(i));
        }
        for (int i = 0; i < overdueArr.length(); i++) {
            tempArr.put(overdueArr.optJSONObject(i));
        }
        return tempArr;

    }

    //排序：按学年分组，组内逾期>已缴费>未逾期
    private JSONArray sortJsonArray(JSONArray jsonArray) {
        JSONArray tempJsonArr = new JSONArray();
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (!map.containsKey(jsonArray.optJSONObject(i).optString("school_year"))) {
                map.put(jsonArray.optJSONObject(i).optString("school_year"), jsonArray.optJSONObject(i).optString("school_year"));
                tempJsonArr.put(jsonArray.optJSONObject(i));//把当前的加到数组中去
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString("overdue").equals("1")) {//学年一致
                        tempJsonArr.put(jsonArray.optJSONObject(j));
                    }
                }
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optInt("status") != 0) {//学年一致
                        tempJsonArr.put(jsonArray.optJSONObject(j));
                    }
                }
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optInt("status") == 0 && !jsonArray.optJSONObject(j).optString("overdue").equals("1")) {//学年一致
                        tempJsonArr.put(jsonArray.optJSONObject(j));
                    }
                }
            }
            // Each row lands in exactly one pass for its year, so once the output holds as many
            // rows as the input, the remaining indices can only be years already seen and the loop
            // stops early.
            if (tempJsonArr.length() == jsonArray.length()) return tempJsonArr;
        }
        return tempJsonArr;
    }

    //排序：逾期>待处理>已缴费的排序
    private JSONArray sortStatusJsonArray(JSONArray jsonArray) {
        JSONArray tempJsonArr = new JSONArray();
        if (isRefund) {//退款页面
            for (int j = 0; j < jsonArray.length(); j++) {//逾期   不是已缴费
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString
                        ("overdue").equals("1")) {
                    tempJsonArr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//待退款
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString
                        ("overdue").equals("0") && !Utils.isTextEmpty(jsonArray.optJSONObject(j).optString("refund_bank"))) {
                    tempJsonArr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//已退款
                if (jsonArray.optJSONObject(j).optInt("status") == 1 || jsonArray.optJSONObject(j)
                        .optInt("status") == 0 && jsonArray.optJSONObject(j).optString("overdue").equals("0") &&
                        Utils.isTextEmpty(jsonArray.optJSONObject(j).optString("refund_bank"))) {//正常退款和没有申请退款
                    tempJsonArr.put(jsonArray.optJSONObject(j));
                }
            }
        } else {
            // In payment mode three bands: overdue open rows, open rows not overdue, then the
            // finished ones (status 1 or 2).
            for (int j = 0; j < jsonArray.length(); j++) {//逾期   不是已缴费
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString
                        ("overdue").equals("1")) {
                    tempJsonArr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//待处理
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && !jsonArray.optJSONObject(j).optString
                        ("overdue").equals("1")) {
                    tempJsonArr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//已缴费
                // Any status other than 0 lands here, including values other than 1 and 2. With
                // the two earlier passes splitting status 0 by overdue, every row is placed
                // exactly once and the output has the input's length.
                if (jsonArray.optJSONObject(j).optInt("status") != 0) {
                    tempJsonArr.put(jsonArray.optJSONObject(j));
                }
            }
        }
        return tempJsonArr;
    }

    private JSONArray sortJSONArrOverTime(JSONArray jsonArray) {//已缴费在前，未缴费且不逾期在后
        JSONArray tempJSONArr = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 1) {
                tempJSONArr.put(jsonArray.optJSONObject(i));//已缴费
            }
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 0 && jsonArray.optJSONObject(i).optString("overdue").equals("0")) {
                tempJSONArr.put(jsonArray.optJSONObject(i));//未缴费且不逾期
            }
        }
        return tempJSONArr;
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            case TaskOrMethod_GetWaitPayList:
                if (result instanceof JSONObject && ((JSONObject) result).has("items"))
                    mJSONArray = ((JSONObject) result).optJSONArray("items");
                if (mJSONArray == null) mJSONArray = new JSONArray();


                // The order matters: sortJsonArray first groups by year, then sortStatusJsonArray
                // splits the grouped rows into status bands. The status-0 rows therefore come
                // first, which is what the position-0 "wait handle" header and the status 0 to
                // status 1 header rule in getView rely on.
                mJSONArray = sortJsonArray(mJSONArray);
                mJSONArray = sortStatusJsonArray(mJSONArray);
                System.out.println("tang" + mJSONArray.toString());

                // The adapter is refreshed before the header is changed; getCount reads
                // mJSONArray, so the new rows show on the next layout pass.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                if (mJSONArray.length() == 0) {
                    // With no rows, head_view and every direct child of the header are made
                    // visible; with rows, all of them are hidden, so the header takes no visible
                    // space.
                    headView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        View view = ((ViewGroup) headView).getChildAt(i);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    headView.findViewById(R.id.head_view).setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        View view = ((ViewGroup) headView).getChildAt(i);
                        view.setVisibility(View.GONE);
                    }
                }
                // Ends the refresh state that startRefresh or a pull began; without it the list
                // stays in its refreshing state.
                mListview.complete();
                break;
            case TaskOrMethod_GetWaitPayRefundList:
                // The refund list is not reordered, so getView's header and divider rules work on
                // the rows in the order the server sent them.
                if (result instanceof JSONObject && ((JSONObject) result).has("items")) {
                    mJSONArray = ((JSONObject) result).optJSONArray("items");
                }
                if (mJSONArray == null) mJSONArray = new JSONArray();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                if (mJSONArray.length() == 0) {
                    headView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        View view = ((ViewGroup) headView).getChildAt(i);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    headView.findViewById(R.id.head_view).setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        View view = ((ViewGroup) headView).getChildAt(i);
                        view.setVisibility(View.GONE);
                    }
                }
                mListview.complete();
                break;
            default:
                break;
        }
    }

    private void initData() {

    }
}
