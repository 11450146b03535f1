/*
 * Binds favourited interest chat groups to rows with a name and an image loaded through
 * ImageLoad's default path. In edit mode, when compile is set, the selection icon appears, ticked
 * or unticked according to select, and the row gets a right padding of -50 dp. Taps on the icon go
 * to the DeleteIconListener with the position and the item.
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
 * @Description: 收藏-兴趣对话组
 */
public class FavoriteChatAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    /**
     * Optional; when it is null, icon taps do nothing.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoriteChatAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_myclassmate_hobbygroup_child, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);
        // The padding is reset to 0 outside edit mode, so a recycled row does not keep the shift.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);

        holder.setText(R.id.textview, itemsBean.getName());
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.imageview));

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
