/*
 * Holds a friend list as a list of items, each with an integer id, a nickname and a head image
 * string. The fields have no setters or constructor and expose only getters.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 好友列表（UserListFriends）
 */
public class UserListFriendsEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One friend row. FriendsValidationListener hands this back together with the row position.
     */
    public static class ItemsBean {
        private int id;
        private String nickName;
        private String headImage;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
