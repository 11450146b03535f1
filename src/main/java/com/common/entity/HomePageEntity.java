/*
 * Maps the home page list response. Each item carries display text (name, digest, address),
 * routing values (nativeCode, style code, owner resource), counters for page views and
 * discussions, an activity status, two long timestamps and logo strings. Only pageView has a
 * setter, so it is the one value a screen can change after parsing.
 */
package com.common.entity;

import java.util.List;

/**
 * 校友首页列表（items）
 */
public class HomePageEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String digest;
        private String address;
        private String nativeCode;
        /**
         * id and targetUrl have no getters, so this class never reads them.
         */
        private String targetUrl;
        private int styleCode;
        private int ownerResource;
        private int pageView;
        private int discussionNum;
        private int activityStatus;
        private long createDate;
        private long startDate;
        /**
         * getLogos returns this list object itself, so changes made through the getter also change
         * the item.
         */
        private List<String> logos;

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public String getAddress() {
            return address;
        }

        public String getNativeCode() {
            return nativeCode;
        }

        public int getStyleCode() {
            return styleCode;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public long getCreateDate() {
            return createDate;
        }

        public long getStartDate() {
            return startDate;
        }

        public List<String> getLogos() {
            return logos;
        }
    }
}
