/*
 * Lists the user's own posts page by page and lets them delete several at once. The title-bar text
 * switches between "edit" and "delete". The first tap turns on edit mode, where row taps toggle
 * selection instead of opening a post. The second tap deletes the selected posts after a
 * confirmation. mIsCompile is the mode flag, and each item also stores it so the adapter can draw
 * checkboxes. After a delete succeeds, the screen leaves edit mode and reloads from page 1.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.campus_module.adapter.MyPostAdapter;
import com.module.campus_module.entity.ListPostsEntity;
import com.module.onlineJob_module.JobListActivity;
import com.module.user_module.interfaces.PostDeleteListener;
import com.zc.hsxy.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的帖子：右上角“编辑”进入选择状态，选中后“删除”
 */
public class MyPostActivity extends PullRefreshActivity implements PostDeleteListener {
    /**
     * This list is shared with MyPostAdapter, and the selection flags live on its items.
     */
    private List<ListPostsEntity.ItemsBean> mItems = new ArrayList<>();
    /**
     * While this is true, row taps select rows and the title-bar tap deletes. While false, row
     * taps open the post.
     */
    private boolean mIsCompile;
    private TextView mRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.mypost_title);
        setRightText(new JobListActivity.ButtonListener() {
            @Override
            public void setOnClick(TextView tv) {
                // The view is kept so that setCompile can relabel it. It is set when the base
                // class calls this listener.
                mRightText = tv;
                tv.setText(R.string.mypost_edit);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsCompile) {
                            deleteSelected();
                        } else {
                            setCompile(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the mode on every loaded item and clears every selection, so entering or leaving edit
     * mode always starts with nothing selected.
     */
    private void setCompile(boolean compile) {
        mIsCompile = compile;
        for (ListPostsEntity.ItemsBean item : mItems) {
            item.setCompile(compile);
            item.setSelect(false);
        }
        mRightText.setText(compile ? R.string.delete : R.string.mypost_edit);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts 5 and 8 selected give "5,8". The comma goes only before the second and later ids.
     */
    private void deleteSelected() {
        final StringBuilder ids = new StringBuilder();
        for (ListPostsEntity.ItemsBean item : mItems) {
            if (item.isSelect()) {
                ids.append(ids.length() > 0 ? "," : "").append(item.getId());
            }
        }
        // With nothing selected, this shows a toast and leaves edit mode instead of sending an
        // empty delete.
        if (ids.length() == 0) {
            ToastUtils.showShort(R.string.mypost_select_null);
            setCompile(false);
            return;
        }
        // The request is sent only after the user confirms. Cancelling keeps edit mode and the
        // selection.
        DialogUtils.show(new DialogEntity.Builder(this).message(getString(R.string.mypost_delete_confirm)).mOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void confirm() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("postIds", ids.toString());
                showDialogCustom(DIALOG_CUSTOM);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupDeletePosts, params, MyPostActivity.this);
            }

            @Override
            public void cancel() {
            }
        }).build());
    }

    /**
     * Both the adapter, through PostDeleteListener, and itemClick in edit mode call this to flip
     * one item's selection.
     */
    @Override
    public void click(int position, ListPostsEntity.ItemsBean item) {
        item.setSelect(!item.isSelect());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyPostAdapter(this, mItems, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        ListPostsEntity.ItemsBean item = mItems.get(position);
        if (mIsCompile) {
            click(position, item);
            return;
        }
        // Outside edit mode, this opens the post with its id and a fixed resouceType of 9.
        startActivity(new Intent(this, PostDetailsActivity.class).putExtra("id", item.getId()).putExtra("resouceType", 9));
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The request is limited to posts from the current user's id.
        params.put("fromId", DataLoader.getInstance().getHeaderUsetId());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupListPosts, params, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // This runs for every result. Only the delete request showed a dialog, and closing with
        // none open is expected here.
        removeDialogCustom();
        stopLoad();
        if (!(result instanceof JSONObject)) {
            return;
        }
        if (type == TaskType.TaskOrMethod_HobbygroupDeletePosts) {
            // Edit mode is left before refreshing, so the reloaded items arrive in normal mode.
            setCompile(false);
            startRefresh();
        } else if (type == TaskType.TaskOrMethod_HobbygroupListPosts) {
            ListPostsEntity entity = JsonUtil.GsonToBean(result.toString(), ListPostsEntity.class);
            if (entity == null) {
                return;
            }
            // Page 1 replaces the list, and later pages append to it.
            if (pageNo == 1) {
                mItems.clear();
            }
            if (Utils.isNotMoreData(entity.getItems(), pageSize)) {
                noMoreData();
            }
            if (Utils.isNotEmpty(entity.getItems())) {
                for (ListPostsEntity.ItemsBean item : entity.getItems()) {
                    // Newly loaded pages take the current mode, so rows loaded while editing show
                    // checkboxes too.
                    item.setCompile(mIsCompile);
                }
                mItems.addAll(entity.getItems());
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
