/*
 * Loads a vote by the id extra into a list of choices with a header and a footer button, lets the
 * user pick options and submits them once. The header and footer come from ListViewActivity's
 * hooks. The load reply fills mVoteObj and mVoteList, and item taps change mSelected, which the
 * adapter reads to mark rows. When favoriteStatus is 6 the vote counts as already cast: taps are
 * ignored and the footer button opens VoteResultActivity. A successful submit sends event 10 and
 * moves to the result screen.
 */
package com.module.vote_module;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 投票：选项列表（可多选至 maxSelect），投一次；已投过（favoriteStatus 6）时直接看结果
 */
public class VoteActivity extends ListViewActivity {
    private View mHeaderView;
    private TextView mBtnVote;
    private JSONObject mVoteObj;
    private JSONArray mVoteList;
    /**
     * Insertion-ordered, so ids are sent in the order they were picked. Being a set, it holds each
     * id only once.
     */
    private Set<String> mSelected = new LinkedHashSet<>();

    @Override
    public void getHeaderView() {
        titleText(R.string.vote_title);
        mHeaderView = View.inflate(this, R.layout.listcell_vote_header, null);
        // Header and footer are added as non-selectable views. The load starts only after the
        // header exists, because taskFinished writes into mHeaderView.
        mListView.addHeaderView(mHeaderView, null, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_VoteGetVote, params, this);
    }

    @Override
    public void getFooterView() {
        View footer = View.inflate(this, R.layout.listcell_vote_footer, null);
        mListView.addFooterView(footer, null, false);
        mBtnVote = (TextView) footer.findViewById(R.id.btn_vote);
        // Hidden until the load reply arrives. taskFinished then shows the button and sets its
        // label.
        mBtnVote.setVisibility(View.GONE);
        mBtnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });
    }

    private boolean isVoted() {
        return mVoteObj != null && mVoteObj.optInt("favoriteStatus") == 6;
    }

    private void vote() {
        // Once the vote is cast, the same button opens the results.
        if (isVoted()) {
            showResult();
            return;
        }
        if (mSelected.isEmpty()) {
            ToastUtils.showShort(R.string.vote_select_null);
            return;
        }
        // Joins ids with commas; for example, picking 5 and then 2 gives "5,2".
        StringBuilder ids = new StringBuilder();
        for (String id : mSelected) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mVoteObj.optString("id"));
        params.put("itemIds", ids.toString());
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_VoteSubmitVote, params, this);
    }

    private void showResult() {
        startActivity(new Intent(this, VoteResultActivity.class).putExtra("data", mVoteObj.toString()));
        finish();
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mVoteList == null ? 0 : mVoteList.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(VoteActivity.this, R.layout.listcell_vote, null);
                }
                JSONObject obj = mVoteList.optJSONObject(position);
                ((TextView) convertView.findViewById(R.id.textview_name)).setText((position + 1) + ": " + obj.optString("titleName"));
                ((TextView) convertView.findViewById(R.id.textview_declare)).setText(obj.optString("declare"));
                convertView.findViewById(R.id.group_roundprogress).setVisibility(View.GONE);
                convertView.findViewById(R.id.textview_commit_percent).setVisibility(View.GONE);
                convertView.findViewById(R.id.group_select).setSelected(mSelected.contains(obj.optString("id")));
                return convertView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header row, so its count is subtracted. An index outside
        // the array makes optJSONObject return null, and the tap is ignored.
        JSONObject obj = mVoteList.optJSONObject(position - mListView.getHeaderViewsCount());
        if (obj == null || isVoted()) {
            return;
        }
        String itemId = obj.optString("id");
        // Tapping an option that is already picked removes it. Otherwise it is added, subject to
        // the maxSelect limit.
        if (!mSelected.remove(itemId)) {
            // maxSelect defaults to 1 and is raised to at least 1. With a limit above 1, a tap
            // past the limit shows a toast and is refused. With a limit of 1, the old pick is
            // cleared so the new tap replaces it. For example, with maxSelect 3 and three picks, a
            // fourth is refused.
            if (mSelected.size() >= Math.max(1, mVoteObj.optInt("maxSelect", 1))) {
                if (mVoteObj.optInt("maxSelect", 1) > 1) {
                    ToastUtils.showShort(String.format(getString(R.string.vote_select_max), mVoteObj.optInt("maxSelect")));
                    return;
                }
                mSelected.clear();
            }
            mSelected.add(itemId);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (!(result instanceof JSONObject)) {
            return;
        }
        // Load and submit replies both replace mVoteObj and mVoteList with the returned item, so
        // the result screen receives the version from the latest reply.
        mVoteObj = ((JSONObject) result).optJSONObject("item");
        if (mVoteObj == null) {
            return;
        }
        mVoteList = mVoteObj.optJSONArray("items");
        // After a submit, event 10 goes out with the vote id. The header is not refreshed, since
        // the screen moves to the results.
        if (type == TaskType.TaskOrMethod_VoteSubmitVote) {
            EventManager.getInstance().sendMessage(10, mVoteObj.optString("id"));
            showResult();
            return;
        }
        ((TextView) mHeaderView.findViewById(R.id.textview_content)).setText(mVoteObj.optString("name"));
        ((TextView) mHeaderView.findViewById(R.id.textview_num)).setText(String.format(getString(R.string.vote_join_num), mVoteObj.optString("voteNumber")));
        mBtnVote.setVisibility(View.VISIBLE);
        // The footer button doubles as "check result" once favoriteStatus is 6.
        mBtnVote.setText(isVoted() ? R.string.vote_checkresult : R.string.vote_commit);
        mListAdapter.notifyDataSetChanged();
    }
}
