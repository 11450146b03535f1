/*
 * Binds favourited news items to rows with an image, a title, a description and a favourite date.
 * When compile is set, the selection icon is shown, ticked or unticked according to select, and
 * the row takes a right padding of -50 dp. Taps on the icon are passed with the position and the
 * item to the DeleteIconListener.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * @Description: 收藏-资讯列表的适配器
 */
public class FavoriteInfoAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    /**
     * Optional; when it is null, icon taps are ignored.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoriteInfoAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_beauty_hs, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        // The padding goes back to 0 outside edit mode, so a recycled row loses the shift.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);

        ImageLoad.displayDefaultImage(itemsBean.getImage(), ((ImageView) holder.getView(R.id.image_beautyhs_schoolyard)));
        holder.setText(R.id.title_beautyhs_schoolyard, itemsBean.getName());
        holder.setText(R.id.content_beautyhs_schoolyard, itemsBean.getDescription());
        // This list formats the date with getAlmostTime, while the other favourite lists use
        // getAlmostTimeDay.
        holder.setText(R.id.date_beautyhs_schoolyard, Utils.getAlmostTime(mContext, itemsBean.getCreateDate()));
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDeleteIconListener) {
                    mDeleteIconListener.click(position, itemsBean);
                }
            }
        });
    }
}
