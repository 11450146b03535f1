/*
 * Names the display styles, with gaps in the numbering, plus an UnKnown fallback.
 */
package com.module.campus_module.mode;

/**
 * 分类显示基本样式
 */
public enum StyleCodeEnum {
    StyleCodeType_1, StyleCodeType_2, StyleCodeType_3, StyleCodeType_4, StyleCodeType_9,
    StyleCodeType_17, StyleCodeType_20, StyleCodeType_UnKnown
}
