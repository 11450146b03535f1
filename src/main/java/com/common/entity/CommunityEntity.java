/*
 * Maps a community list response in which the top-level items are communities, each with a name, a
 * digest, a member count kept as text, an owner resource, an activity status, an establish date as
 * a long and a list of logo strings.
 */
package com.common.entity;

import java.util.List;

/**
 * 同学社区列表（items）
 */
public class CommunityEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * id, nativeCode and targetUrl have no getters, so nothing reads them through this class.
         */
        private String id;
        private String name;
        private String digest;
        private String nativeCode;
        private String targetUrl;
        private String memberNumber;
        private int ownerResource;
        private int activityStatus;
        private long establishDate;
        private List<String> logos;

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public long getEstablishDate() {
            return establishDate;
        }

        public List<String> getLogos() {
            return logos;
        }
    }
}
