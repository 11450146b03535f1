/*
 * Holds a page of goods comments and the total count. Each ItemsBean carries the author's nickname
 * and avatar, the text, the creation time and optional pictures, and GoodsCommentAdater draws it.
 */
package com.module.store_module.entity;

import com.module.user_module.entity.AlbumEntity;

import java.util.List;

/**
 * 商品评论列表（items）与总数（total）
 */
public class GoodsEvaluateEntity {
    private List<ItemsBean> items;
    private int total;

    public List<ItemsBean> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public static class ItemsBean {
        private String nickName;
        private String headImage;
        private String content;
        /**
         * Passed to getAlmostTime in GoodsCommentAdater to build the shown time text.
         */
        private long createDate;
        /**
         * May be null; GoodsCommentAdater treats null as a comment with no pictures.
         */
        private List<AlbumEntity.ItemsBean> images;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public List<AlbumEntity.ItemsBean> getImages() {
            return images;
        }
    }
}
