/*
 * Holds one page of goods under items. StorePersonActivity and StoreTodaySpecialActivity parse it
 * with JsonUtil.GsonToBean, add its items to their lists and give those lists to StoreListAdapter.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品列表（items）
 */
public class GoodsListEntity {
    /**
     * May be null or shorter than a page; callers check it with isNotEmpty before appending and
     * with isNotMoreData to end paging.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * Turned into a string and sent under the "shopId" extra when a list row is tapped.
         */
        private long id;
        private String name;
        private int sales;
        private double price;
        private double money;
        private String image;
        private long createDate;
        private ShopBean shop;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSales() {
            return sales;
        }

        public double getPrice() {
            return price;
        }

        public double getMoney() {
            return money;
        }

        public String getImage() {
            return image;
        }

        public long getCreateDate() {
            return createDate;
        }

        public ShopBean getShop() {
            return shop;
        }

        public static class ShopBean {
            /**
             * A String here, unlike the optInt read of shop data in StorePersonActivity.
             */
            private String isBusiness;

            public String getIsBusiness() {
                return isBusiness;
            }
        }
    }
}
