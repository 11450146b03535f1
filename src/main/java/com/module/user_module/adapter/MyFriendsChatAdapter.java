/*
 * Binds each chat conversation to a listcell_chat_firends row, showing its time, emoji-rendered
 * content, the sender's circular avatar and name, and an unread badge.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.MyFriendsChatEntity;
import com.zc.hsxy.R;

import java.util.List;

public class MyFriendsChatAdapter extends CommonAdapter<MyFriendsChatEntity.ItemsBean> {

    public MyFriendsChatAdapter(Context context, List<MyFriendsChatEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_chat_firends, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MyFriendsChatEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.chat_time_firend, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
        ((EmojiTextView) holder.getView(R.id.chat_msg_firend)).setEmojiText(itemsBean.getContent());
        MyFriendsChatEntity.ItemsBean.FromUserBean fromUserBean = itemsBean.getFromUser();
        // The avatar and nickname are set only when the item carries a sender.
        if (fromUserBean != null) {
            ImageLoad.displayCircleImage(true, mContext, fromUserBean.getHeadImage(), (ImageView) holder.getView(R.id.chat_firend_head_image), ImageLoad.Type.Picture);
            ((TextView) holder.getView(R.id.chat_name_firend)).setText(fromUserBean.getNickName());
        }
        // The badge is hidden when the count is zero; otherwise it shows the count capped at 99.
        // For example, 5 shows "5" and 150 shows "99".
        int msgNum = itemsBean.getUnreadNum();
        boolean isVisible = false;
        if (msgNum != 0) {
            isVisible = true;
        }
        holder.setVisible(R.id.chat_msg_num, isVisible);
        holder.setText(R.id.chat_msg_num, String.valueOf(msgNum > 99 ? 99 : msgNum));
    }
}
