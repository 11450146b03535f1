/*
 * Read-only data holder for a discussion list: items is the list of comments and item is a single
 * comment, and each comment names its sender and, when present, its addressee. There are no
 * setters or constructors with arguments, so field values can only arrive through field-level
 * population such as reflective JSON parsing.
 */
package com.elmevia.entity;

import java.util.List;

/**
 * 评论列表（items）与新发表的评论（item）
 */
public class DiscussListDiscussionsEntity {
    private List<ItemsBean> items;
    private ItemsBean item;

    public List<ItemsBean> getItems() {
        return items;
    }

    public ItemsBean getItem() {
        return item;
    }

    public static class ItemsBean {
        private String id;
        private String content;
        /**
         * Defaults to 0 when the data leaves it out, so a zero date means no value was filled.
         */
        private long createDate;
        private FromUserBean fromUser;
        /**
         * toUser is null whenever the data gives none, so check it before reading its fields.
         * Unlike FromUserBean, it carries no head image.
         */
        private ToUserBean toUser;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        public ToUserBean getToUser() {
            return toUser;
        }

        public static class FromUserBean {
            private String id;
            private String nickName;
            private String headImage;

            public String getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }
        }

        public static class ToUserBean {
            private String id;
            private String nickName;

            public String getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
