/*
 * Shows a bottom popup for picking a value for each goods attribute before confirming. showPop
 * records the activity and entity, fills the choice map, builds one AttributesItemSelectView row
 * per attribute, then dims the activity and shows the window. Each row's tap writes into
 * mChooseList and refreshes the summary line. The commit button dismisses the popup and hands the
 * map to the listener. The window is dimmed to 0.3 alpha while the popup is shown and set back to
 * 1.0 on dismiss.
 */
package com.module.store_module.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.zc.hsxy.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品属性弹窗
 */
public class GoodsAttributesPopView {

  private PopupWindow mPopupWindow;
  private Activity mActivity;
  private GoodsAttributesEntity mGoodsAttributesEntity;
  private OnChooseResultLishener mOnChooseResultLishener;

  /**
   * Maps attribute name to chosen value in attribute order. It is never cleared, so a second
   * showPop on the same instance starts from the earlier choices, overwritten by any names passed
   * in.
   */
  private LinkedHashMap<String, String> mChooseList = new LinkedHashMap<>();

  public GoodsAttributesPopView() {
  }

  public void showPop(Activity activity, GoodsAttributesEntity goodsAttributesEntity,
      LinkedHashMap<String, String> chooseList) {
    this.mActivity = activity;
    this.mGoodsAttributesEntity = goodsAttributesEntity;
    // Must come before setListener, since the rows' preselection and the summary text read this
    // map.
    initChooseList(chooseList);
    LayoutInflater inflater =
        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View inflate = inflater.inflate(R.layout.view_pop_goods_attributes, null, false);
    setListener(inflate);
    mPopupWindow = new PopupWindow(
        inflate,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_store_car);
    // Called only after the PopupWindow exists, because it sets the window's dismiss listener.
    addBackground(mActivity);
    View parentView = LayoutInflater.from(activity).inflate(R.layout.activity_base, null);
    mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
  }

  /**
   * 初始化默认属性
   *
   * @param chooseList
   */
  private void initChooseList(LinkedHashMap<String, String> chooseList) {
    // chooseList must not be null. If it has entries they are taken as is; if it is empty, each
    // attribute defaults to its first value, so every attribute needs at least one. For example,
    // Color [Red, Blue] and Size [M, L] give {Color=Red, Size=M}.
    if (!chooseList.isEmpty()) {
      this.mChooseList.putAll(chooseList);
    } else {
      List<GoodsAttributesEntity.AttributesBean> attributesBeanList =
          mGoodsAttributesEntity.getAttributesBeanList();
      for (int i = 0; i < attributesBeanList.size(); i++) {
        GoodsAttributesEntity.AttributesBean attributesBean = attributesBeanList.get(i);
        this.mChooseList.put(attributesBean.getAttributesName(),
            attributesBean.getAttributesItemBeanList().get(0));
      }
    }
  }

  private void setListener(View inflate) {
    ImageView image = (ImageView) inflate.findViewById(R.id.iv_goods_attributes);
    TextView tvPrice = (TextView) inflate.findViewById(R.id.tv_goods_attributes_price);
    TextView tvStock = (TextView) inflate.findViewById(R.id.tv_goods_attributes_stock);
    final TextView tvChoose = (TextView) inflate.findViewById(R.id.tv_goods_attributes_choose);
    Button btnCommit = (Button) inflate.findViewById(R.id.btn_goods_attributes_commit);
    LinearLayout llAttributes = (LinearLayout) inflate.findViewById(R.id.ll_goods_attributes);

    List<GoodsAttributesEntity.AttributesBean> attributesBeanList =
        mGoodsAttributesEntity.getAttributesBeanList();
    for (int i = 0; i < attributesBeanList.size(); i++) {
      final GoodsAttributesEntity.AttributesBean attributesBean = attributesBeanList.get(i);
      final AttributesItemSelectView attributesItemSelectView =
          new AttributesItemSelectView(mActivity);
      attributesItemSelectView
          .setData(i, attributesBeanList.get(i), mChooseList.get(attributesBean.getAttributesName()));
      attributesItemSelectView.setOnAttributeSelectListener(new AttributesItemSelectView.OnAttributeSelectListener() {
        @Override
        public void select(int attributePosition, String attributeName, String attributeItem) {
          // Putting an existing name into a LinkedHashMap keeps its original place, so the summary
          // stays in attribute order.
          mChooseList.put(attributeName, attributeItem);
          tvChoose.setText(getChoose(mChooseList));
        }
      });
      llAttributes.addView(attributesItemSelectView);
    }


    ImageLoad.displayDefaultImage(mGoodsAttributesEntity.getGoodsPath(), image);

    tvPrice.setText(
        mActivity.getResources().getString(R.string.money_sigh) + mGoodsAttributesEntity
            .getGoodsPrice());
    tvStock.setText(mActivity.getResources().getString(R.string.goods_inventory) + " "
        + mGoodsAttributesEntity.getGoodsStock() + mActivity.getResources().getString(
        R.string.goods_inventory2));
    tvChoose.setText(getChoose(mChooseList));

    btnCommit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPopupWindow.dismiss();
        if (mOnChooseResultLishener != null) {
          // The map itself is passed, not a copy, so the listener shares it with this popup.
          mOnChooseResultLishener.onResult(mChooseList);
        }
      }
    });
  }

  /**
   * Joins the chosen values with single spaces after the goods_choose2 label. For example,
   * {Color=Red, Size=M} gives the label, a space, then "Red M".
   */
  private String getChoose(LinkedHashMap<String, String> selectAttribute) {
    StringBuffer stringBuffer = new StringBuffer();
    for (Map.Entry<String, String> entry : selectAttribute.entrySet()) {
      stringBuffer.append(entry.getValue());
      stringBuffer.append(" ");
    }
    return mActivity.getResources().getString(R.string.goods_choose2) + " " + stringBuffer.toString()
        .trim();
  }

  private void addBackground(final Activity activity) {
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    // Dims the whole activity window while the popup is up.
    lp.alpha = 0.3f;
    activity.getWindow().setAttributes(lp);
    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Restores full opacity however the popup is closed, including by the commit button.
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
      }
    });
  }

  public void setOnChooseResultLishener(
      OnChooseResultLishener onChooseResultLishener) {
    this.mOnChooseResultLishener = onChooseResultLishener;
  }

  public interface OnChooseResultLishener {
    void onResult(LinkedHashMap<String, String> selectAttribute);
  }
}
