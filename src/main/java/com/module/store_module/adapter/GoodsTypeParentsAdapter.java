/*
 * Shows first-level category names in the goods category popup and marks the chosen one through
 * the text view's selected state.
 */
package com.module.store_module.adapter;

import android.app.Activity;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 商品分类弹窗左侧的一级分类，选中项高亮
 */
public class GoodsTypeParentsAdapter extends CommonAdapter<GoodsTypeListEntity> {

    public GoodsTypeParentsAdapter(Activity activity, List<GoodsTypeListEntity> datas) {
        super(activity, R.layout.view_item_goods_type, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsTypeListEntity entity, int position) {
        holder.setText(R.id.tv_goods_type_name, entity.getName());
        // The highlight follows entity.isSelect(). To move it, the caller must change the flags in
        // the list and refresh the adapter, because convert only reads them.
        holder.getView(R.id.tv_goods_type_name).setSelected(entity.isSelect());
    }
}
