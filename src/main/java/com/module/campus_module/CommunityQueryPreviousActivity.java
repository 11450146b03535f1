/*
 * Lists earlier terms, taken from the comma-separated "previous_year" extra, and marks the one
 * equal to "current_year". Tapping a row returns that term to the caller as "currentYear" with
 * RESULT_OK and closes the screen.
 */
package com.module.campus_module;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

/**
 * 往届组织架构：列出 previous_year（逗号分隔的届别），选中一届返回 currentYear
 */
public class CommunityQueryPreviousActivity extends ListViewActivity {
    /**
     * This starts empty, so a missing or empty extra shows no rows and never reaches split.
     */
    private String[] mYears = new String[0];

    @Override
    public void getHeaderView() {
        titleText(R.string.text_query_previous);
        String previous = getIntent().getStringExtra("previous_year");
        if (!TextUtils.isEmpty(previous)) {
            // For example, "2019,2020" gives two rows in that order. Spaces after commas are kept
            // in each value.
            mYears = previous.split(",");
        }
    }

    @Override
    public void getFooterView() {
    }

    @Override
    public void getAdapter() {
        // The current term is read once and compared exactly, so a value with extra spaces is not
        // marked.
        final String current = getIntent().getStringExtra("current_year");
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mYears.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(CommunityQueryPreviousActivity.this, R.layout.listcell_comm_struct, null);
                }
                ((TextView) convertView.findViewById(R.id.textview_position)).setText(String.format(getString(R.string.text_previous), mYears[position]));
                ((TextView) convertView.findViewById(R.id.textview_name)).setText(mYears[position].equals(current) ? getString(R.string.text_current_period) : "");
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("currentYear", mYears[position]));
        finish();
    }
}
