/*
 * An online exam paper: its questions, their options, the user's choices and, when present, the
 * correct options. The paper and both nested beans implement Serializable because the whole paper
 * is put into an Intent extra and sent between the catalog and detail pages. setIsCheck is the
 * only mutator, so answering a question means changing isCheck on its options.
 */
package com.module.tacherCenter_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 在线考试试卷（OnlineExam_OnlineExamInfos 的 item）：题目、选项、作答与正确答案
 */
public class OnlineExamEntity implements Serializable {

    private String examId;
    /**
     * The questions in display order. The catalog grid position matches the index in this list.
     */
    private List<QuestionBean> item;

    public String getExamId() {
        return examId;
    }

    public List<QuestionBean> getItem() {
        return item;
    }

    public static class QuestionBean implements Serializable {
        private String id;
        /** 0 单选，1 多选 */
        private int type;
        private String problem;
        private List<OptionsBean> options;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getProblem() {
            return problem;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean implements Serializable {
            private String id;
            /** 1 已选 */
            private int isCheck;
            private String optionValue;
            /** 1 正确选项（交卷后才有） */
            private int isTrue;

            public String getId() {
                return id;
            }

            public int getIsCheck() {
                return isCheck;
            }

            public void setIsCheck(int isCheck) {
                this.isCheck = isCheck;
            }

            public String getOptionValue() {
                return optionValue;
            }

            public int getIsTrue() {
                return isTrue;
            }
        }
    }
}
