/*
 * A ListView adapter for the log entries in WorkLogActivity. setData swaps in the list and
 * redraws. getView inflates item_work_log_list only when no recycled view is offered, and caches
 * its two TextViews in a ViewHolderJobList stored as the view's tag. Each row shows the entry's
 * logger text and its createDate formatted by Utils.getCurrentDate.
 */
package com.module.workLog_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.module.workLog_module.entity.InternLogDetails;
import com.zc.hsxy.R;

import java.util.List;

public class WorkLogAdapter extends ContentAdapter {

    /**
     * Kept by reference, so WorkLogActivity can insert into the same list and then redraw.
     */
    private List<InternLogDetails.LogsBean> mDataList;
    public Context mContext;

    public WorkLogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<InternLogDetails.LogsBean> listData) {
        this.mDataList = listData;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getItem and getView are reached only when
        // mDataList holds entries.
        if ((null != mDataList) && (0 != mDataList.size()))
            return mDataList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an entry is inserted at index 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderJobList viewHolderJobList;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_work_log_list, null);
            viewHolderJobList = new ViewHolderJobList();
            viewHolderJobList.tv_work_log_content = (TextView) convertView.findViewById(R.id.tv_work_log_content);
            viewHolderJobList.tv_work_log_date = (TextView) convertView.findViewById(R.id.tv_work_log_date);
            convertView.setTag(viewHolderJobList);
        } else {
            // A recycled view already carries its holder from the inflate branch, so the lookups
            // are skipped.
            viewHolderJobList = (ViewHolderJobList) convertView.getTag();
        }

        InternLogDetails.LogsBean logsBean = mDataList.get(position);
        //日志数据：
        if (null != logsBean) {
            viewHolderJobList.tv_work_log_content.setText(logsBean.getLogger());
            viewHolderJobList.tv_work_log_date.setText(Utils.getCurrentDate(mContext, logsBean.getCreateDate()));
        }
        return convertView;
    }

    class ViewHolderJobList {
        TextView tv_work_log_content;
        TextView tv_work_log_date;
    }

}
