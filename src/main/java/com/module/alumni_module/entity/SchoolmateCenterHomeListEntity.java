/*
 * Holds one page of alumni center entries. Each has a list of logo strings, a name, an int view
 * count and a long creation date.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 校友中心列表
 */
public class SchoolmateCenterHomeListEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<String> logos;
        private String name;
        private int pageView;
        private long createDate;

        public List<String> getLogos() {
            return logos;
        }

        public String getName() {
            return name;
        }

        public int getPageView() {
            return pageView;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
