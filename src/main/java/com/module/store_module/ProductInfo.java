/*
 * One product line in the shopping cart; the chosen flag the cart adapter reads and writes comes
 * from BaseInfo. It carries display data (name, image, colour, size, newClasses), the unit price
 * and marked price, the chosen count against the stock inventory, and shopCarId.
 */
package com.module.store_module;

import com.common.base.BaseInfo;

/**
 * 购物车中的一件商品
 */
public class ProductInfo extends BaseInfo {
    private String id;
    private String name;
    private String imageUrl;
    private String color;
    private String size;
    /**
     * The cart adapter shows newClasses as the attribute text when it is non-empty, and falls back
     * to colour plus size otherwise.
     */
    private String newClasses;
    private double price;
    /**
     * markPrice has a setter but no getter in this class.
     */
    private double markPrice;
    /**
     * count is the number the cart adapter shows in the row's quantity box.
     */
    private int count;
    private int inventory;
    private String shopCarId;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNewClasses() {
        return newClasses;
    }

    public void setNewClasses(String newClasses) {
        this.newClasses = newClasses;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMarkPrice(double markPrice) {
        this.markPrice = markPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getShopCarId() {
        return shopCarId;
    }

    public void setShopCarId(String shopCarId) {
        this.shopCarId = shopCarId;
    }
}
