/*
 * Holds a list of survey entries. Each entry exposes its name, image and a settable view count.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 问卷调查列表（items）
 */
public class SurveyHomeEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * id, targetUrl and createDate have no getters here, so no other class can read them
         * directly.
         */
        private String id;
        private String name;
        private String image;
        private String targetUrl;
        private int pageView;
        private long createDate;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getPageView() {
            return pageView;
        }

        /**
         * pageView is the only mutable value, so a caller can change the shown count after
         * loading.
         */
        public void setPageView(int pageView) {
            this.pageView = pageView;
        }
    }
}
