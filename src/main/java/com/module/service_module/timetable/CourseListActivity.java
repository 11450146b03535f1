/*
 * Shows one week of the course timetable. onCreate reads the term length and today's week number
 * from the shared setting config, then requests that week's courses, and taskFinished fills five
 * day columns from the response. The week label at the top opens a popup list of all term weeks,
 * built on first use; choosing a week calls getWeekData, which records the choice and sends a new
 * request. mCurrentWeek (today's week) and mCurrentSelectedWeek (the week on screen) are shared by
 * the title, the popup rows and the request. Each request is preceded by showDialogCustom, and
 * taskFinished removes that loading dialog.
 */
package com.module.service_module.timetable;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

// 课程表
public class CourseListActivity extends NavbarActivity{

    /**
     * Created on the first showPopup call and reused afterwards, so the week list and its
     * listeners are built only once.
     */
    PopupWindow mPopupWindow;
    View mPopupView;
    ContentAdapter mAdapter;

    ListView mListView;

    /**
     * Today's 1-based week within the term; in the popup list this row gets the current-week
     * suffix.
     */
    int mCurrentWeek = 1; // 当前是第几周
    /**
     * Week whose courses are on screen or were last requested; its popup row is highlighted.
     */
    int mCurrentSelectedWeek = 1; // 当前选择的是第几周

    /**
     * Row count of the week popup and upper bound for mCurrentWeek; overwritten from config, where
     * a missing key gives 0.
     */
    int mXqSum = 21; // 一个学期有几周

    @Override
    protected void onCreate(Bundle savedInstanceState) {  // 初始化的方法
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_courselist);   // 设置布局

        getNavibar().findViewById(R.id.group_kcb).setVisibility(View.VISIBLE);

        JSONObject obj = DataLoader.getInstance().getSettingConfig();

        if (obj != null) { // 存在配置信息时，读取学期相关配置
            // School code "3" reads the z_-prefixed keys; "2" and every other code read the plain
            // keys, so those two branches are identical.
            String type = DataLoader.getInstance().getUsetInfoKey("xxdm");  // 根据学校代码，选取不同的配置键
            String key_xqsum;
            String key_start_time;
            String key_xn;
            String key_xq;

            if (type.equalsIgnoreCase("2")) {
                key_xqsum = "xqsum";
                key_start_time = "start_time";
                key_xn = "xn";
                key_xq = "xq";
            } else if (type.equalsIgnoreCase("3")) {
                key_xqsum = "z_xqsum";
                key_start_time = "z_start_time";
                key_xn = "z_xn";
                key_xq = "z_xq";
            } else {                                    // 其他学校代码使用默认键
                key_xqsum = "xqsum";
                key_start_time = "start_time";
                key_xn = "xn";
                key_xq = "xq";
            }

            // optInt yields 0 when the key is absent, which makes the clamp below set mCurrentWeek
            // to 0 before it is reset to 1.
            mXqSum = obj.optInt(key_xqsum); // 一个学期有几周

            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                // Example: the term starts on a Monday and today is the Wednesday of the following
                // week, so one Sunday lies in between and getDays returns 2. A missing start date
                // gives an empty string, which getDays turns into 1.
                mCurrentWeek = getDays(obj.optString(key_start_time), format.format(new Date())); // 当前是第几周

                // Clamping keeps today's week inside the popup list range once the term is over.
                if (mCurrentWeek > mXqSum) // 当前第几周大于一个学期有几周
                    mCurrentWeek = mXqSum; // 直接让当前是第几周为学期周数

            } catch (Exception e) {
                e.printStackTrace();
            }

