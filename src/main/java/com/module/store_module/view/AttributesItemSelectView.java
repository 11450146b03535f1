/*
 * Shows one goods attribute as a title over a flow of tag values where one tag at a time is
 * selected. setData fills the values and marks the preselected one. A tap selects that tag and
 * reports the row index, the attribute name and the tapped value to the listener. Several of these
 * rows are stacked by the attributes popup.
 */
package com.module.store_module.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;
import com.flowlayout.TagFlowLayout;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class AttributesItemSelectView extends LinearLayout {
  private View mGroupView;
  private TextView mTvAttributesName;
  /**
   * The tag adapter is built over this same list, so setData refills it in place instead of
   * replacing it.
   */
  private List<String> mAttributesItemBeanList = new ArrayList<>();
  private OnAttributeSelectListener mOnAttributeSelectListener;
  private GoodsAttributesEntity.AttributesBean mAttributesBean;
  /**
   * Row index passed to setData and handed back unchanged in every select callback.
   */
  private int mAttributePosition;
  private TagAdapter mTagAdapter;

  public AttributesItemSelectView(Context context) {
    super(context);
    initView(context);
  }

  public AttributesItemSelectView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(final Context context) {
    // Inflating with this view as the root attaches the layout to this LinearLayout.
    mGroupView = ViewGroup.inflate(context, R.layout.view_item_goods_attributes, this);
    mTvAttributesName = (TextView) mGroupView.findViewById(R.id.tv_title_goods_attributes);
    TagFlowLayout flowLayout = (TagFlowLayout) mGroupView.findViewById(R.id.fl_goods_attributes);
    mTagAdapter = new TagAdapter<String>(mAttributesItemBeanList) {
      @Override
      public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) ViewGroup.inflate(context, R.layout.view_item_attributes, null);
        tv.setText(s);
        return tv;
      }
    };
    flowLayout.setAdapter(mTagAdapter);
    flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Selection is replaced by just the tapped position, so a tap always leaves exactly that
        // one tag selected.
        mTagAdapter.setSelectedList(new int[]{position});
        // Taps before setData, or with no listener set, only change the selection.
        if (mOnAttributeSelectListener != null && mAttributesBean != null) {
          mOnAttributeSelectListener.select(mAttributePosition,
              mAttributesBean.getAttributesName(), mAttributesItemBeanList.get(position));
        }
        return false;
      }
    });
    flowLayout.setMaxSelectCount(1);
  }

  public void setData(int attributePosition, GoodsAttributesEntity.AttributesBean attributesBean,
      String chooseItem) {
    this.mAttributePosition = attributePosition;
    this.mAttributesBean = attributesBean;
    this.mAttributesItemBeanList.clear();
    // The values are copied into the adapter's list, so later changes to the bean's list don't
    // reach this row.
    this.mAttributesItemBeanList.addAll(attributesBean.getAttributesItemBeanList());
    if (mTagAdapter != null) {
      mTagAdapter.setTagDatas(mAttributesItemBeanList);
      // The given choice is marked if it is one of the values, otherwise the first value. For
      // example, values [S, M, L] with "XL" mark S.
      if (!TextUtils.isEmpty(chooseItem) && mAttributesItemBeanList.contains(chooseItem)) {
        mTagAdapter.setSelectedList(new int[]{mAttributesItemBeanList.indexOf(chooseItem)});
      } else {
        mTagAdapter.setSelectedList(new int[]{0});
      }
    }

    if (mTvAttributesName != null) {
      mTvAttributesName.setText(attributesBean.getAttributesName());
    }
  }

  public void setOnAttributeSelectListener(
      OnAttributeSelectListener onAttributeSelectListener) {
    this.mOnAttributeSelectListener = onAttributeSelectListener;
  }

  /**
   * Reports the row index given to setData, the attribute name and the value just tapped.
   */
  public interface OnAttributeSelectListener {
    void select(int attributePosition, String attributeName, String attributeItem);
  }
}
