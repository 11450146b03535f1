/*
 * Declares a fixed list of native module type constants, with Type_Unknown last. No values or
 * behaviour are attached, and inserting a constant shifts the ordinals of those after it.
 */
package com.common.http;

public enum NativeType {
    Type_BeautyHs, Type_RXBL, Type_XRXBL, Type_KCB, Type_YKT, Type_SLJ, Type_ESSC, Type_SWZL, Type_ZPFW, Type_TYFW, Type_SZXF, Type_LXBL, Type_TYBS, Type_CJCX,
    Type_djfzx,
    Type_tg,
    /** 调查问卷*/
    Type_DCWJ,
    Type_DGSX,
    Type_SXRZ,
    /**校园资讯模块*/
    Type_XYZX,
    Type_XYZX_TXL,
    Type_XYZX_XYZZ,
    Type_XYZX_XYJZ,
    Type_XYZX_JZML,
    Type_XYZX_WYJZ,

    /** H5访问*/
    Type_Service_H5,
    //教学中心
    Type_JXZX,
    //线上考试
    Type_ZXKS,
    Type_KJXZ,
    //考试安排
    Type_KSAP,
    //在线教学
    Type_ZXJX,
    Type_TYZXKS,
    Type_Unknown

}
