/*
 * Shows a fixed list of school names and handles the pick. Each row's ViewHandle stores its
 * position, and one shared click listener uses it to look up the name. If the launching intent has
 * the boolean extra "result" set to true, the name goes back to the caller under "name" with
 * RESULT_OK. Otherwise UploadStudentcardActivity is started with the name. In both cases the
 * chooser then finishes.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

public class ChooseSchoolActivity extends NavbarActivity {

    private ListView listView;
    private ListAdapter listAdapter;

    /**
     * Sets no "result" extra, so a pick from here goes on to UploadStudentcardActivity instead of
     * returning a result.
     */
    public static void startChooseSchoolActity(Context context){
        Intent intent = new Intent(context, ChooseSchoolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);

        titleText(R.string.personal_school_title);

        listView = (ListView) findViewById(R.id.tableview_lv_id);
        listAdapter = new ListAdapter(getBaseContext());
        listView.setAdapter(listAdapter);
    }

    /**
     * The adapter's count, its items and the click lookup all index into this array, so row order
     * follows it.
     */
    String[] listData = new String[]{"示例书院", "清华大学", "北京大学", "广州外语外贸学院", "中山大学", "华南师范大学"};

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListAdapter.ViewHandle h = (ListAdapter.ViewHandle) v.getTag();
            int postion = h.positionTag;
            // A missing extra reads as false, which takes the upload path.
            if (getIntent().getBooleanExtra("result", false)) {
                Intent it = new Intent();
                it.putExtra("name", listData[postion]);
                setResult(RESULT_OK, it);
            } else {
                UploadStudentcardActivity.startupStudent(ChooseSchoolActivity.this, listData[postion]);
            }
            finish();
        }
    };

    /**
     * Item ids equal positions, and every item is a name straight from listData.
     */
    class ListAdapter extends ContentAdapter {

        Context context;

        public ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return listData.length;
        }

        @Override
        public Object getItem(int i) {
            return listData[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHandle h;
            // A view is inflated only when there is none to recycle, and its ViewHandle is created
            // once and kept as the view's tag.
            if (convertView == null) {
                convertView = ViewGroup.inflate(context, R.layout.choose_school_name_item, null);
                h = new ViewHandle();
                h.title_tv = (TextView) convertView.findViewById(R.id.title_tv_id);
                convertView.setTag(h);
            } else {
                h = (ViewHandle) convertView.getTag();
            }

            // positionTag is reset on every bind because a recycled row may have shown another
            // school. The click listener reads this field.
            h.positionTag = i;
            h.title_tv.setText(listData[i]);
            convertView.setOnClickListener(listener);
            return convertView;
        }

        class ViewHandle {
            TextView title_tv;
            int positionTag;
        }
    }
}
