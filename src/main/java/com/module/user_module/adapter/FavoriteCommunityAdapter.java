/*
 * Binds favourited clubs to rows with a name, an applicant count and an image loaded through
 * ImageLoad's default path. When compile is set, the selection icon is shown, ticked or unticked
 * according to select, and the row is shifted by a right padding of -50 dp. Taps on the icon are
 * passed with the position and the item to the DeleteIconListener.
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
 * @Description: 收藏-社团列表显示的适配器
 */
public class FavoriteCommunityAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    /**
     * Optional; when it is null, icon taps are ignored.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoriteCommunityAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_myclassmate_club, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        // Outside edit mode the padding goes back to 0, so recycled rows lose the shift.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);

        holder.setText(R.id.textview_title, itemsBean.getName());
        // The count is shown as returned, without the formatted applicant text used in the
        // activity list.
        holder.setText(R.id.textview_count, itemsBean.getApplicants());
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.imageview));

        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDeleteIconListener != null) {
                    mDeleteIconListener.click(position, itemsBean);
                }
            }
        });
    }
}
