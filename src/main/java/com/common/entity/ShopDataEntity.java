/*
 * Maps a shop's goods list in which items are goods, each with a numeric id, an image, a name,
 * sales kept as text, two prices named money and price, and the shop's business state.
 */
package com.common.entity;

import java.util.List;

/**
 * 商家数据：商家的商品列表（GoodsListGoods 的 items）
 */
public class ShopDataEntity {

    private List<GoodsBean> items;

    public List<GoodsBean> getItems() {
        return items;
    }

    public static class GoodsBean {
        private long id;
        private String image;
        private String name;
        /**
         * sales is kept as a String, so any arithmetic on it needs parsing first.
         */
        private String sales;
        private double money;
        private double price;
        /** 商家营业状态，9 为休息中 */
        private int isBusiness;

        public long getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getSales() {
            return sales;
        }

        public double getMoney() {
            return money;
        }

        public double getPrice() {
            return price;
        }

        public int getIsBusiness() {
            return isBusiness;
        }
    }
}
