/*
 * Binds each internship log summary into item_practice_list. The row shows the station name, the
 * company name and a status badge. The badge's text, colour and background are chosen from
 * internStatus: "0" marks an entry still in progress, and any other value marks it as finished.
 */
package com.module.workLog_module.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.workLog_module.entity.InternLogListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 实习（工作）日志 列表适配器
 */
public class PracticeLogListAdapter extends CommonAdapter<InternLogListEntity.ItemsBean> {

    /**
     * datas is an untyped List; each element is read as an InternLogListEntity.ItemsBean in
     * convert.
     */
    public PracticeLogListAdapter(Context context, List datas) {
        super(context, R.layout.item_practice_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, InternLogListEntity.ItemsBean entity, int position) {
        holder.setText(R.id.tv_practice_name, entity.getStationName());

        // 实习状态（0-进行中 1-已结束）
        if(TextUtils.equals(entity.getInternStatus(),"0")){
            // Status "0" uses the in-progress text, colour and background.
            holder.setText(R.id.tv_practice_type, mContext.getString(R.string.work_practice_middle));
            holder.setTextColor(R.id.tv_practice_type, mContext.getResources().getColor(R.color.practice_log_type_text_1));
            holder.setBackgroundRes(R.id.tv_practice_type, R.drawable.bg_work_list_state_practice);
        } else {
            // Every status other than "0", including null (TextUtils.equals accepts null), shows
            // the finished badge.
            holder.setText(R.id.tv_practice_type, mContext.getString(R.string.work_practice_successful));
            holder.setTextColor(R.id.tv_practice_type, mContext.getResources().getColor(R.color.color_main_tone));
            holder.setBackgroundRes(R.id.tv_practice_type, R.drawable.bg_work_list_state_practice_successfull);
        }

        holder.setText(R.id.tv_practice_company, entity.getCompanyName());
    }
}
