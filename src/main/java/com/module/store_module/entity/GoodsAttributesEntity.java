/*
 * Holds one goods spec: image path, price and stock as strings, plus a list of attribute groups.
 * Each group has a name and its option labels, as the sample above shows. Accessors only store and
 * return values as given, with no checks or copies.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 新规格适配器数据源  临时扩展
 *
 */

public class GoodsAttributesEntity {


    /**
     * goodsPath : 28
     * goodsPrice : 347
     * goodsStock : 456
     * mAttributesBeanList : [{"attributesName":"颜色","attributesItemBeanList":["天真米","杏色","侧脸色"]},{"attributesName":"尺寸","attributesItemBeanList":["S","M","L"]}]
     */

    private String goodsPath;
    /**
     * Kept as text, so arithmetic needs parsing first.
     */
    private String goodsPrice;
    private String goodsStock;
    /**
     * The sample above uses this field name, m prefix included, as its key, while the accessors
     * drop the prefix.
     */
    private List<AttributesBean> mAttributesBeanList;

    public String getGoodsPath() {
        return goodsPath;
    }

    public void setGoodsPath(String goodsPath) {
        this.goodsPath = goodsPath;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }

    public List<AttributesBean> getAttributesBeanList() {
        return mAttributesBeanList;
    }

    public void setAttributesBeanList(List<AttributesBean> attributesBeanList) {
        mAttributesBeanList = attributesBeanList;
    }

    /**
     * One attribute group, such as a colour group with three option labels in the sample.
     */
    public static class AttributesBean {
        /**
         * attributesName : 颜色
         * attributesItemBeanList : ["天真米","杏色","侧脸色"]
         */

        private String attributesName;
        /**
         * The option labels of this group; the sample gives three for each of its two groups.
         */
        private List<String> mAttributesItemBeanList;

        public String getAttributesName() {
            return attributesName;
        }

        public void setAttributesName(String attributesName) {
            this.attributesName = attributesName;
        }

        public List<String> getAttributesItemBeanList() {
            return mAttributesItemBeanList;
        }

        public void setAttributesItemBeanList(List<String> attributesItemBeanList) {
            mAttributesItemBeanList = attributesItemBeanList;
        }
    }
}
