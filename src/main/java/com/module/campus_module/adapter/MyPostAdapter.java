/*
 * Lists the user's own posts in the listcell_post layout, with an edit mode driven by flags on
 * each item. When an item's compile flag is on, its selection icon shows a tick or an empty mark
 * depending on its select flag. Tapping the icon area reports the position and the item to the
 * PostDeleteListener passed in. The rest of the row shows the first image with a count and the
 * title with an optional retract prefix. It also shows the digest or intro with emoji tags, and
 * the date, read and comment counters.
 */
package com.module.campus_module.adapter;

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
import com.module.campus_module.entity.ListPostsEntity;
import com.module.user_module.interfaces.PostDeleteListener;
import com.zc.hsxy.R;

import java.util.List;

public class MyPostAdapter extends CommonAdapter<ListPostsEntity.ItemsBean> {
    /**
     * May be null; the click handler checks it before calling.
     */
    private PostDeleteListener mPostDeleteListener;

    public MyPostAdapter(Context context, List<ListPostsEntity.ItemsBean> datas, PostDeleteListener postDeleteListener) {
        super(context, R.layout.listcell_post, datas);
        mPostDeleteListener=postDeleteListener;
    }

    @Override
    protected void convert(ViewHolder holder, final ListPostsEntity.ItemsBean itemsBean, final int position) {
        // The compile flag drives both the icon column and the row's right padding. Rows in edit
        // mode get 50dp converted to pixels, negated, as right padding, and other rows are set
        // back to 0 whenever they are bound.
        holder.setVisible(R.id.icolayout,itemsBean.isCompile());
        //编辑状态下右侧使用负内边距
        holder.getConvertView().setPadding(0,0,itemsBean.isCompile()?-Utils.dipToPixels(mContext,50):0,0);
        //选中？√
        holder.setBackgroundRes(R.id.ico_option,itemsBean.isSelect()?R.drawable.list_option_tick:R.drawable.list_option_no);

        // The badge is hidden first and shown only when images exist, so a recycled row does not
        // keep an old count. The count is formatted into the mypost_imagecount string; for
        // example, four images fill in "4".
        holder.setVisible(R.id.textview_imagecount,false);
        if (Utils.isNotEmpty(itemsBean.getImages())) {
            holder.setVisible(R.id.textview_imagecount,true);
            holder.setText(R.id.textview_imagecount,String.format(mContext.getString(R.string.mypost_imagecount), String.valueOf(itemsBean.getImages().size())));
            ImageLoad.displayDefaultImage(itemsBean.getImages().get(0).getPath(),(ImageView) holder.getView(R.id.imageview));
        }else{
            ImageLoad.displayDefaultImage("",(ImageView) holder.getView(R.id.imageview));
        }

        // The flag and the title key off the same sequence test. Empty shows the bare name and
        // hides the flag; non-empty shows the flag and the retract prefix.
        holder.setVisible(R.id.view_hongqi,!TextUtils.isEmpty(itemsBean.getSequence()));
        holder.setText(R.id.textview_title,TextUtils.isEmpty(itemsBean.getSequence())?itemsBean.getName():mContext.getString(R.string.retract)+itemsBean.getName());

        ((EmojiTextView) holder.getView(R.id.textview_desc)).setEmojiText(EmojiUtils.convertToTag(
                TextUtils.isEmpty(itemsBean.getDigest()) ? itemsBean.getIntro() : itemsBean.getDigest()));
        holder.setText(R.id.textview_date,Utils.friendlyTime(mContext,itemsBean.getCreateDate()));
        holder.setText(R.id.textview_readcount,Utils.getChangeCount(itemsBean.getClickAmount()));
        holder.setText(R.id.textview_commentcount,Utils.getChangeCount(itemsBean.getDiscussionNum()));

        // The handler calls the listener with position and itemsBean as they were captured when
        // this row was bound.
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPostDeleteListener!=null){
                    mPostDeleteListener.click(position,itemsBean);
                }
            }
        });
    }
}