            setBottomXnXq(obj.optString(key_xn), obj.optString(key_xq)); // 学年学期信息
        }

        // Catches the 0 left by the clamp when the config has no term length, so the title and the
        // request never use week 0.
        if (mCurrentWeek == 0) // 周数为0时按第一周处理
            mCurrentWeek = 1;

        setTitleWeek(mCurrentWeek); // 设置顶部获取数据的周

        // taskFinished removes this dialog when the request answers.
        showDialogCustom(1001); // 显示加载框

        // getWeekData also sets mCurrentSelectedWeek, so the popup highlights the same week that
        // is loaded here.
        getWeekData(mCurrentWeek); // 网络获取这周的课程信息
    }

    // 顶部标题,显示第几周
    private void setTitleWeek(int week) {
        ((TextView) findViewById(R.id.textview_kcbweektop)).setText(
                String.format(getResources().getString(R.string.kcb_djz), "" + week)
        );
    }

    // 设置 学年学期 信息
    private void setBottomXnXq(String xn, String xq) {
        String xqs = "";

        // Any value other than "1", including the empty string from a missing key, shows the
        // second-term label.
        if (xq.equalsIgnoreCase("1"))
            xqs = getResources().getString(R.string.kcb_xq1);
        else
            xqs = getResources().getString(R.string.kcb_xq2);

        ((TextView) findViewById(R.id.textview_xnxq)).setText(
                String.format(getResources().getString(R.string.kcb_xnxq), xn, xqs)
        );
    }

    //获取 第几周课程的数据
    private void getWeekData(int week) { // 网络获取课程信息
        // Stored before the request is sent, so the popup highlight follows the user's choice even
        // while the response is pending.
        mCurrentSelectedWeek = week; // 记录选择的周
        setTitleWeek(mCurrentSelectedWeek); // 设置显示选择的周

        HashMap<String, Object> params = new HashMap<String, Object>();
        // "qsz" carries the 1-based week number; the answer arrives later in taskFinished, with
        // this activity as the callback.
        params.put("qsz", week); // 查询的周
        // 结果在 taskFinished 中处理
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CourseListCourse, params, this);
    }

    /**
     * Click handler for the week label; the clicked view becomes the popup's anchor.
     */
    public void onKcbWeekClick(View view) { // 触发PopWindow
        showPopup(view);
    }

    // PopWindow 显示的内容
    private void showPopup(View view) { // 弹出窗口的函数
        // The adapter, item listener and window are built once; later calls only show the existing
        // window again.
        if (mPopupWindow == null) { // 第一次点击时
            mPopupView = View.inflate(this, R.layout.popupwin_kcbweek, null); // 导入布局

            mListView = (ListView) mPopupView.findViewById(R.id.listview);

            // 周列表，每一项对应一周
            mListView.setAdapter(mAdapter = new ContentAdapter() {
                @Override
                public int getCount() {
                    // One row per term week, so the list length follows mXqSum as read in
                    // onCreate.
                    return mXqSum; /*学期周数*/
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are recycled, so both branches below set the colors and text,
                    // overwriting whatever a reused row showed before.
                    if (convertView == null) {
                        convertView = View.inflate(CourseListActivity.this, R.layout.listcell_kcbweek, null);   // 导入布局
                        // -1 is MATCH_PARENT width; each row is 50dp high.
                        convertView.setLayoutParams(new AbsListView.LayoutParams(-1, Utils.dipToPixels(CourseListActivity.this, 50)));
                    }
                    // 设置listview 中字体颜色 和背景颜色

                    if (position+1 == mCurrentSelectedWeek) { // position+1就是第几周，即已选周
                        // Position 0 is week 1, so selected week 3 is highlighted at position 2.
                        convertView.setBackgroundColor(Color.parseColor("#de504f")); // 已选周背景颜色为红色
                        ((TextView)convertView.findViewById(R.id.textview_week)).setTextColor(Color.WHITE);
                    } else { // 未选中的周
                        convertView.setBackgroundColor(0); // 没有背景颜色
                        ((TextView)convertView.findViewById(R.id.textview_week)).setTextColor(Color.parseColor("#4c4c4c")); // 字体文字颜色为深灰
                    }

                    // Today's week gets the current-week suffix; this row may differ from the
                    // highlighted selected week.
                    if (position + 1 == mCurrentWeek) { // 当前周
                        ((TextView)convertView.findViewById(R.id.textview_week)).setText(
                                String.format(getResources().getString(R.string.kcb_djz), "" + (position + 1))
                                        + getResources().getString(R.string.kcb_bz)
                        ); // 当前周追加本周字样
                    } else {
                        ((TextView)convertView.findViewById(R.id.textview_week)).setText(
                                String.format(getResources().getString(R.string.kcb_djz), "" + (position + 1))
                        );
                    }
                    return convertView;
                }
            });

            // 点击周列表项后的监听器
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissing first fires the dismiss listener, which restores the collapsed
                    // arrow before the new request starts.
                    mPopupWindow.dismiss(); // 关闭弹出窗口
                    // getWeekData shows no dialog itself, so it is shown here; taskFinished
                    // removes it.
                    showDialogCustom(1001); // 显示加载Dialog
                    // 加载选中周课程
                    getWeekData(position+1); // 注意数值从0开始
                }
            });

            // 创建新的弹出窗口
            mPopupWindow = new PopupWindow(mPopupView, Utils.dipToPixels(this, 150), Utils.dipToPixels(this, 300));

            mPopupWindow.setFocusable(true); //设置PopupWindow可获得焦点
            mPopupWindow.setOutsideTouchable(true); //设置点击PopupWindow外部可关闭
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.period_box));  // 设置PopupWindow的背景

            // PopupWindow关闭后的监听器
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, whether by item click or by touching outside, ends here, so
                    // the arrow returns to the collapsed state.
                    findViewById(R.id.view_arrow).setBackgroundResource(R.drawable.arrow_pack_up2); //收起箭头
                }
            });
        }

       /*
       showAsDropDown：使PopupWindow显示在指定View的下方，后面两个参数都是相对偏移的距离
       单位是px，负数是向上，向左偏移，正数是向下，向右偏移
        */
        mPopupWindow.showAsDropDown(view, -Utils.dipToPixels(this, 50), -Utils.dipToPixels(this, 14)); // 设置PopupWindow显示的位置
        mPopupWindow.update(); //刷新状态

        // Expanded arrow while the popup is open; onDismiss switches it back.
        findViewById(R.id.view_arrow).setBackgroundResource(R.drawable.arrow_unfold2);  // 展开箭头

        // Rebinds the rows so the highlight matches the week chosen on the previous opening.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged(); // 刷新列表
    }

    // 计算从开始日期到结束日期是第几周（按经过的周日计数）
    public static int getDays(String startdate ,  String enddate )
    {

        // Counts the Sundays from startdate to enddate, both included, and adds 1, so each new
        // week begins on a Sunday. Example: start on a Monday and end on the next Saturday gives
        // no Sunday, so week 1; ending on the Sunday after gives week 2. A start date that is
        // itself a Sunday already counts, giving week 2 on the first day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar startday = Calendar.getInstance();//开始日期
        Calendar endday = Calendar.getInstance();//结束日期

        Date date1 = null;
        Date date2 = null;

        // A parse failure leaves that date null, and the method then falls through to the week-1
        // result below.
        try {
            date1 = sdf.parse(startdate);//定义开始日期
            date2 = sdf.parse(enddate);//定义结束日期

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date1 != null && date2 != null) {

            startday.setTime(date1);//设置开始日期
            endday.setTime(date2);//设置结束日期

            int sumSunday = 0;

            // When the start is after the end the loop never runs and the result is 1; otherwise
            // it takes one pass per day in the span.
            while (startday.compareTo(endday) <= 0) {  // 逐日遍历到结束日期（含结束日期）

                int week = startday.get(Calendar.DAY_OF_WEEK);//获取时间为周几（周一为2，周日为1）

                if (week == Calendar.SUNDAY) { // 计算周日的数量（从startdate到enddate）
                    sumSunday += 1;
                }

                // Calendar is lenient by default, so a day past the month's end rolls into the
                // next month and year.
                startday.set(Calendar.DAY_OF_MONTH, startday.get(Calendar.DAY_OF_MONTH) + 1);

            }

            return sumSunday + 1;  // 周日数量加1即为第几周

        } else {

            // Unparseable or empty input falls back to week 1.
            return 1;
        }
    }


    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        // Runs first, so the loading dialog disappears for errors, for successes and for responses
        // of an unexpected shape.
        removeDialogCustom();
        if (result != null) {
            // An error clears all five day columns before the message is shown, so no courses from
            // a previously viewed week stay visible.
            if (result instanceof Error) { // 请求出错时清空课程表
                ((CourseListDayView)findViewById(R.id.day_1)).setDayData(this, null);
                ((CourseListDayView)findViewById(R.id.day_2)).setDayData(this, null);
                ((CourseListDayView)findViewById(R.id.day_3)).setDayData(this, null);
                ((CourseListDayView)findViewById(R.id.day_4)).setDayData(this, null);
                ((CourseListDayView)findViewById(R.id.day_5)).setDayData(this, null);
                // Guarded so that a failure while building the toast does not escape the callback.
                try {
                    Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show(); // 错误提示
                } catch (Exception e) {

                }
                return;
            }
            switch (type) {
                case TaskOrMethod_CourseListCourse: {
                    if (result instanceof JSONObject   // 结果是包含 items 的json
                            && ((JSONObject) result).has("items")) {
                        // items maps day keys "1" to "5" to course arrays; a missing day key
                        // passes null to that day view, as in the error case.
                        JSONObject items = ((JSONObject) result).optJSONObject("items"); // 按星期分组的课程

                        // Returning here leaves the previously displayed week on screen.
                        if (items == null) // 内容为空，则返回
                            return;

                        //根据本周课程，显示课程表并填充数据
                        ((CourseListDayView)findViewById(R.id.day_1)).setDayData(this, items.optJSONArray("1"));
                        ((CourseListDayView)findViewById(R.id.day_2)).setDayData(this, items.optJSONArray("2"));
                        ((CourseListDayView)findViewById(R.id.day_3)).setDayData(this, items.optJSONArray("3"));
                        ((CourseListDayView)findViewById(R.id.day_4)).setDayData(this, items.optJSONArray("4"));
                        ((CourseListDayView)findViewById(R.id.day_5)).setDayData(this, items.optJSONArray("5"));
                    }
                } break;
            }
        }
    }
}
