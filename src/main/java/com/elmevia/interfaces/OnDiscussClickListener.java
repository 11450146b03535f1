/*
 * Callback pair for a discussion list; both methods receive the tapped comment and its position in
 * the list.
 */
package com.elmevia.interfaces;

import com.elmevia.entity.DiscussListDiscussionsEntity.ItemsBean;

/**
 * 评论列表点击回调：头像、评论内容
 */
public interface OnDiscussClickListener {
    void OnHeaderClickListener(ItemsBean item, int position);

    void OnCommentClickListener(ItemsBean item, int position);
}
