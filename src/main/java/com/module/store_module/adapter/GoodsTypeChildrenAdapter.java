/*
 * Shows second-level category names in the goods category popup, one text row per child. It uses
 * the same item layout as GoodsTypeParentsAdapter but sets no selected state, so its rows are
 * never drawn as highlighted.
 */
package com.module.store_module.adapter;

import android.app.Activity;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 商品分类弹窗右侧的二级分类
 */
public class GoodsTypeChildrenAdapter extends CommonAdapter<GoodsTypeListEntity.ChildrenBean> {

    public GoodsTypeChildrenAdapter(Activity activity, List<GoodsTypeListEntity.ChildrenBean> datas) {
        super(activity, R.layout.view_item_goods_type, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsTypeListEntity.ChildrenBean bean, int position) {
        holder.setText(R.id.tv_goods_type_name, bean.getName());
    }
}
