/*
 * Binds donation record rows with a title and an apply date. A formatted price line appears only
 * for type 1 records whose money is above zero.
 */
package com.module.alumni_module.adapter;

import android.content.Context;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.entity.DonationRecordsEntity;
import com.zc.hsxy.R;

import java.util.List;

public class DonationRecordsAdapter extends CommonAdapter<DonationRecordsEntity.ItemsBean> {
    /**
     * Record type passed in by the owning page. A value of 1 enables the price line.
     */
    private int mType;

    public DonationRecordsAdapter(Context context, List<DonationRecordsEntity.ItemsBean> datas, int type) {
        super(context, R.layout.listcell_donation_records, datas);
        mType = type;
    }

    @Override
    protected void convert(ViewHolder holder, DonationRecordsEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.tv_title, itemsBean.getDonationName());
        // The price view is hidden first on every bind, so a recycled row that showed a price is
        // reset when the next item has none.
        holder.setVisible(R.id.tv_price, false);

        if (mType == 1 && itemsBean.getMoney() > 0) {
            holder.setVisible(R.id.tv_price, true);
            // The money value is turned into a string and inserted into the
            // sponsor_donation_price_2 format resource.
            holder.setText(R.id.tv_price, String.format(mContext.getString(R.string.sponsor_donation_price_2), String.valueOf(itemsBean.getMoney())));
        }

        holder.setText(R.id.tv_date, Utils.getIntegralDate(mContext, itemsBean.getApplyTime()));
    }
}
