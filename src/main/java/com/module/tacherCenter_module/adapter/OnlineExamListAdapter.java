/*
 * Binds online exam list rows from a list of exam items, filling title, year and semester, and
 * exam date. Type 1 hides the status and score; any other type shows the score and a pass or fail
 * label.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.tacherCenter_module.entity.OnlineExamListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 在线考试列表适配器
 */
public class OnlineExamListAdapter extends CommonAdapter<OnlineExamListEntity.ItemsBean>
{
    /**
     * Set once in the constructor; only the value 1 changes how rows are bound.
     */
    private int mType;

    public OnlineExamListAdapter(Context context, List<OnlineExamListEntity.ItemsBean> datas, int type)
    {
        super(context, R.layout.listcell_online_exam_list, datas);
        this.mType = type;
    }

    @Override
    protected void convert(ViewHolder holder, OnlineExamListEntity.ItemsBean itemsBean, int position)
    {
        holder.setText(R.id.tv_title, itemsBean.getTitle());
        holder.setText(R.id.tv_year, String.format(mContext.getString(R.string.online_exam_year), itemsBean.getYear(), itemsBean.getSemester()));
        holder.setText(R.id.tv_date, String.format(mContext.getString(R.string.online_exam_date), itemsBean.getExamDate()));

        if(mType == 1)
        {
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.tv_score, false);
        }
        else
        {
            holder.setText(R.id.tv_score, String.format(mContext.getString(R.string.online_exam_score), itemsBean.getScore()));

            // Only an isPass of 1 counts as passed; every other value shows the fail text in the
            // main tone color.
            if(itemsBean.getIsPass() == 1)
            {
                ((TextView)holder.getView(R.id.tv_status)).setTextColor(Color.parseColor("#0db78a"));
                holder.setText(R.id.tv_status, mContext.getString(R.string.online_exam_pass));
            }
            else
            {
                ((TextView)holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.color_main_tone));
                holder.setText(R.id.tv_status, mContext.getString(R.string.online_exam_fail));
            }
        }
    }
}
