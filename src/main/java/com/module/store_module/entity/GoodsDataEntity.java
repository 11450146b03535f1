/*
 * Holds one goods detail reply: the goods record, its picture list, a batch of comments and the
 * total comment count. The comments reuse GoodsEvaluateEntity.ItemsBean. Every field is read-only
 * except favoriteStatus, which has a setter so the held object can be changed in place.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品详情：商品（items）、图片（imageList）、评论（comment）与评论总数（total）
 */
public class GoodsDataEntity {
    /**
     * A single goods record, not a list, despite the plural name.
     */
    private ItemsBean items;
    private List<ImageListBean> imageList;
    /**
     * Uses the same comment type as GoodsEvaluateEntity, so GoodsCommentAdater can draw these
     * entries as well.
     */
    private List<GoodsEvaluateEntity.ItemsBean> comment;
    /**
     * Comment count as given by the reply, kept separate from the comment list.
     */
    private int total;

    public ItemsBean getItems() {
        return items;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public List<GoodsEvaluateEntity.ItemsBean> getComment() {
        return comment;
    }

    public int getTotal() {
        return total;
    }

    public static class ItemsBean {
        private long id;
        private String name;
        private String image;
        private double price;
        private double money;
        private int sales;
        private String content;
        private int inventory;
        /**
         * status and favoriteStatus are strings, so any check on them compares string values, not
         * numbers or booleans.
         */
        private String status;
        private String favoriteStatus;
        private String shopId;
        private ShopBean shop;
        /**
         * 新商品类别，JSON数组字符串：[{"key":"口味","value":"甜,辣"}]
         */
        private String newClasses;
        private String colour;
        private String spec;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public double getPrice() {
            return price;
        }

        public double getMoney() {
            return money;
        }

        public int getSales() {
            return sales;
        }

        public String getContent() {
            return content;
        }

        public int getInventory() {
            return inventory;
        }

        public String getStatus() {
            return status;
        }

        public String getFavoriteStatus() {
            return favoriteStatus;
        }

        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

        public String getShopId() {
            return shopId;
        }

        public ShopBean getShop() {
            return shop;
        }

        public String getNewClasses() {
            return newClasses;
        }

        public String getColour() {
            return colour;
        }

        public String getSpec() {
            return spec;
        }

        public static class ShopBean {
            /**
             * A String here, whereas StorePersonActivity reads a shop's isBusiness from its own
             * reply with optInt.
             */
            private String isBusiness;
            private String deliver;

            public String getIsBusiness() {
                return isBusiness;
            }

            public String getDeliver() {
                return deliver;
            }
        }
    }

    /**
     * Wraps one picture path for the goods' picture list.
     */
    public static class ImageListBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
