/*
 * Holds one page of donation records. Each entry has a donation name, an amount, a long applyTime
 * and three string ids: alumniId, wantId and uuId. Only getters exist, so these values are read
 * and never changed here.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 捐赠记录（校友捐赠 / 我要捐赠）
 */
public class DonationRecordsEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String donationName;
        private double money;
        private long applyTime;
        private String alumniId;
        private String wantId;
        private String uuId;

        public String getDonationName() {
            return donationName;
        }

        public double getMoney() {
            return money;
        }

        public long getApplyTime() {
            return applyTime;
        }

        public String getAlumniId() {
            return alumniId;
        }

        public String getWantId() {
            return wantId;
        }

        public String getUuId() {
            return uuId;
        }
    }
}
