/*
 * Adapter for a flat cart list in which each row is a map with "type" and "data": type 0 rows
 * carry a GroupInfo shop header, other rows a ProductInfo. getView inflates the matching layout,
 * binds the row and wires its controls. Check-box clicks first update the model's chosen flag,
 * then report the row position to CheckInterface. Quantity buttons only forward to
 * ModifyCountInterface with the count TextView, leaving the count change to the host. Both
 * listeners are optional, and clicks do nothing while they are unset.
 */
package com.module.store_module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.group.GroupInfo;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表：type 0 为商家行（GroupInfo），type 1 为商品行（ProductInfo）
 */
public class ShopCartListViewAdapter extends ContentAdapter {

    private List<Map<String, Object>> mDatas;
    private Context mContext;
    private CheckInterface mCheckInterface;
    private ModifyCountInterface mModifyCountInterface;

    public ShopCartListViewAdapter(List<Map<String, Object>> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    /**
     * Replaces the list reference rather than its contents, then redraws.
     */
    public void setData(List<Map<String, Object>> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        mCheckInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        mModifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle shop rows and product rows separately, so a recycled
        // convertView always has the layout its branch expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The "type" value is unboxed, so it must be an Integer; getView treats 0 as a shop row
        // and every other value as a product row.
        return (int) mDatas.get(position).get("type");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.store_shopping_car_item_shop, null);
            }
            final GroupInfo group = (GroupInfo) mDatas.get(position).get("data");
            ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(group.getName());
            final CheckBox cbShop = (CheckBox) convertView.findViewById(R.id.cb_shop);
            // The check state is set from the model before the listener is attached; because this
            // is a click listener, not a change listener, setting it in code fires no callback.
            cbShop.setChecked(group.isChoosed());
            cbShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the group's own flag changes here; carrying it over to the shop's
                    // products is left to checkGroup.
                    group.setChoosed(cbShop.isChecked());
                    if (mCheckInterface != null) {
                        mCheckInterface.checkGroup(position, cbShop.isChecked());
                    }
                }
            });
            return convertView;
        }
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.store_shopping_car_item_goods, null);
        }
        final ProductInfo product = (ProductInfo) mDatas.get(position).get("data");
        // The attribute line uses newClasses when set, otherwise colour and size joined by a space
        // and trimmed, so an empty size leaves just the colour; the price has two decimals, so
        // 12.5 shows as 12.50.
        ImageLoad.displayImage(mContext, product.getImageUrl(), (ImageView) convertView.findViewById(R.id.iv_goods), ImageLoad.Type.Normal);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.tv_goods_attr)).setText(TextUtils.isEmpty(product.getNewClasses())
                ? (product.getColor() + " " + product.getSize()).trim() : product.getNewClasses());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText(mContext.getString(R.string.money_sigh)
                + new DecimalFormat("0.00").format(product.getPrice()));
        // The count TextView is handed to the quantity callbacks so the host can update the shown
        // number directly.
        final TextView tvCount = (TextView) convertView.findViewById(R.id.tv_goods_count);
        tvCount.setText(String.valueOf(product.getCount()));
        final CheckBox cbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
        cbGoods.setChecked(product.isChoosed());
        cbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setChoosed(cbGoods.isChecked());
                if (mCheckInterface != null) {
                    mCheckInterface.checkChild(position, cbGoods.isChecked());
                }
            }
        });
        // 购物车页面中doIncrease减少数量（最少1件），doDecrease增加数量（最多到库存）
        convertView.findViewById(R.id.tv_goods_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModifyCountInterface != null) {
                    // The reduce control calls doIncrease; the row position and the current check
                    // state go along with it.
                    mModifyCountInterface.doIncrease(position, tvCount, cbGoods.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.tv_goods_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModifyCountInterface != null) {
                    mModifyCountInterface.doDecrease(position, tvCount, cbGoods.isChecked());
                }
            }
        });
        return convertView;
    }

    /**
     * Callbacks for check changes; each gets the list position of the clicked shop or product row.
     */
    public interface CheckInterface {
        void checkGroup(int position, boolean isChecked);

        void checkChild(int position, boolean isChecked);
    }

    /**
     * Quantity callbacks; showCountView is the row's count TextView.
     */
    public interface ModifyCountInterface {
        void doIncrease(int position, View showCountView, boolean isChecked);

        void doDecrease(int position, View showCountView, boolean isChecked);
    }
}
