/*
 * Builds a list of checkable fee rows from a JSON description and tracks which fees are selected,
 * mapping each fee id to its amount. setData clears the previous selection and rows, creates one
 * row per fee in the "moreCost" array and pre-selects fees whose ids appear in "costItems". Each
 * row carries its fee id as its view id. The OnItemClick attached to a row finds that row by id
 * and toggles both its check drawable and its entry in mSelectMap, which callers read through
 * getSelectMap.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多选费用 组件
 */
public class MultiFeesView extends FrameLayout {

    /**
     * Keys are fee ids and values are fee amounts; getSelectMap returns this same instance, so
     * callers see later toggles.
     */
    HashMap<Integer, Double> mSelectMap = new HashMap<>();
    ViewGroup mGroupView;

    public MultiFeesView(Context context) {
        super(context);
    }

    public MultiFeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFeesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    private void initView(Context context)
    {
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_mutil_select, this);
    }

    // 设置数据
    public void setData(Context context, JSONObject data)
    {
        this.removeAllViews(); // 移除全部控件

        if (mSelectMap != null)
            mSelectMap.clear();

        if (data == null)
            return;

        initView(context);

        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(data.optString("moreCostTitle")); // 设置名称

        ((LinearLayout)mGroupView.findViewById(R.id.group_select)).removeAllViews(); // 先移除所有的视图

        JSONArray list = null;
        // moreCost is parsed from its text form, whether it is stored as a string or as an array;
        // malformed text leaves list null, and the view then shows only the title.
        if (data.has("moreCost")) {

            try {
                list = new JSONArray(data.optString("moreCost"));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (list == null || list.length() == 0) // 如果 多选为 null
            return;

        // 获取默认选中的费用列表
        String costItems = data.optString("costItems");
        String[] costItemsList = null;
        // With a comma the ids are split, so "3,7" selects fees 3 and 7; without one, the whole
        // string is compared as a single id in the else branch below.
        if (!Utils.isTextEmpty(costItems) && costItems.contains(",")) {
            costItemsList = costItems.split(",");
        }

        for (int i = 0; i < list.length(); i++) {
            // 创建费用项
            JSONObject obj = list.optJSONObject(i);
            if (obj == null)
                continue;

            ViewGroup group = (ViewGroup) View.inflate(context, R.layout.itemcell_multi_select, null);
            // Fees without an id all get view id 0, and a click on any of them toggles only the
            // first such row.
            group.setId(obj.optInt("id", 0)); // 设置id（判断使用）
            group.setOnClickListener(new OnItemClick(obj));
            ((TextView)group.findViewById(R.id.tv_item_name)).setText(obj.optString("key") + " \t¥" + new DecimalFormat("0.00").format(obj.optDouble("value")));
            ((LinearLayout)mGroupView.findViewById(R.id.group_select)).addView(group);

            // 默认选中
            if (costItemsList != null && costItemsList.length > 0) { // 如果费用不为null
                for (int j = 0; j < costItemsList.length; j++) { // 把费用表每一项进行扫描
                    // 添加到map，并改变背景
                    if (obj.optString("id").equalsIgnoreCase(costItemsList[j])) { // 如果此时的费用元素id和遍历到的费用表一样
                        // Matching compares the id as text, ignoring case, against each listed
                        // entry; the stored key is the numeric id.
                        mSelectMap.put(obj.optInt("id", 0), obj.optDouble("value")); // 默认选中这个id，并把对应金额存入Map
                        group.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes); // 改选中 布局
                    }
                }
            }else{
                if(!Utils.isTextEmpty(costItems) && obj.optString("id").equalsIgnoreCase(costItems)){
                    mSelectMap.put(obj.optInt("id", 0), obj.optDouble("value"));
                    group.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes); // 改选中 布局
                }
            }
        }
    }

    // 选中的费用
    public HashMap<Integer, Double> getSelectMap(){
        return mSelectMap;
    }

    class OnItemClick implements OnClickListener {

        JSONObject mObj;

        public OnItemClick(JSONObject obj)
        {
            mObj = obj; // 当前 点击的 费用对象
        }

        @Override
        public void onClick(View view) {

            // Ignores clicks that arrive before setData has inflated the layout.
            if (mGroupView == null)
                return;

            ViewGroup mViewGroup;

            for (int i = 0; i < ((LinearLayout)mGroupView.findViewById(R.id.group_select)).getChildCount(); i++) { // 获取 该线性布局的 组件数
                mViewGroup = (ViewGroup) ((LinearLayout)mGroupView.findViewById(R.id.group_select)).getChildAt(i); // 根据循环获取到的每一项

                // Rows are found by view id, so only the first row whose id equals this fee's id
                // is toggled, and the loop then stops.
                if (mObj.optInt("id", 0) == mViewGroup.getId()) { // 如果选中 id 和当前 id 一样，则切换选中状态
                    // A selected fee is removed and its check cleared; otherwise its amount is
                    // stored and the check set.
                    if (mSelectMap.containsKey(mViewGroup.getId())) { // 如果已选中则删除
                        mSelectMap.remove(mViewGroup.getId());
                        mViewGroup.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_nor);
                    }else{
                        mSelectMap.put(mObj.optInt("id", 0), mObj.optDouble("value"));
                        mViewGroup.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
                    }
                    return;
                }
            }
        }
    }

}
