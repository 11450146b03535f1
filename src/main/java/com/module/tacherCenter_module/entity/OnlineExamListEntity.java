package com.module.tacherCenter_module.entity;

import java.util.List;

/**
 * 在线考试列表（Teachingcenter_OnlineExamList）
 */
public class OnlineExamListEntity {

    /**
     * Holds the exam list entries. Each entry has an id, title, year, semester, exam date, a score
     * kept as a string, and a pass flag. The fields have getters only, so this class cannot change
     * them. The list is under the key item, not items.
     */
    private List<ItemsBean> item;

    public List<ItemsBean> getItem() {
        return item;
    }

    public static class ItemsBean {
        /**
         * Kept as a String, the same type the catalog page reads from its id extra when it
         * requests the paper.
         */
        private String id;
        private String title;
        private String year;
        private String semester;
        private String examDate;
        private String score;
        /** 1 及格 */
        private int isPass;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getYear() {
            return year;
        }

        public String getSemester() {
            return semester;
        }

        public String getExamDate() {
            return examDate;
        }

        public String getScore() {
            return score;
        }

        public int getIsPass() {
            return isPass;
        }
    }
}
