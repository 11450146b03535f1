/*
 * Item delegate for large single-picture home cards: owner resource 3, 5 or 19, and 4 only when
 * styleCode is 2. convert sets the picture height from Utils.realUnlinkageOnePicHeight, shows the
 * first logo and the name, then refreshes the page-view count and hands the whole item to the
 * HomePageTypeBar as JSON.
 */
package com.elmevia.delegate;

import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class OwnerResourceTypeOnePicBig implements ItemViewDelegate<HomeListEntity.ItemsBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_onepic_big;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) {
            return false;
        }

        // Each case is checked on its own. For example, owner resource 4 with styleCode 1 falls
        // through to false here and is matched by OwnerResourceTypeOnePicSmall, while styleCode 3
        // goes to OwnerResourceTypeThreePic.
        int ownerResource = itemsBean.getOwnerResource();
        if (ownerResource == 3) {
            return true;
        }

        if (ownerResource == 4 && itemsBean.getStyleCode() == 2) {
            return true;
        }

        if (ownerResource == 19) {
            return true;
        }

        if (ownerResource == 5) {
            return true;
        }

        return false;
    }

    @Override
    public void convert(com.common.view.recyclerviewAdapter.base.ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) {
            return;
        }
        // The cast requires the image's parent in this layout to be a LinearLayout. Only the
        // height changes, and the params are set back so the view lays out again.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ImageView) holder.getView(R.id.img)).getLayoutParams();
        layoutParams.height = Utils.realUnlinkageOnePicHeight(Utils.getContext());
        ((ImageView) holder.getView(R.id.img)).setLayoutParams(layoutParams);

        List<String> imgList = itemsBean.getLogos();
        // An empty or missing logo list is padded to one "" so get(0) is safe.
        if (imgList == null || imgList.size() == 0) {
            imgList = new ArrayList<>();
            imgList.add("");
        }
        ImageLoad.displayDefaultImage(imgList.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_name, itemsBean.getName());

        try {
            // The page-view count is written into the item before it is serialized, so the bar
            // reads the refreshed number from the JSON.
            itemsBean.setPageView(Utils.getPageViewNum(itemsBean.getId(), itemsBean.getPageView()));
            JSONObject obj = new JSONObject(JsonUtil.toJson(itemsBean));
            ((HomePageTypeBar)holder.getView(R.id.view_typebar)).setData(obj);
        } catch (JSONException e) {
            // If parsing fails, setData is skipped and the bar keeps whatever it showed before.
            e.printStackTrace();
        }
    }
}
