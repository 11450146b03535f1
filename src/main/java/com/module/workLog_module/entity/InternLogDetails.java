/*
 * Groups three Gson-mapped beans for an internship log: the posting with company and station
 * names, a log entry, and a remark with its time. PublishBean and RemarkBean each parse themselves
 * from a JSON string with a fresh Gson. LogsBean is built through its constructor instead. The
 * outer class itself holds no fields.
 */
package com.module.workLog_module.entity;

import com.google.gson.Gson;

/**
 * 实习日志详情：岗位（publish）、日志（logs）、老师评语（remark）
 */
public class InternLogDetails {

    public static class PublishBean {
        private int id;
        private String companyName;
        private String stationName;

        /**
         * Gson maps JSON keys to these field names. Keys that are missing leave 0 or null.
         */
        public static PublishBean objectFromData(String str) {
            return new Gson().fromJson(str, PublishBean.class);
        }

        public int getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getStationName() {
            return stationName;
        }
    }

    public static class LogsBean {
        private long createDate;
        private int type;
        private String logger;
        private int id;
        private int internPublishId;
        private String remark;

        /**
         * All six values are stored as given, but only createDate and logger have getters.
         */
        public LogsBean(long createDate, int type, String logger, int id, int internPublishId, String remark) {
            this.createDate = createDate;
            this.type = type;
            this.logger = logger;
            this.id = id;
            this.internPublishId = internPublishId;
            this.remark = remark;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getLogger() {
            return logger;
        }
    }

    public static class RemarkBean {
        private String remark;
        private long createDate;

        /**
         * Same Gson mapping as PublishBean: a missing remark stays null and a missing createDate
         * stays 0.
         */
        public static RemarkBean objectFromData(String str) {
            return new Gson().fromJson(str, RemarkBean.class);
        }

        public String getRemark() {
            return remark;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
