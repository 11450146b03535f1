/*
 * Gson-shaped model of a message-center reply, filled from JSON by field name and read through
 * getters. Each item carries the message text and time, its source, and an optional linked
 * resource and sender. Only status has a setter, so a caller can mark an item read locally without
 * fetching again. Gson leaves a nested object null when it is absent, so getResource and
 * getFromUser may return null.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 消息中心列表（MessageClassifiedMsgs）
 */
public class ClassifiedMsgsEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long id;
        private String content;
        private long createDate;
        /** "10" 已读 */
        private String status;
        /**
         * SystemAnnouncementActivity filters on this same fromResource field, keeping only value
         * 0.
         */
        private int fromResource;
        private String typeNum;
        private long fromId;
        private String verifyStatus;
        private ResourceBean resource;
        private FromUserBean fromUser;

        public long getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        /**
         * This changes only the local copy; nothing in this class sends the new status to the
         * server.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public int getFromResource() {
            return fromResource;
        }

        public String getTypeNum() {
            return typeNum;
        }

        public long getFromId() {
            return fromId;
        }

        public String getContent() {
            return content;
        }

        public String getVerifyStatus() {
            return verifyStatus;
        }

        public long getCreateDate() {
            return createDate;
        }

        public ResourceBean getResource() {
            return resource;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        public static class ResourceBean {
            private String id;
            /**
             * The linked resource's type is a number, while typeNum above is a string.
             */
            private int type;
            private String name;
            private String nickName;
            private String headImage;
            private String image;

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }

            public String getImage() {
                return image;
            }
        }

        public static class FromUserBean {
            /**
             * Gson fills this field, but it has no getter, so callers cannot read the sender id
             * through this class.
             */
            private String id;
            private String nickName;
            private String headImage;

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }
        }
    }
}
