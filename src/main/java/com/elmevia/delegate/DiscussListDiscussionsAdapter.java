/*
 * Binds each reply in a discussion to one row of R.layout.listcell_postdetails. The row shows a
 * single spannable line built from the comment_reply_more template when the reply targets another
 * user, or from comment_reply when it does not. Each user name in that line is a TouchableSpan
 * that carries the user's id, and the title view's link movement method lets those spans take
 * taps. Taps on the avatar group and on the content group go to one optional
 * OnDiscussClickListener, which setOnDiscussClickListener may set at any time.
 */
package com.elmevia.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.ConsumeTextView;
import com.common.view.TouchableSpan;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.entity.DiscussListDiscussionsEntity;
import com.elmevia.interfaces.OnDiscussClickListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 评论详情，其中评论适配
 */
public class DiscussListDiscussionsAdapter extends CommonAdapter<DiscussListDiscussionsEntity.ItemsBean> {
    /**
     * Null means row taps do nothing; the click handlers read this field when the tap happens, so
     * rows bound before the listener was set still reach it.
     */
    private OnDiscussClickListener mOnDiscussClickListener;

    public DiscussListDiscussionsAdapter(Context context, List<DiscussListDiscussionsEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_postdetails, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final DiscussListDiscussionsEntity.ItemsBean itemsBean, final int position) {
        DiscussListDiscussionsEntity.ItemsBean.ToUserBean toUser = itemsBean.getToUser();
        DiscussListDiscussionsEntity.ItemsBean.FromUserBean fromUser = itemsBean.getFromUser();
        // Names default to empty, so a missing user still formats cleanly and the span searches
        // below look for "" instead of failing on null.
        String fromUserName = "";
        String toUserName = "";
        if (fromUser != null) {
            fromUserName = Utils.noNullString(fromUser.getNickName());
        }
        if (toUser != null) {
            toUserName = Utils.noNullString(toUser.getNickName());
        }
        SpannableString sp;
        // A reply with a recipient uses the two-name template and gets two spans; otherwise only
        // the sender's name gets a span.
        if (toUser != null) {
            String finalComment = String.format(mContext.getString(R.string.comment_reply_more), fromUserName, toUserName, itemsBean.getContent());
            sp = new SpannableString(EmojiUtils.getEmojiCharSequence(finalComment));
            // Both spans in this branch take the same three colour arguments, so sender and
            // recipient look alike.
            TouchableSpan span = new TouchableSpan(mContext, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
            span.setPressString(fromUserName);
            // The pressed string is always set, but the user id is attached only when a sender
            // object exists.
            if (fromUser != null) {
                span.setPressUserId(fromUser.getId());
            }
            sp.setSpan(span, finalComment.toString().indexOf(fromUserName), fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The recipient span is created apart from the sender span so each name keeps its own
            // pressed string and id.
            TouchableSpan replySpan = new TouchableSpan(mContext, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
            replySpan.setPressString(toUserName);
            // toUser is known to be non-null in this branch, so its id is attached without a
            // check.
            replySpan.setPressUserId(toUser.getId());
            // The search for the recipient starts at fromUserName.length(), so equal names land on
            // the second copy: with "Ann" replying to "Ann", indexOf("Ann", 3) skips the sender's
            // copy at 0.
            sp.setSpan(replySpan, finalComment.toString().indexOf(toUserName, fromUserName.length()), finalComment.toString().indexOf(toUserName, fromUserName.length()) + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String finalComment = String.format(mContext.getString(R.string.comment_reply), fromUserName, itemsBean.getContent());
            sp = new SpannableString(EmojiUtils.getEmojiCharSequence(finalComment));
            TouchableSpan span = new TouchableSpan(mContext, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
            span.setPressString(fromUserName);
            if (fromUser != null) {
                span.setPressUserId(fromUser.getId());
            }
            sp.setSpan(span, finalComment.toString().indexOf(fromUserName), fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((ConsumeTextView)holder.getView(R.id.textview_title)).setText(sp, TextView.BufferType.SPANNABLE);
        ((ConsumeTextView)holder.getView(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());

        ((TextView) holder.getView(R.id.textview_date)).setText(Utils.friendlyTime(mContext, itemsBean.getCreateDate()));

        // The avatar comes from the sender; with no sender the loader is given a null URL.
        ImageLoad.displayImage(Utils.getContext(), fromUser != null ? fromUser.getHeadImage() : null, (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);

        // position is captured when the row is bound and is passed back unchanged on each tap.
        holder.getView(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDiscussClickListener != null) {
                    mOnDiscussClickListener.OnHeaderClickListener(itemsBean, position);
                }
            }
        });
        // The content area reports the same item and position through the comment callback.
        holder.getView(R.id.group_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDiscussClickListener != null) {
                    mOnDiscussClickListener.OnCommentClickListener(itemsBean, position);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding taps.
     */
    public void setOnDiscussClickListener(OnDiscussClickListener onDiscussClickListener) {
        mOnDiscussClickListener = onDiscussClickListener;
    }
}
