/*
 * Shows each donation record as the donor's name, the donation's name, and the money amount
 * followed by the 元 unit.
 */
package com.module.alumni_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.entity.DonationListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class DonationAdapter extends CommonAdapter<DonationListEntity.ItemsBean> {

    public DonationAdapter(Context context, List<DonationListEntity.ItemsBean> datas) {
        super(context, R.layout.item_donation, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DonationListEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.tv_donation_name, itemsBean.getName());
        holder.setText(R.id.tv_donation_content, itemsBean.getDonationName());
        // The money value is joined to the unit character, so a value of 50 is shown as "50元".
        holder.setText(R.id.tv_donation_price, itemsBean.getMoney() + "元");
    }

}
