/*
 * Holds the goods categories found for a module code, as a list of items. Each item carries its
 * own id and its parent category id.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 按模块编码查到的商品分类（items）
 */
public class ListGoodsTypeEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int parentId;
        private int id;

        public int getParentId() {
            return parentId;
        }

        public int getId() {
            return id;
        }
    }
}
