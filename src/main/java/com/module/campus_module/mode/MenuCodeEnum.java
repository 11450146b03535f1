/*
 * Names the menu modules; MenuCodeEnum_UnKnown stands for any code that is not recognized.
 */
package com.module.campus_module.mode;

/**
 * 模块类型
 */
public enum MenuCodeEnum {
    MenuCodeType_Campus, MenuCodeType_Profession, MenuCodeType_Traffic, MenuCodeType_Figure,
    MenuCodeType_Activity, MenuCodeType_Donate, MenuCodeType_Trace, MenuCodeEnum_UnKnown
}
