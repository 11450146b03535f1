/*
 * Holds the second-level self-service list, each entry having a name, an icon and a url, all read
 * through getters.
 */
package com.module.leave_module.entity;

import java.util.List;

/**
 * 离校自助服务二级列表（LeaveSchoolGetLeaveSchoolServiceInfo 接口，type 2）
 */
public class LeaveSchoolServiceEntity {

    private List<ServiceInfo> items;

    public List<ServiceInfo> getItems() {
        return items;
    }

    /**
     * Has no setters, so its values come only from the mapped response.
     */
    public static class ServiceInfo {
        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
