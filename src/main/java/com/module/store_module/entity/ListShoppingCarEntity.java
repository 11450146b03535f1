/*
 * Models the shopping cart list as items, one per seller group. Each group holds its goods list.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 购物车列表：按商家分组（items），每组的商品（goods）
 */
public class ListShoppingCarEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
        }
    }
}
