/*
 * One internship application record: the same fields as a job list item plus an audit status, all
 * read-only.
 */
package com.module.onlineJob_module.entity;

/**
 * 顶岗实习申请记录项
 */
public class JobHistoryData {
    private int id;
    private String stationName;
    private int headcount;
    private long publishTime;
    private String introduce;
    /** 0 审核中，1、3 未通过，2 通过 */
    private String auditStatus;

    public int getId() {
        return id;
    }

    public String getStationName() {
        return stationName;
    }

    public int getHeadcount() {
        return headcount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Returns the raw status string, so callers must compare text values rather than numbers.
     */
    public String getAuditStatus() {
        return auditStatus;
    }
}
