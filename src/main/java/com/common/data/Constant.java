package com.common.data;

/**
 * 全局常量
 */
public class Constant {

    /** 店铺商品列表为列表样式（false为网格） */
    public static boolean STYLE_STORE_DETAIL_LINEAR = true;
}
