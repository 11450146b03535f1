/*
 * Holds one page of the donation list. AlumnusContributeListActivity parses it from JSON with
 * JsonUtil.GsonToBean, so the field names must match the response keys. The items list may be null
 * when the key is absent.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 捐赠名录（items：捐赠人、捐赠项目、金额）
 */
public class DonationListEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * Passed as the "id" extra when opening the project detail.
         */
        private long id;
        private String name;
        private String donationName;
        private double money;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDonationName() {
            return donationName;
        }

        public double getMoney() {
            return money;
        }
    }
}
