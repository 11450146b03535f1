/*
 * Shows survey entries as rows with a server image, a name and a type bar built from the whole
 * item, which the bar receives re-read as a JSONObject.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.module.service_module.entity.SurveyHomeEntity;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyHomeAdapter extends CommonAdapter<SurveyHomeEntity.ItemsBean> {

    public SurveyHomeAdapter(Context context, List<SurveyHomeEntity.ItemsBean> datas) {
        super(context, R.layout.itemcell_unlinkage_homepage_type_onepic_small, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SurveyHomeEntity.ItemsBean itemsBean, int position) {
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_name,itemsBean.getName());
        // The item is serialized with JsonUtil and parsed back so HomePageTypeBar gets every field
        // as JSON. On a JSONException the trace is printed and the bar keeps its earlier data.
        try {
            ((HomePageTypeBar)holder.getView(R.id.view_typebar)).setData(new JSONObject(JsonUtil.toJson(itemsBean)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
