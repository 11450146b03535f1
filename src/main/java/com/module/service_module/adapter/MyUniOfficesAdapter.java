/*
 * Fills each approval row with a status label, a friendly update time, and the work entry's name
 * and image. The int passed to the constructor picks which of two status mappings applies to every
 * row of the list.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.entity.ApprovalListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class MyUniOfficesAdapter extends CommonAdapter<ApprovalListEntity.ItemsBean> {

    /**
     * Set once at construction. Only 1 and 2 set a status; any other value leaves tv_statu with
     * whatever text the recycled row already holds.
     */
    private int mType;

    public MyUniOfficesAdapter(Context context,int type,List<ApprovalListEntity.ItemsBean> datas) {
        super(context, R.layout.itemcell_myunioffices_list, datas);
        this.mType=type;
    }

    @Override
    protected void convert(ViewHolder holder, ApprovalListEntity.ItemsBean itemsBean, int position) {
        switch (mType){
            case 1:
                // Type 1 maps "0", "2" and "1" to their labels, and any other code sets nothing.
                // The status must be non-null, since a String switch throws NullPointerException
                // on null.
                switch (itemsBean.getAuditStatus()){
                    case "0":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_0));
                        break;
                    case "2":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_2));
                        break;
                    case "1":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.unioffices_auditStatus_1));
                        break;
                }
                break;
            case 2:
                // Type 2 only tells "3" apart: "3" gets the auditStatus_3 label, while "0" or "5"
                // fall to the auditStatus_4 label.
                switch (itemsBean.getAuditStatus()){
                    case "3":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_3));
                        break;
                    default:
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_4));
                }
                break;
        }
        holder.setText(R.id.tv_date, Utils.friendlyTime(mContext,itemsBean.getUpdate_Date()));
        ApprovalListEntity.ItemsBean.CommonWorkEntityBean commonWorkEntity = itemsBean.getCommonWorkEntity();
        // Without a work entity the name and image are not set, so a reused row may keep the
        // previous item's values.
        if (commonWorkEntity!=null){
            holder.setText(R.id.tv_name,commonWorkEntity.getName());
            ImageView view_imag= (ImageView) holder.getView(R.id.imageview);
            ImageLoad.displayImage(Utils.getContext(),commonWorkEntity.getImage(), view_imag, ImageLoad.Type.Server);
        }
    }
}
