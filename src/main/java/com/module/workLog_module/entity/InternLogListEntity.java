/*
 * Maps a list reply holding a states code and internship items, each with an id, a status string,
 * a station name and a company name. Only getters exist.
 */
package com.module.workLog_module.entity;

import java.util.List;

/**
 * 实习日志列表：states 1 为正常
 */
public class InternLogListEntity {
    private int states;
    private List<ItemsBean> items;

    public int getStates() {
        return states;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        /** "0" 实习中，"1" 已结束 */
        private String internStatus;
        private String stationName;
        private String companyName;

        public int getId() {
            return id;
        }

        public String getInternStatus() {
            return internStatus;
        }

        public String getStationName() {
            return stationName;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
