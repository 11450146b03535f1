/*
 * Holds a shop's custom goods list under "item". It has only getters, and StoreGridAdapter reads
 * each ItemBean to draw one grid cell.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商家定制商品列表（item）
 */
public class CustomGoodsListEntity {
    private List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        /**
         * The goods id is kept as a long.
         */
        private long goodId;
        private String goodName;
        private String image;
        private double price;
        private int sales;
        /**
         * Shop status code; StoreGridAdapter shows a shadow over the image when it equals 9.
         */
        private int shopStatus;

        public long getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getImage() {
            return image;
        }

        public double getPrice() {
            return price;
        }

        public int getSales() {
            return sales;
        }

        public int getShopStatus() {
            return shopStatus;
        }
    }
}
