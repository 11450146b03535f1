/*
 * Binds each comment row: the avatar as a circle, the name, the relative time, the text and a grid
 * of the comment's pictures. Each bind installs a new grid adapter and click listener over that
 * row's image list, so recycled rows never keep another comment's pictures. Taps on a picture go
 * to the listener set by setOnAlbumItemClickListhener, together with the tapped index and the
 * row's image list.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论适配器：头像、昵称、时间、内容与评论图片
 */
public class GoodsCommentAdater extends CommonAdapter<GoodsEvaluateEntity.ItemsBean> {

    /**
     * Optional. It is read only when a picture is tapped, so it can be set after rows are bound;
     * when it is null, taps do nothing.
     */
    private OnAlbumItemClickListhener mOnAlbumItemClickListhener;

    public GoodsCommentAdater(Context context, List<GoodsEvaluateEntity.ItemsBean> datas) {
        super(context, R.layout.item_goods_comment, datas);
    }

    public void setOnAlbumItemClickListhener(OnAlbumItemClickListhener listener) {
        mOnAlbumItemClickListhener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, GoodsEvaluateEntity.ItemsBean itemsBean, int position) {
        ImageLoad.displayCircleImage(true, mContext, itemsBean.getHeadImage(), (ImageView) holder.getView(R.id.iv_comment_avator), ImageLoad.Type.Picture);
        holder.setText(R.id.tv_comment_name, itemsBean.getNickName());
        // Uses com.common.util.Utils.getAlmostTime, not the store module's Utils class.
        holder.setText(R.id.tv_comment_time, Utils.getAlmostTime(mContext, itemsBean.getCreateDate()));
        holder.setText(R.id.tv_comment_content, itemsBean.getContent());
        // A null image list becomes an empty list, so the grid is hidden and its adapter reports
        // zero items.
        final List<AlbumEntity.ItemsBean> images = itemsBean.getImages() == null ? new ArrayList<AlbumEntity.ItemsBean>() : itemsBean.getImages();
        holder.setVisible(R.id.gv_comment_images, !images.isEmpty());
        StaticGridView gridView = (StaticGridView) holder.getView(R.id.gv_comment_images);
        gridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Reuses the recycled cell the grid passes in and inflates a new one only when
                    // none is given.
                    convertView = View.inflate(mContext, R.layout.item_goods_comment_image, null);
                }
                ImageLoad.displayDefaultImage(images.get(position).getPath(), (ImageView) convertView.findViewById(R.id.iv_comment_image));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnAlbumItemClickListhener != null) {
                    // Hands over the whole image list along with the tapped index.
                    mOnAlbumItemClickListhener.show(position, images);
                }
            }
        });
    }

    /**
     * Callback for a tapped comment picture; position is an index into albumList.
     */
    public interface OnAlbumItemClickListhener {
        void show(int position, List<AlbumEntity.ItemsBean> albumList);
    }
}
