/*
 * Item delegate for small single-picture home cards: owner resource 4 with styleCode 1, 9 with any
 * styleCode except 3, and 22, 23 or 0. convert makes the picture frame one third of the usable
 * screen width, shows the first logo and the name, then refreshes the page-view count and passes
 * the item as JSON to the HomePageTypeBar.
 */
package com.elmevia.delegate;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.entity.HomeListEntity;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerResourceTypeOnePicSmall implements ItemViewDelegate<HomeListEntity.ItemsBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_onepic_small;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean itemsBean, int position) {
        // Unlike the other delegates, this one accepts a null item; its convert then returns
        // without binding anything.
        if (itemsBean == null) {
            return true;
        }
        int ownerResource = itemsBean.getOwnerResource();
        if (ownerResource == 4 && itemsBean.getStyleCode() == 1) {
            return true;
        }

        // Owner resource 9 with styleCode 3 is left to OwnerResourceTypeThreePic, so the two
        // delegates split resource 9 by style.
        if (ownerResource == 9 && itemsBean.getStyleCode() != 3) {
            return true;
        }

        if (ownerResource == 22) {
            return true;
        }

        if (ownerResource == 23) {
            return true;
        }

        // An owner resource of 0 is also drawn with this layout.
        if (ownerResource == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(com.common.view.recyclerviewAdapter.base.ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((FrameLayout) holder.getView(R.id.group_img)).getLayoutParams();
        // The cast to int applies to the difference, then integer division by 3 follows. For
        // example, at 1080 px wide with 30 dp equal to 90 px, (1080 − 90) / 3 = 330 px.
        layoutParams.width = (int) (Utils.getContext().getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(Utils.getContext(), 30)) / 3;
        ((FrameLayout) holder.getView(R.id.group_img)).setLayoutParams(layoutParams);

        List<String> imgList = itemsBean.getLogos();
        // A missing or empty logo list is padded to one "" so get(0) is safe.
        if (imgList == null || imgList.size() == 0) {
            imgList = new ArrayList<>();
            imgList.add("");
        }
        ImageLoad.displayDefaultImage(imgList.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_name, itemsBean.getName());

        try {
            // The count is refreshed on the item first so the serialized JSON the bar receives
            // includes it.
            itemsBean.setPageView(Utils.getPageViewNum(itemsBean.getId(), itemsBean.getPageView()));
            JSONObject obj = new JSONObject(JsonUtil.toJson(itemsBean));
            ((HomePageTypeBar)holder.getView(R.id.view_typebar)).setData(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
