/*
 * Lists the user's group-buying voucher orders in a pull-to-refresh list, twenty per page, and
 * offers an action for each status: pay, show the voucher code, or write an evaluation. A refresh
 * can start on resume, on a broadcast, when the evaluation screen returns OK, or when a countdown
 * ends. Each request goes through DataLoader and comes back in taskFinished, which fills
 * mDataList, shows or hides the empty-state header and redraws the adapter. Paying takes two
 * steps: the row button stores payPosition and payTools and asks the server whether the order
 * exists, and only that reply opens the payment screen.
 */
package com.module.store_module.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类描述：团购直接都是 团购劵 直接消费。
 */
public class MyCarDollar extends ListViewPullActivity {

    /**
     * Holds every loaded row. It is null until the first list reply arrives, so the adapter and
     * the pay reply read it through null-tolerant opt calls.
     */
    private JSONArray mDataList;// 数据列表
    private DynamicReceiver dynamicReceiver;//广播
    /**
     * Holds the pay methods passed to the payment screen. It is overwritten by the top-level value
     * of each list reply and by the row's own value when its pay button is pressed.
     */
    private String payTools;
    /**
     * Index in mDataList of the row whose pay button was pressed last. It is read when the
     * existence check replies, so the list must not change order in between.
     */
    private int payPosition;
    /**
     * Milliseconds left before a forced refresh. Each OnRefreshListener call resets it, and the
     * timer thread lowers it.
     */
    private long Minute15;//定义倒计时时间
    private Timer timer;
    /**
     * When true, the next list reply starts the countdown. It is set in onCreate and again after
     * the countdown ends, so only one timer schedule runs at a time.
     */
    private boolean isFirstTimeRefresh;
    /**
     * Empty-state view added as a list header. taskFinished shows it only when there are no rows.
     */
    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.mycardollar);
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        dynamicReceiver = new DynamicReceiver(); // 广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zhuochuang.hsej.phaset.deals");// 团购
        registerReceiver(dynamicReceiver, intentFilter);
        isFirstTimeRefresh = true;

        // Gives EventManager a handler that only runs the default handling, and keeps it in
        // mHandler.
        EventManager.getInstance().setHandlerListenner(
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                }
        );
    }

    /**
     * Created on the main thread, so messages sent from the timer thread run here, where touching
     * the list view is allowed.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Re-arms the countdown so that the reply to the refresh below starts a fresh timer.
            isFirstTimeRefresh = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            mListView.startRefresh();
        };
    };

    /**
     * 开启定时器
     */
    public void timerHolder(){

        // Reuses an existing Timer if one is still held; a cancelled Timer is always set to null
        // first, so it is never rescheduled.
        if (timer == null) {
            timer = new Timer();
        }
        // Ticks every 1000 ms with no delay. Starting from 900000 it reaches zero after 900 ticks,
        // about fifteen minutes, and then posts to handler, which cancels this timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread.
                Minute15 = Minute15-1000;
                if (Minute15 <= 0) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page one, including the first show after onCreate.
        mListView.startRefresh();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and clears pending messages so that no late tick triggers a refresh
        // after the screen is gone.
        unregisterReceiver(dynamicReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void getHeaderView() {
        // The empty-state layout is used as a header so it scrolls with the list. It starts
        // visible, and taskFinished hides it once rows arrive.
        headView= LayoutInflater.from(this).inflate(R.layout.store_order_empty_list, null);
        headView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        mListView.addHeaderView(headView);
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                // Recycled rows keep the text, visibility and listener of their last use. That is
                // why every status branch below sets all three again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MyCarDollar.this).inflate(R.layout.item_cars_dollar_list, null);
                }
                // Each field reads mDataList at this position. The status switch below decides the
                // label, its colour and whether the action button is shown.
                ImageLoad.displayImage(MyCarDollar.this.context, mDataList.optJSONObject(position).optString("image"), (ImageView)convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                ((TextView)convertView.findViewById(R.id.titleName)).setText(mDataList.optJSONObject(position).optString("name"));
                ((TextView)convertView.findViewById(R.id.number)).setText(String.format(getString(R.string.goods_number),mDataList.optJSONObject(position).optInt("number")+""));
                ((TextView)convertView.findViewById(R.id.allPrice)).setText(String.format(getString(R.string.account_money),new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(mDataList.optJSONObject(position).optDouble("money"))));
                ((TextView)convertView.findViewById(R.id.validityTimeFor)).setText(String.format(getString(R.string.validity),Utils.getAlmostTimeDay(MyCarDollar.this,mDataList.optJSONObject(position).optLong("expireTime"))));
                switch (mDataList.optJSONObject(position).optInt("status")) {//1:待付款  2：待消费 3：已消费 4：已过期 5：已评价
                    case 1:
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_waiting_pay));
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.color_main_tone));
                        // Pay button: its click starts the existence check, and its result is
                        // handled under TaskOrMethod_GroupBuyingOrderIsExist in taskFinished.
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.submit_evaluation)).setText(getString(R.string.pay_rightnow));
                        convertView.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // payPosition is stored before the request because the reply does
                                // not identify the row.
                                payPosition = position;
                                showDialogCustom(1001);
                                // The row's payTools replaces the list-level value; an empty value
                                // makes the reply show a toast instead of opening payment.
                                payTools = mDataList.optJSONObject(position).optString("payTools");
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("id", mDataList.optJSONObject(position).optString("id"));
                                params.put("orderNum", mDataList.optJSONObject(position).optString("orderNum"));
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, params, MyCarDollar.this);
                            }
                        });
                        break;
                    case 2:
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_waiting_consume));
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.color_main_tone));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.submit_evaluation)).setText(getString(R.string.check_card));
                        convertView.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The voucher screen receives the order id as a string extra.
                                startActivity(new Intent(MyCarDollar.this, ConsumerCarCodeActivity.class).putExtra("id", mDataList.optJSONObject(position).optString("id")));
                            }
                        });
                        break;
                    case 3:
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_used));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) convertView.findViewById(R.id.submit_evaluation)).setText(getString(R.string.evaluation));
                        convertView.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 10022 makes onActivityResult refresh the list after
                                // a successful evaluation, so the row can move to the evaluated
                                // status.
                                startActivityForResult(new Intent(MyCarDollar.this, GroupBuyPublishEvaluationActivity.class).putExtra("orderId", mDataList.optJSONObject(position).optLong("id")), 10022);
                            }
                        });
                        break;
                    case 4:
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_outof_date));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.GONE);
                        break;
                    case 5:
                        ((TextView) convertView.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) convertView.findViewById(R.id.status)).setText(getString(R.string.status_evaluated));
                        convertView.findViewById(R.id.submit_evaluation).setVisibility(View.GONE);
                        break;
                }
                // The divider is hidden only under the last row; it is set both ways because rows
                // are recycled.
                if(position == mDataList.length()-1){
                    convertView.findViewById(R.id.bottomline).setVisibility(View.GONE);
                }else{
                    convertView.findViewById(R.id.bottomline).setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // Row ids are positions, not order ids.
                return position;
            }

            @Override
            public Object getItem(int position) {
                // Returns null before any data has loaded. An out-of-range position also yields
                // null from optJSONObject, which OnItemClickListener ignores.
                return null != mDataList ? mDataList.optJSONObject(position) : null;
            }

            @Override
            public int getCount() {
                return null != mDataList ? mDataList.length() : 0;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the evaluation screen (10022) returns RESULT_OK.
        if(resultCode == RESULT_OK && resultCode != RESULT_CANCELED && requestCode == 10022){
            if(mListView != null){
                mListView.startRefresh();
            }
        }
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view,
                                    int position, long id) {
        // The click position is shifted back by two before it indexes the data. A shifted position
        // with no row gives a non-JSONObject, so the click is ignored.
        Object entry = mListAdapter.getItem(position - 2);
        if (entry instanceof JSONObject) {
            JSONObject currentObj = (JSONObject) entry;
            if(currentObj != null) {
                Intent intent = new Intent(MyCarDollar.this, CheckOrderInfoActivity.class);
                intent.putExtra("id",  currentObj.optLong("id"));
                startActivity(intent);
            }
        }
    }

    private int mPageNo = 1;
    private boolean mIsReadmore = false;

    @Override
    public void OnRefreshListener() {
        // Pull-to-refresh always restarts at page one and replaces the data instead of appending
        // to it.
        mPageNo = 1;
        mIsReadmore = false;
        // 15 * 60 * 1000 = 900000 ms. Resetting it here restarts the countdown from every refresh,
        // not only from the first.
        Minute15 = 15*60*1000;//定义倒计时时间
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingListOrder, params, MyCarDollar.this);
    }

    @Override
    public void OnRemoreListener() {
        // Loading more asks for the next page; mIsReadmore tells taskFinished to append rather
        // than replace.
        mPageNo++;
        mIsReadmore = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingListOrder, params, MyCarDollar.this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingListOrder:
                if (mListView != null) {
                    // Stops the pull or load-more indicator for every reply, even one that failed.
                    mListView.complete();
                }
                if (result instanceof JSONObject) {
                    // The list reply's top-level pay methods overwrite payTools for later pay
                    // clicks.
                    payTools = ((JSONObject) result).optString("payTools");
                    if (((JSONObject) result).has("items")) {
                        JSONArray tempList = ((JSONObject) result).optJSONArray("items");
                        // A full page has 20 rows. For example, 20 items keeps load-more on and 19
                        // or fewer turns it off, because the server has no next page.
                        if (tempList == null || tempList.length() <= 19) {
                            mListView.setRemoreable(false);
                        } else {
                            mListView.setRemoreable(true);
                        }
                        // Appends when paging and replaces otherwise. The flag is cleared so that
                        // a later reply is not appended by mistake.
                        if (mIsReadmore) {
                            mIsReadmore = false;
                            mDataList = DataLoader.getInstance().joinJSONArray(mDataList, tempList);
                        } else {
                            mDataList = tempList;
                        }
                    } else {
                        mListView.setRemoreable(false);
                    }
                } else {
                    mListView.setRemoreable(false);
                }
                // The empty-state header and each of its children are shown or hidden together
                // whenever the row count is zero or not.
                if(mDataList == null|| mDataList.length() == 0){
                    headView.setVisibility(View.VISIBLE);
                    for(int i = 0;i < ((ViewGroup)headView).getChildCount();i++){
                        View view1 = ((ViewGroup)headView).getChildAt(i);
                        view1.setVisibility(View.VISIBLE);
                    }
                }else{
                    headView.setVisibility(View.GONE);
                    for(int i = 0;i < ((ViewGroup)headView).getChildCount();i++){
                        View view1 = ((ViewGroup)headView).getChildAt(i);
                        view1.setVisibility(View.GONE);
                    }
                }
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                // Starts the countdown only after the first list reply following onCreate or a
                // countdown reset, so ticks do not stack up on refresh.
                if(isFirstTimeRefresh){
                    isFirstTimeRefresh = false;
                    timerHolder();
                }
                break;
            case TaskOrMethod_GroupBuyingOrderIsExist:
                // Closes the progress dialog opened by the pay click, whatever the reply is.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // Opens payment only for a JSONObject reply and a non-empty payTools. The
                    // order fields come from the row stored at payPosition.
                    if(!Utils.isTextEmpty(payTools)){
                        Intent intent_pay = Utils.getPayIntent(MyCarDollar.this,payTools);
                        intent_pay.putExtra("orderNum",mDataList.optJSONObject(payPosition).optString("orderNum"));
                        intent_pay.putExtra("id_groupbuying",mDataList.optJSONObject(payPosition).optString("id"));
                        intent_pay.putExtra("name",mDataList.optJSONObject(payPosition).optString("name"));
                        intent_pay.putExtra("money",mDataList.optJSONObject(payPosition).optDouble("money"));
                        intent_pay.putExtra("pay_show",payTools);
                        intent_pay.putExtra("pay_type", 2);
                        startActivity(intent_pay);
                    }else{
                        Toast.makeText(MyCarDollar.this, getString(R.string.paytool_null), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the list when the deals broadcast registered in onCreate arrives. It runs on the
     * main thread, so startRefresh can be called directly.
     */
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zhuochuang.hsej.phaset.deals")) {
                if (mListView != null) {
                    mListView.startRefresh();
                }
            }
        }
    }
}
