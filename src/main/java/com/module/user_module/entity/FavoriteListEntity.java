/*
 * Gson-shaped model of a favorites reply. Its one item class holds the union of fields used by all
 * six favorite kinds, so a given item fills only some of them. MyFavoriteFragment parses replies
 * into it, sets compile and select for edit mode, and serializes items back to JSON when one is
 * opened.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 我的收藏列表（FavoriteListFavorites / FavoriteMallList）；compile、select 为本地编辑状态
 */
public class FavoriteListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * MyFavoriteFragment uses this id as both key and value in its selection map.
         */
        private String id;
        private String name;
        private String address;
        private String image;
        private String price;
        private String description;
        private String digest;
        private String intro;
        private String sequence;
        /**
         * applicants and maxNumber arrive as strings, so callers must parse them before doing
         * arithmetic.
         */
        private String applicants;
        private String maxNumber;
        /**
         * Times are longs and are 0 when missing from the reply.
         */
        private long startTime;
        private long endTime;
        private long createDate;
        private int startStatus;
        private int clickAmount;
        private int discussionNum;
        private List<ImagesBean> images;
        /**
         * transient keeps both flags out of Gson, so they are never read from a reply or written
         * when an item is serialized for openResource; each parse starts them at false.
         */
        private transient boolean compile;
        private transient boolean select;

        public String getId() {
            return id;
        }

        public boolean isCompile() {
            return compile;
        }

        public void setCompile(boolean compile) {
            this.compile = compile;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getStartStatus() {
            return startStatus;
        }

        public String getApplicants() {
            return applicants;
        }

        public String getMaxNumber() {
            return maxNumber;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public String getSequence() {
            return sequence;
        }

        public String getDigest() {
            return digest;
        }

        public String getIntro() {
            return intro;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
