/*
 * Holds a list of school organizations, each with a name, an image string and an ownerId. The data
 * list may be null when absent.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 校友组织列表（data）
 */
public class SchoolOrganizationEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String image;
        private String ownerId;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getOwnerId() {
            return ownerId;
        }
    }
}
