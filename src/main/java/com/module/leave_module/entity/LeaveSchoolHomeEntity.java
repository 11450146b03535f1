/*
 * Holds the leave-school home data, all read through getters: the next step, a tip and two module
 * lists.
 */
package com.module.leave_module.entity;

import java.util.List;

/**
 * 离校首页（LeaveSchoolHomeActivity 接口的 items）
 */
public class LeaveSchoolHomeEntity {

    /** 下一环节，为空表示已完成所有流程 */
    private String next;
    private String tip;
    /** 离校须知 */
    private List<Modules> needKnow;
    /** 自助服务 */
    private List<Modules> selfService;

    public String getNext() {
        return next;
    }

    public String getTip() {
        return tip;
    }

    public List<Modules> getNeedKnow() {
        return needKnow;
    }

    public List<Modules> getSelfService() {
        return selfService;
    }

    /**
     * One module tile with an icon, a name, a type and a numeric id; type is a string, so values
     * like zxzx fit beside numeric codes.
     */
    public static class Modules {
        private String icon;
        private String name;
        /** 1:网站链接;2:二级模块;zxzx:咨询中心 */
        private String type;
        private long id;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public long getId() {
            return id;
        }
    }
}
