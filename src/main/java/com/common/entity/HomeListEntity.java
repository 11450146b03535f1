/*
 * Maps a list response whose items are entries with an id, name, style code, owner resource,
 * logos, page view count, create date as a long and member number. After parsing, only the page
 * view count and the favorite status can be changed.
 */
package com.common.entity;

import java.util.List;

/**
 * 首页/校友/资讯列表（items）
 */
public class HomeListEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private int ownerResource;
        /**
         * ownerResourceName and hotUrgent have no getters and are never read through this class.
         */
        private String ownerResourceName;
        private int styleCode;
        private List<String> logos;
        private int pageView;
        private long createDate;
        private String memberNumber;
        private int hotUrgent;
        /**
         * favoriteStatus can be written through setFavoriteStatus but has no getter here, so this
         * class never reads it back.
         */
        private String favoriteStatus;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public int getStyleCode() {
            return styleCode;
        }

        public List<String> getLogos() {
            return logos;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }
    }
}
