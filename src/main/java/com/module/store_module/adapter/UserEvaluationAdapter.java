/*
 * Binds each user review: a circular avatar, nickname, a star rating that cannot be changed, a
 * formatted date, the text and a grid of attached photos. Each bind installs a new grid adapter
 * and click listener that capture that review's image list. A recycled row therefore always shows
 * the current review's photos. Tapping a photo opens a viewer at the tapped index, loaded with all
 * of that review's images converted to a JSON array.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.entity.UserEvaluationEntity;
import com.module.store_module.view.RatingBarView;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户评论适配器
 */

public class UserEvaluationAdapter extends CommonAdapter<UserEvaluationEntity.ItemsBean> {

    // 图片宽高
    private int mWidthImg;

    /**
     * widthImg is used as both width and height of every photo cell, in pixels.
     */
    public UserEvaluationAdapter(Context context, List<UserEvaluationEntity.ItemsBean> datas, int widthImg) {
        super(context, R.layout.item_evaluate_contents, datas);
        mWidthImg = widthImg;
    }

    @Override
    protected void convert(ViewHolder holder, UserEvaluationEntity.ItemsBean itemsBean, int position) {
        // 参数：加载圆形图片的判断，上下文，资源地址，图片view，类型。
        ImageLoad.displayCircleImage(true, Utils.getContext(), itemsBean.getImage(), (ImageView) holder.getView(R.id.avator), ImageLoad.Type.Picture);
        // 设置用户名
        holder.setText(R.id.userName, itemsBean.getNickName());
        // 设置整数星星
        ((RatingBarView) holder.getView(R.id.startNums)).setStar(itemsBean.getEvaluate(), true);
        // 设置不可操作
        for (int i = 0; i < ((RatingBarView) holder.getView(R.id.startNums)).getChildCount(); i++) {
            ((RatingBarView) holder.getView(R.id.startNums)).getChildAt(i).setEnabled(false);
        }
        // 评论时间
        holder.setText(R.id.startTimes, com.module.store_module.Utils.getDatePatternTwo(itemsBean.getCreateDate()));
        // 设置评论内容
        holder.setText(R.id.evaluateContent, itemsBean.getContent());
        // 在此处处理图片的集合
        final List<UserEvaluationEntity.ImagesBean> images = itemsBean.getImages();
        // The grid is reached through the row holder, so it is recycled with the row.
        StaticGridView mGridView = (StaticGridView) holder.getView(R.id.staticGridview);
        // A new adapter on every bind replaces the one from the review this row showed before.
        mGridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                // One cell per attached image; an empty list gives an empty grid.
                return images.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Size is set only when a cell is first inflated; reused cells keep it because
                // mWidthImg is fixed for the adapter.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_staticgridview_image, null);
                    // Makes square cells, so a widthImg of 200 gives cells of 200 by 200 pixels.
                    convertView.findViewById(R.id.container_img).setLayoutParams(new AbsListView.LayoutParams(mWidthImg, mWidthImg));
                }
                // Reloaded on every call because a reused cell may have shown a different
                // position.
                ImageLoad.displayImage(Utils.getContext(), images.get(position).getPath(), (ImageView) convertView.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                return convertView;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed, so the viewer opens on the tapped photo.
                PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                try {
                    // The bean list is turned into JSON text and parsed back, so the viewer gets
                    // one JSON object per image with the bean's fields.
                    photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(images)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, and then no path array has been set.
                photoViewer.showPhotoViewer(view);
            }
        });
    }

}
