/*
 * Lists the newcomer column types by code, each with its meaning, plus Type_Unknown for anything
 * unmatched.
 */
package com.module.enter_module;

/**
 * 新生入学栏目类型（DefineHandler 按栏目编码对应）
 */
public enum NewcomersType {
    Type_ZDY_008,//温馨提示
    Type_ZDY_012,//校园品牌
    Type_GD_004,//校园黄页
    Type_ZDY_001,//迎新资料表
    Type_ZDY_014,//校内道路
    Type_ZDY_015,//特色文化
    Type_GD_003,//转校介绍
    Type_ZDY_025,//留学生及师生交流
    Type_GD_002,//办理奖学金助学金
    Type_ZDY_023,//入住宿舍流程
    Type_ZDY_026,//重要通知
    Type_HS_001,//大型迎春音乐晚会
    Type_HS_002,//投联络员
    Type_HS_003,//重要通知
    Type_HSEJ_001,//入学请填写信息
    Type_Unknown
}
