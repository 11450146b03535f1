/*
 * A seller group in the shopping cart. It is a plain mutable holder extending BaseInfo. Every
 * field has a direct getter and setter with no checks or conversion, so numbers start at 0 and the
 * rest start at null until set. Values such as discounts, the new-customer limit and the delivery
 * fee are stored as given; no totals are computed here.
 */
package com.module.store_module.group;

import com.common.base.BaseInfo;

import org.json.JSONArray;

/**
 * 购物车中的一个商家（分组）
 */
public class GroupInfo extends BaseInfo {
    private String id;
    private String name;
    /**
     * 配送方式：1商家配送、2上门自取，可多选以逗号分开
     */
    private String deliver;
    private String fullReduction;
    private String isFirst;
    private double newCustomerLimit;
    private double discount;
    private double newCustomerDiscount;
    /**
     * Kept as an org.json array, not parsed into objects. The getter returns the stored array
     * itself.
     */
    private JSONArray fullDiscount;
    private String address;
    private double deliverFee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeliver() {
        return deliver;
    }

    public void setDeliver(String deliver) {
        this.deliver = deliver;
    }

    public String getFullReduction() {
        return fullReduction;
    }

    public void setFullReduction(String fullReduction) {
        this.fullReduction = fullReduction;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public double getNewCustomerLimit() {
        return newCustomerLimit;
    }

    public void setNewCustomerLimit(double newCustomerLimit) {
        this.newCustomerLimit = newCustomerLimit;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getNewCustomerDiscount() {
        return newCustomerDiscount;
    }

    public void setNewCustomerDiscount(double newCustomerDiscount) {
        this.newCustomerDiscount = newCustomerDiscount;
    }

    public JSONArray getFullDiscount() {
        return fullDiscount;
    }

    public void setFullDiscount(JSONArray fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        this.deliverFee = deliverFee;
    }
}
