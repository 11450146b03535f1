/*
 * Declares only a nested callback that receives a changed selection value as a String.
 */
package com.module.store_module;

/**
 * 加入购物车时的规格选择
 */
public class StorePopupWindowToShopCar {

    /** 选中的规格改变 */
    public interface ChangeSelecteListener {
        void change(String value);
    }
}
