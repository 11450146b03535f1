/*
 * Item delegate for three-picture home cards, used for owner resource 4 or 9 when styleCode is 3.
 * convert sets the name and the HomePageTypeBar data first, then pads the logo list to at least
 * three entries and loads the first three into img_1, img_2 and img_3.
 */
package com.elmevia.delegate;

import android.widget.ImageView;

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

public class OwnerResourceTypeThreePic implements ItemViewDelegate<HomeListEntity.ItemsBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_threepic;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) {
            return false;
        }
        int ownerResource = itemsBean.getOwnerResource();
        if (ownerResource == 4 && itemsBean.getStyleCode() == 3) {
            return true;
        }

        if (ownerResource == 9 && itemsBean.getStyleCode() == 3) {
            return true;
        }

        return false;
    }

    @Override
    public void convert(com.common.view.recyclerviewAdapter.base.ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) {
            return;
        }

        // The type bar is filled before the images, so a JSON failure still leaves the name set
        // and the images loaded.
        holder.setText(R.id.tv_name, itemsBean.getName());
        try {
            itemsBean.setPageView(Utils.getPageViewNum(itemsBean.getId(), itemsBean.getPageView()));
            JSONObject obj = new JSONObject(JsonUtil.toJson(itemsBean));
            ((HomePageTypeBar)holder.getView(R.id.view_typebar)).setData(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<String> imgList = itemsBean.getLogos();
        // Padding ensures indexes 0 to 2 exist. For example, one logo [a] becomes [a, "", ""] and
        // shows two empty slots. A list longer than three keeps its size, and only its first three
        // entries are shown.
        if (imgList == null || imgList.size() == 0) {
            imgList = new ArrayList<>();
            imgList.add("");
            imgList.add("");
            imgList.add("");
        } else if (imgList.size() == 1) {
            imgList.add("");
            imgList.add("");
        } else if (imgList.size() == 2) {
            imgList.add("");
        }

        ImageLoad.displayDefaultImage(imgList.get(0), (ImageView) holder.getView(R.id.img_1));
        ImageLoad.displayDefaultImage(imgList.get(1), (ImageView) holder.getView(R.id.img_2));
        ImageLoad.displayDefaultImage(imgList.get(2), (ImageView) holder.getView(R.id.img_3));
    }
}
