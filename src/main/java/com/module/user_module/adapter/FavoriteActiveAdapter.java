/*
 * Binds favourited activities to rows that show title, address, time span, favourite date, signup
 * status and applicant count. When an item's compile flag is set, the row shows its selection
 * icon, ticked or unticked according to the item's select flag, and takes a negative right
 * padding. Taps on the icon go to the DeleteIconListener with the row position and the item; the
 * adapter itself never changes the select flag, so the listener's owner must update it and rebind.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * @Description: 收藏-活动收藏显示的适配器
 */
public class FavoriteActiveAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    /**
     * May be null; taps on the selection icon are then ignored.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoriteActiveAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_activities, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);
        // Example: at a density of 2, edit mode gives a right padding of -100 px; outside edit
        // mode it is reset to 0, so a recycled row drops the shift.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);

        holder.setText(R.id.textview_title, itemsBean.getName());

        holder.setText(R.id.tv_address, itemsBean.getAddress());

        String timeStr = Utils.getTimeQuantum(mContext, itemsBean.getStartTime(), itemsBean.getEndTime());
        holder.setText(R.id.tv_time, timeStr);

        //收藏时间
        holder.setText(R.id.textview_date, Utils.getAlmostTimeDay(mContext, itemsBean.getCreateDate()));

        //活动的报名状态  0 未开始（红色），1 进行中 （红色），2 已结束（灰色），8 已停止（灰色）
        switch (itemsBean.getStartStatus()) {
            case 0:
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_going);
                // The opaque red 233,78,81 is shared by the not-started and ongoing states, while
                // states 2 and 8 use grey 190,190,190.
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 233, 78, 81));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_unstart));
                break;
            case 1:
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_going);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 233, 78, 81));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_going));
                break;
            case 2:
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_finish);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 190, 190, 190));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_finish));
                break;
            case 8:
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_finish);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 190, 190, 190));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_aborted));
                break;

        }

        // The format string takes applicants first and the maximum second; for example, 12 and 50
        // fill its two placeholders, and getActivityNum then builds the displayed text from that
        // string and the applicant count.
        String content = String.format(mContext.getResources().getString(R.string.activitylist_personcount), itemsBean.getApplicants(), itemsBean.getMaxNumber());
        holder.setText(R.id.textview_personcount, Utils.getActivityNum(content, itemsBean.getApplicants()).toString());

        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDeleteIconListener) {
                    // The position is the index captured at bind time.
                    mDeleteIconListener.click(position, itemsBean);
                }
            }
        });
    }
}
