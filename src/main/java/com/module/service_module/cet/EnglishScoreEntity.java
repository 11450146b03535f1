/*
 * Plain holder for one English exam score record: read-only getters over string fields plus a
 * boolean pass flag. There are no setters, so values can only be placed in the fields from outside
 * by reflection.
 */
package com.module.service_module.cet;

/**
 * 英语等级考试成绩（GetEnglishScore 的 item）
 */
public class EnglishScoreEntity {
    /**
     * Scores, averages and rankings are strings. Compared as text, "100" sorts before "90", so
     * they must be parsed before any numeric comparison.
     */
    private String passScore;
    private String totalScore;
    private String type;
    /**
     * The pass flag is a primitive boolean, so a record that never had it filled reads as false.
     */
    private boolean isPass;
    private String xm;
    private String zkzh;
    private String xxmc;
    private String bjAverage;
    private String bjRanking;
    private String xxAverage;
    private String xxRanking;
    private String listenScore;
    private String readScore;
    private String writeScore;

    public String getPassScore() {
        return passScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getType() {
        return type;
    }

    public boolean getIsPass() {
        return isPass;
    }

    public String getXm() {
        return xm;
    }

    public String getZkzh() {
        return zkzh;
    }

    public String getXxmc() {
        return xxmc;
    }

    public String getBjAverage() {
        return bjAverage;
    }

    public String getBjRanking() {
        return bjRanking;
    }

    public String getXxAverage() {
        return xxAverage;
    }

    public String getXxRanking() {
        return xxRanking;
    }

    public String getListenScore() {
        return listenScore;
    }

    public String getReadScore() {
        return readScore;
    }

    public String getWriteScore() {
        return writeScore;
    }
}
