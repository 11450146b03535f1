/*
 * Holds one selection flag for a list row; it stays false until setChoosed changes it.
 */
package com.common.base;

/**
 * 可勾选的列表数据（购物车的商家和商品）
 */
public class BaseInfo {

    private boolean choosed;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
