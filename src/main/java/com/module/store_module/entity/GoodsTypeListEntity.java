package com.module.store_module.entity;

import java.util.List;

/**
 * 商品分类（一级分类及其二级分类children）
 */
public class GoodsTypeListEntity {
    private int id;
    private String name;
    /**
     * Starts as false and is changed only through setSelect.
     */
    private boolean select;
    /**
     * Holds the second-level categories as id and name pairs. The getter returns the list itself.
     */
    private List<ChildrenBean> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
