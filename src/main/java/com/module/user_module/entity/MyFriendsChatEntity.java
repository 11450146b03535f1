/*
 * Gson-shaped model of a friend-conversation list, where each item is the latest message with its
 * time, sender and unread count. Only unreadNum has a setter, letting a caller reset the count
 * locally. fromUser is null when the reply has no such object.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 好友会话列表（MessageClassifiedMsgs，resourceType 1）
 */
public class MyFriendsChatEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private int unreadNum;
        private long createDate;
        private String content;
        private FromUserBean fromUser;

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        public static class FromUserBean {
            /**
             * The sender id is parsed, but this class offers no getter for it.
             */
            private String id;
            private String nickName;
            private String headImage;

            public String getHeadImage() {
                return headImage;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
