/*
 * Holds a list of interest-group posts as plain fields with getters. Only the click count and the
 * discussion count have setters, so those two can be changed in place after loading.
 */
package com.module.campus_module.entity;

import java.util.List;

/**
 * 兴趣小组帖子列表（items）
 */
public class HobbyGroupListEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One post. ListPostsEntity.ItemsBean extends this class, so a field added here appears in
     * both lists.
     */
    public static class ItemsBean {
        private String id;
        private String name;
        private String digest;
        private String intro;
        /** 非空表示置顶 */
        private String sequence;
        /**
         * Held as a long, so the value arrives as a number rather than as a formatted string.
         */
        private long createDate;
        private int clickAmount;
        private int discussionNum;
        private List<ImagesBean> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public String getIntro() {
            return intro;
        }

        public String getSequence() {
            return sequence;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        /**
         * Lets a post already on screen show a new count without reloading the list.
         */
        public void setClickAmount(int clickAmount) {
            this.clickAmount = clickAmount;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public void setDiscussionNum(int discussionNum) {
            this.discussionNum = discussionNum;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        /**
         * One attached image, carrying only its path.
         */
        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
