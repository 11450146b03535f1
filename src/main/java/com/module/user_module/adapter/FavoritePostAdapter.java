/*
 * Binds each favourited post to a listcell_post row through CommonAdapter's convert callback,
 * which runs every time a row is bound. In edit mode the item's selection icon layout is shown and
 * the row gets a negative right padding. A tap on that layout sends the row position and item to
 * the DeleteIconListener given at construction. The rest of convert fills in the thumbnail, image
 * count, title, summary, date, and read and comment counts.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 收藏的商贸说
 */
public class FavoritePostAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {
    /**
     * Optional callback for taps on the icon layout; when it is null, taps do nothing.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoritePostAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_post, datas);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(ViewHolder holder, FavoriteListEntity.ItemsBean itemsBean, final int position) {
        // Edit mode is applied again on every bind, including the padding reset to 0, because rows
        // are reused for other items. With edit mode on, the right padding is minus 50dp converted
        // to pixels.
        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);


        // Hidden first so that a reused row showing an item without images does not keep an
        // earlier count.
        holder.setVisible(R.id.textview_imagecount, false);

        if (Utils.isNotEmpty(itemsBean.getImages())) {
            holder.setVisible(R.id.textview_imagecount, true);
            holder.setText(R.id.textview_imagecount, String.format(mContext.getString(R.string.mypost_imagecount), String.valueOf(itemsBean.getImages().size())));
            // Only the first image's path is used as the thumbnail, while the count above uses the
            // whole list size. For example, 3 images puts "3" into the mypost_imagecount format.
            ImageLoad.displayDefaultImage(itemsBean.getImages().get(0).getPath(), (ImageView) holder.getView(R.id.imageview));
        } else {
            // Called even when there are no images, so every row rebinds its ImageView.
            ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.imageview));
        }

        //退市
        holder.setVisible(R.id.view_hongqi, !TextUtils.isEmpty(itemsBean.getSequence()));
        // A non-empty sequence shows the view_hongqi marker and prefixes the title with the
        // retract string. An empty or null sequence shows the bare name.
        holder.setText(R.id.textview_title, TextUtils.isEmpty(itemsBean.getSequence()) ? itemsBean.getName() : mContext.getString(R.string.retract) + itemsBean.getName());

        ((EmojiTextView) holder.getView(R.id.textview_desc)).setEmojiText(EmojiUtils.convertToTag(TextUtils.isEmpty(itemsBean.getDigest()) ? itemsBean.getIntro() : itemsBean.getDigest()));

        holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
        holder.setBackgroundRes(R.id.ico_option, !itemsBean.isSelect() ? R.drawable.list_option_no : R.drawable.list_option_tick);

        holder.setText(R.id.textview_readcount, Utils.getChangeCount(itemsBean.getClickAmount()));
        holder.setText(R.id.textview_commentcount, Utils.getChangeCount(itemsBean.getDiscussionNum()));

        // The listener is set again on each bind, so it holds the position and item of this bind.
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteIconListener != null) {
                    mDeleteIconListener.click(position, itemsBean);
                }
            }
        });
    }
}
