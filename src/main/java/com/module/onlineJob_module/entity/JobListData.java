/*
 * One internship post in the job list, exposing through getters only its id, station name,
 * headcount, publish time as a long and an introduction.
 */
package com.module.onlineJob_module.entity;

/**
 * 顶岗实习岗位列表项
 */
public class JobListData {
    private int id;
    private String stationName;
    private int headcount;
    private long publishTime;
    private String introduce;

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
}
