/*
 * Binds a list of plain strings to rows of the item_info_appendix layout, one string per row.
 */
package com.module.service_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.zc.hsxy.R;

import java.util.List;

public class AppendixAdapter extends CommonAdapter<String> {

    public AppendixAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_info_appendix, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String itemsBean, int position) {
        // Each row's name view shows its string as is, with no formatting.
        holder.setText(R.id.tv_info_appendix_name, itemsBean);
    }
}
