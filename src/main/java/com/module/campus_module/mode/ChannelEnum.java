/*
 * Names the channel types, with ChannelType_UnKnown as the fallback value.
 */
package com.module.campus_module.mode;

/**
 * 频道类型
 */
public enum ChannelEnum {
    ChannelType_1, ChannelType_2, ChannelType_3, ChannelType_4, ChannelType_5, ChannelType_UnKnown
}
