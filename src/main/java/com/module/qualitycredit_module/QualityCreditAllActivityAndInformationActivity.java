/*
 * Shows a pull-to-refresh expandable list of credit groups. Each group is a JSONObject whose items
 * array supplies its child rows. The intent's type extra (default 1) chooses which server task a
 * refresh starts and whether group rows show a summed score. onCreate builds the list with a
 * hidden placeholder header and starts a load immediately. taskFinished stores the result's items
 * in datas, toggles the placeholder, sets a fresh adapter and expands the groups. The inner
 * adapter reads datas from the activity directly, and tapping a child opens the details screen
 * with that child's hdid.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshExpandableListView;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * android 功能模块 :素拓所有学分列表
 */
public class QualityCreditAllActivityAndInformationActivity extends NavbarActivity {

    PullToRefreshExpandableListView expandablelistview;

    ExpandableListAdapter adapter;

    ViewGroup emptyView;
    int type;
    /**
     * Holds the group array from the latest response. It is null until a response carrying items
     * arrives, and it keeps its old value when a response lacks items.
     */
    JSONArray datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_infomation);
        titleText(getIntent().getStringExtra("title"));
        initListView();
    }

    /**
     * 初始化expandableListView
     */
    private void initListView() {
        expandablelistview = findViewById(R.id.credit_information_exlistview);
        // The placeholder is added as a non-selectable header, so it sits above the groups and
        // stays hidden until a response leaves datas empty. It is added before setAdapter, which
        // older ListView versions require.
        emptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_quality_credit_emptyview, null);
        emptyView.setVisibility(View.GONE);
        expandablelistview.addHeaderView(emptyView, null, false);
        // datas is still null here, so the first adapter reports zero groups.
        adapter = new CreditInformationAdapter(this, datas);
        expandablelistview.setAdapter(adapter);

        //  设置里面的Group为索引不可点击，只能点击child索引
        expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so groups neither collapse nor expand on click.
                // They stay in the expanded state set by taskFinished.
                return true;
            }
        });

        // 设置里面的child可以点击
        expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each level is checked before use: datas, the group, and its items array. The
                // tapped child's hdid is then passed to the details screen.
                if (datas != null && datas.length() > 0) {
                    JSONObject data = datas.optJSONObject(groupPosition);
                    if (data != null) {
                        if (data.has("items")) {
                            JSONArray items = data.optJSONArray("items");
                            if (items != null && items.length() > 0) {
                                String hdid = items.optJSONObject(childPosition).optString("hdid");
                                Intent intent = new Intent(QualityCreditAllActivityAndInformationActivity.this, QualityCreditDetailsActivity.class);
                                intent.putExtra("hdid", hdid);
                                startActivity(intent);
                            }
                        }
                    }
                }
                return false;
            }
        });
        expandablelistview.setonRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Intent intent = getIntent();
                // type is read from the intent on every refresh. Type 1 loads detailed credits,
                // type 2 loads the activity sign-up list, and other values start no task.
                int type = intent.getIntExtra("type", 1);
                switch (type) {
                    case 1://查看详细学分
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityDetailedCredits,null, QualityCreditAllActivityAndInformationActivity.this);
                        break;
                    case 2://活动报名
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityActivityList,null, QualityCreditAllActivityAndInformationActivity.this);
                        break;

                }
            }
        });

        // These two calls start the first load at creation; the response is handled in
        // taskFinished.
        expandablelistview.startRefresh();
        expandablelistview.onRefresh();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the visibility on each direct child and then on the group itself. Deeper descendants
     * are not set individually.
     */
    private void setViewStatus(ViewGroup viewGroup, int status) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            view.setVisibility(status);
        }
        viewGroup.setVisibility(status);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        // Ends the refreshing state for any finished task, before the result is inspected.
        super.taskFinished(type, result, isHistory);
        if(expandablelistview!= null)
        expandablelistview.onRefreshComplete();
        switch (type) {
            case TaskOrMethod_QualityDetailedCredits: //查看详细学分

                // Both task types are parsed the same way. The result's items array replaces
                // datas, while a result that is not a JSONObject or has no items leaves the
                // earlier datas in place.
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj.has("items")) {
                        datas = obj.optJSONArray("items");
                    }
                }

                break;
            case TaskOrMethod_QualityActivityList: //活动报名

                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj.has("items")) {
                        datas = obj.optJSONArray("items");
                    }
                }

                break;

        }

        // With no groups, the placeholder header is the only visible content.
        if (datas == null || datas.length() == 0) { //无数据时显示空白占位
            setViewStatus(emptyView, View.VISIBLE);
        } else {
            setViewStatus(emptyView, View.GONE);
        }

        // Setting a new adapter instead of notifying the old one resets the expanded state, which
        // is why the loop below expands the groups again.
        adapter = new CreditInformationAdapter(this, datas);
        expandablelistview.setAdapter(adapter);
        // The count is read from the list view once, before any group expands. expandGroup is then
        // called for each index below that count.
        int gpcount = expandablelistview.getCount();
        //  展开所有分组
        if (gpcount > 0) {
            for (int i = 0; i < gpcount; i++) {
                expandablelistview.expandGroup(i);
            }
        }

    }


    /***
     * 详细信息适配器
     **/

    public class CreditInformationAdapter extends BaseExpandableListAdapter {

        JSONArray items;
        Context context;

        public CreditInformationAdapter(Context context, JSONArray items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            JSONObject obj = (JSONObject) getGroup(groupPosition);
            if (obj != null) {
                if (obj.has("items")) {
                    JSONArray arrays = obj.optJSONArray("items");
                    if (arrays != null && arrays.length() > 0) {
                        return arrays.optJSONObject(childPosition);
                    }
                }
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as ids, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listcell_credit_information_child, null);
            }

            // A child row shows the name, the span from startTime to endTime formatted by
            // Utils.getTimeScores, and the credits as " +" followed by the value and the unit
            // string.
            final JSONObject jsonObject = (JSONObject) getChild(groupPosition, childPosition);
            if (jsonObject != null) {
                ((TextView) convertView.findViewById(R.id.textview_title)).setText(jsonObject.optString("name"));
                String time = Utils.getTimeScores(context, jsonObject.optLong("startTime"), jsonObject.optLong("endTime"));
                ((TextView) convertView.findViewById(R.id.textview_time)).setText(time);
                String str = " +" + jsonObject.optString("credits") + context.getResources().getString(R.string.credit_second);
                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(str);
                ImageLoad.displayImage(context, jsonObject.optString("icon"), (ImageView) convertView.findViewById(R.id.view_image), ImageLoad.Type.Normal);
                return convertView;
            }

            return null;
        }

        /**
         * @param groupPosition
         * @return 获得同一组中 所有学分分之和
         */
        public String getGroupScores(int groupPosition) {

            int itemCount = getChildrenCount(groupPosition); //同一组中 child的个数
            double scores = 0;

            for (int i = 0; i < itemCount; i++) {
                JSONObject jsonObject = (JSONObject) getChild(groupPosition, i);
                if (jsonObject != null) {
                    scores += jsonObject.optDouble("credits");
                }
            }
            // 将double类型转成int类型再转成String类型
            String stc = (int) scores + "";
            return stc;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 when the group is missing or has no items, so that group shows no
            // children.
            JSONObject obj = (JSONObject) getGroup(groupPosition);
            if (obj != null) {
                if (obj.has("items")) {
                    JSONArray items = obj.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        return items.length();
                    }
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // opt returns null for an index past the end of datas.
            if (datas != null && datas.length() > 0) {
                return datas.opt(groupPosition);
            }
            return null;
        }

        @Override
        public int getGroupCount() {
            if (datas != null && datas.length() > 0) {
                return datas.length();
            }
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listcell_credit_information_group, null);
            }
            // The group is read straight from the activity's datas rather than through getGroup.
            final JSONObject jsonObject = (JSONObject) datas.optJSONObject(groupPosition);
            if (jsonObject != null) {
                ((TextView) convertView.findViewById(R.id.group_textview)).setText(jsonObject.optString("title"));
                Intent intent = getIntent();
                // Type 1 shows the group's summed credits. Any other type hides the score view.
                int type = intent.getIntExtra("type", 1);
                if (type == 1) {
                    String scores = " +" + getGroupScores(groupPosition) + context.getResources().getString(R.string.credit_second);
                    ((TextView) convertView.findViewById(R.id.group_scores)).setText(scores);
                } else {
                    convertView.findViewById(R.id.group_scores).setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the activity's OnChildClickListener to receive taps.
            return true;
        }
    }

}
