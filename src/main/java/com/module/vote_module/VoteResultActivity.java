/*
 * Shows the results of a vote passed as a JSON string in the "data" extra. getHeaderView parses it
 * into mVoteObj and its "items" array, puts the "voteNumber" value into the header and refreshes
 * the adapter if one exists. getAdapter builds one row per item with a read-only seek bar and a
 * percent line. The two share mVoteObj and mVoteList, and every row reads the total from mVoteObj.
 */
package com.module.vote_module;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteResultActivity extends ListViewActivity {

    View mHeaderView;
    JSONObject mVoteObj;
    JSONArray mVoteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getHeaderView() {
        titleText(R.string.vote_checkresult);
        mMainLayout.setBackgroundColor(0xffffffff);
        mHeaderView = View.inflate(this, R.layout.listcell_vote_header, null);
        mListView.addHeaderView(mHeaderView, null, false);
        mHeaderView.findViewById(R.id.imageview).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.textview_content).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.textview_num).setVisibility(View.VISIBLE);
        // Malformed or missing data is swallowed: mVoteObj stays null and the header gets no
        // count, while a missing "items" key leaves mVoteList null.
        try {
            mVoteObj = new JSONObject(getIntent().getStringExtra("data"));
            if (mVoteObj.has("items"))
                mVoteList = mVoteObj.optJSONArray("items");
        } catch (Exception e) {
        }
        if (mVoteObj == null)
            return;
        ((TextView) mHeaderView.findViewById(R.id.textview_num)).setText(String.format(getResources().getString(R.string.vote_join_num), mVoteObj.optString("voteNumber")));
        // The adapter may already exist, so it is told to redraw with the parsed items.
        if (mListAdapter != null)
            mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getFooterView() {

    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // A null or empty list yields no rows, so getView never reads a null mVoteList.
                if (mVoteList != null && mVoteList.length() > 0)
                    return mVoteList.length();
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, so every visibility below is set again on each call.
                if (convertView == null)
                    convertView = View.inflate(VoteResultActivity.this, R.layout.listcell_vote, null);
                JSONObject obj = mVoteList.optJSONObject(position);
                if (obj != null) {
                    ((TextView) convertView.findViewById(R.id.textview_name)).setText((position + 1) + ": " + obj.optString("titleName"));
                    convertView.findViewById(R.id.textview_declare).setVisibility(View.GONE);
                    convertView.findViewById(R.id.group_select).setVisibility(View.GONE);
                    convertView.findViewById(R.id.group_roundprogress).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.textview_commit_percent).setVisibility(View.VISIBLE);
                    // The seek bar's maximum is the total vote count, or 100 when that is missing
                    // or 0: voteNumber 50 and number 20 fill 20/50 of the bar, while voteNumber 0
                    // and number 30 show 30/100.
                    int almostNumber = mVoteObj.optInt("voteNumber", 0);
                    if (almostNumber == 0)
                        almostNumber = 100;
                    int number = obj.optInt("number", 0);
                    SeekBar seekbar = (SeekBar) convertView.findViewById(R.id.seekbar);
                    seekbar.setMax(almostNumber);
                    seekbar.setProgress(number);
                    // Consuming every touch event keeps the bar display-only.
                    seekbar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    ((TextView) convertView.findViewById(R.id.textview_commit_percent)).setText(getResources().getString(R.string.vote_commit_num) + obj.optString("percent"));
                }
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
