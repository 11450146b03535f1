/*
 * Binds pending friend requests to listcell_firends_validation rows, each drawn by a
 * CustomListCell that shows the requester's nickname and avatar. Each bind wires the cell's two
 * buttons to the FriendsValidationListener. The main button calls onButtonClickListener and the
 * disagree button calls onDisagreeClickListener, both with the row position and item. The listener
 * is supplied through setOnFriendValidationListener after construction.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.UserListFriendsEntity;
import com.module.user_module.interfaces.FriendsValidationListener;
import com.module.user_module.view.CustomListCell;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 好友请求验证
 */

public class FriendsValidationAdapter extends CommonAdapter<UserListFriendsEntity.ItemsBean> {
    /**
     * Null until setOnFriendValidationListener is called; button taps before then are ignored.
     */
    private FriendsValidationListener mFriendValidationListener;

    /**
     * Takes a raw List, so the compiler does not check that it holds ItemsBean elements.
     */
    public FriendsValidationAdapter(Context context, List datas) {
        super(context, R.layout.listcell_firends_validation, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final UserListFriendsEntity.ItemsBean itemsBean, final int position) {
        // The cast requires the layout's validation_firends view to be a CustomListCell.
        CustomListCell customListCell = (CustomListCell) holder.getView(R.id.validation_firends);
        customListCell.setTitleView(itemsBean.getNickName());
        ImageLoad.displayImage(mContext, itemsBean.getHeadImage(), customListCell.getImageView(), ImageLoad.Type.Picture);
        customListCell.getButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendValidationListener != null) {
                    mFriendValidationListener.onButtonClickListener(position, itemsBean);
                }
            }
        });
        customListCell.getDisagreeButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendValidationListener != null) {
                    mFriendValidationListener.onDisagreeClickListener(position, itemsBean);
                }
            }
        });
    }

    /**
     * Can be called at any time; rows bound earlier read the field when clicked, so they use the
     * newest listener.
     */
    public void setOnFriendValidationListener(FriendsValidationListener friendValidationListener) {
        mFriendValidationListener = friendValidationListener;
    }
}
