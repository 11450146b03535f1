/*
 * Holds the list of group-buy evaluations. Each entry has the reviewer image and nickname, a
 * score, a creation time kept as a long, the text, and any attached image paths. All fields are
 * read-only from outside.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 团购评价列表（GroupBuyingGoodsEvaluate）
 */
public class UserEvaluationEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String image;
        private String nickName;
        /**
         * The score is an int; the publish page sends 1 to 5 stars under the name evaluate.
         */
        private int evaluate;
        private long createDate;
        private String content;
        /**
         * Images attached to one evaluation. The element type is the sibling ImagesBean, not a
         * class nested in ItemsBean.
         */
        private List<ImagesBean> images;

        public String getImage() {
            return image;
        }

        public String getNickName() {
            return nickName;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public List<ImagesBean> getImages() {
            return images;
        }
    }

    public static class ImagesBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
