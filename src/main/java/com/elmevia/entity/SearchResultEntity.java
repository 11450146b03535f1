/*
 * Holds search results as two levels of lists: the outer items are groups and each group's items
 * are the hits. Each hit carries display fields such as name, logos, dates, counts and digest.
 * Callers walk getItems() and then each group's getItems(), and either list is null when the data
 * left it out. favoriteStatus has only a setter, so this class never hands it back out.
 */
package com.elmevia.entity;

import java.util.List;

/**
 * 搜索结果：按资源类型分组（items），每组含结果列表（items）
 */
public class SearchResultEntity {
    private List<ItemsBeanX> items;

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public static class ItemsBeanX {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String id;
            private String name;
            /**
             * May be null or empty; check both before taking the first logo.
             */
            private List<String> logos;
            private long createDate;
            private String address;
            /**
             * startDate and endDate, like createDate, stay 0 when missing, so a zero here means no
             * date was supplied.
             */
            private long startDate;
            private long endDate;
            /**
             * The int fields default to 0 when absent, so activityStatus, applicants or maxNumber
             * at 0 cannot be told apart from a missing value.
             */
            private int activityStatus;
            private int applicants;
            private int maxNumber;
            private String digest;
            private int pageView;
            private String favoriteStatus;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<String> getLogos() {
                return logos;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getAddress() {
                return address;
            }

            public long getStartDate() {
                return startDate;
            }

            public long getEndDate() {
                return endDate;
            }

            public int getActivityStatus() {
                return activityStatus;
            }

            public int getApplicants() {
                return applicants;
            }

            public int getMaxNumber() {
                return maxNumber;
            }

            public String getDigest() {
                return digest;
            }

            public int getPageView() {
                return pageView;
            }

            public void setFavoriteStatus(String favoriteStatus) {
                this.favoriteStatus = favoriteStatus;
            }
        }
    }
}
