/*
 * Holds a list of approval requests. Each request has an audit status, an update time and the
 * nested work entry it refers to, with that entry's id, name and image. Every field is exposed
 * through a getter only.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 我的办事申请（CommonWorkGetApprovalList 的 items）
 */
public class ApprovalListEntity {
    /**
     * Null until filled in, so callers must check it before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String auditStatus;
        private long update_Date;
        private CommonWorkEntityBean commonWorkEntity;

        public String getAuditStatus() {
            return auditStatus;
        }

        public long getUpdate_Date() {
            return update_Date;
        }

        public CommonWorkEntityBean getCommonWorkEntity() {
            return commonWorkEntity;
        }

        public static class CommonWorkEntityBean {
            private long id;
            private String name;
            private String image;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
