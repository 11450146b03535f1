/*
 * Holds one job posting as plain data. Getters expose its fields, and the nested ItemsBean list
 * describes each field an applicant must fill in when applying. Both classes implement
 * Serializable, so the whole object, items included, is serialized together. Any field type added
 * to either class must also be serializable.
 */
package com.module.onlineJob_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 岗位详情（publish），items 为申请时要填写的项目
 */
public class JobPubLish implements Serializable {
    /**
     * None of the posting's own fields has a setter, so plain Java code can only read them after
     * construction.
     */
    private int id;
    /** 0 可申请 */
    private String state;
    /** 0 审核中，1、3 未通过，2 通过 */
    private String auditStatus;
    private String stationName;
    private String payment;
    private int headcount;
    private long publishTime;
    private String companyName;
    private String linkman;
    private String contactWay;
    private String contactMail;
    private String workTime;
    private String workSite;
    private String introduce;
    /**
     * Null until filled in. getItems hands out this list itself, so changes made through it change
     * the posting.
     */
    private List<ItemsBean> items;

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getStationName() {
        return stationName;
    }

    public String getPayment() {
        return payment;
    }

    public int getHeadcount() {
        return headcount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getContactMail() {
        return contactMail;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getWorkSite() {
        return workSite;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        private String id;
        private String name;
        /** 1 多行文字，2 手机号，3 邮箱 */
        private String type;
        /** 用户填写的内容，只在客户端使用 */
        private String addText;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getAddText() {
            return addText;
        }

        /**
         * addText is the one value the client writes: the user's answer for this item, kept beside
         * the id, name and type that describe it.
         */
        public void setAddText(String addText) {
            this.addText = addText;
        }
    }
}
