/*
 * Callback pair for a friend-request row: one method for the agree button and one for disagree,
 * each given the position and the friend item.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.UserListFriendsEntity;

/**
 * 好友请求：同意 / 拒绝
 */
public interface FriendsValidationListener {

    void onButtonClickListener(int position, UserListFriendsEntity.ItemsBean itemsBean);

    void onDisagreeClickListener(int position, UserListFriendsEntity.ItemsBean itemsBean);
}
