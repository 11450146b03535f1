/*
 * Turns server codes into enum values and owner or resource type numbers into display text, icons
 * and colours. Four static lookup maps, each filled once by an instance initializer, back four
 * matching lookup methods. Each lookup method returns the map's value or that enum's UnKnown
 * member. The owner-type methods share one switch shape over the numbers 2, 3, 5 and 9, where 5 is
 * narrowed further by the native code. Two small view helpers set visibility across a ViewGroup
 * and style the first three characters of a string. No member keeps state after class loading.
 */
package com.module.campus_module.mode;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.HashMap;

public class Definds
{
    //---------------------------------------定义-----------------------------------------
    // 频道类型枚举值
    static final HashMap<String, ChannelEnum> mChannelTypeMap = new HashMap<String, ChannelEnum>()
    {
        // The anonymous HashMap subclass is Serializable through HashMap, so it declares its own
        // serialVersionUID; the three maps below repeat this pattern.
        private static final long serialVersionUID = 1L;

        {
            put("channel_1", ChannelEnum.ChannelType_1); // 首页
            put("channel_2", ChannelEnum.ChannelType_2); // 消息
            put("channel_3", ChannelEnum.ChannelType_3); // 导航
            put("channel_4", ChannelEnum.ChannelType_4); // 社区
            put("channel_5", ChannelEnum.ChannelType_5); // 校园
        }
    };

    // 栏目类型枚举值
    static final HashMap<String, ColumnEnum> mColumnTypeMap = new HashMap<String, ColumnEnum>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("ColumnCode_headline", ColumnEnum.ColumnType_Headline); // 公告头条
            put("ColumnCode_news", ColumnEnum.ColumnType_News); // 校园新闻
            put("ColumnCode_notice", ColumnEnum.ColumnType_Notice); // 通知
            put("ColumnCode_original", ColumnEnum.ColumnType_Original); // 残联活动
            put("ColumnCode_vote", ColumnEnum.ColumnType_Vote); // 投票
            put("ColumnCode_survey", ColumnEnum.ColumnType_Survey); // 问卷调查
            put("ColumnCode_huashang", ColumnEnum.ColumnType_Huashang); // 华商头条
            put("ColumnCode_xiaoyou", ColumnEnum.ColumnType_Xiaoyou); // 校友新闻
            put("ColumnCode_hall", ColumnEnum.ColumnCode_hall); // 办事大厅
            put("ColumnCode_serve", ColumnEnum.ColumnCode_serve); // 校园服务
            put("ColumnCode_work", ColumnEnum.ColumnCode_work); // 工作
            put("ColumnCode_enrol", ColumnEnum.ColumnCode_enrol); // 招生
            put("ColumnCode_video", ColumnEnum.ColumnCode_video); // 视频
            put("ColumnCode_graduate", ColumnEnum.ColumnCode_graduate); // 毕业
            // These ten codes map to enum values with the same names as their keys minus the
            // prefix, in the same way as the commented entries above.
            put("ColumnCode_jiuye", ColumnEnum.ColumnCode_jiuye);
            put("ColumnCode_chuangye", ColumnEnum.ColumnCode_chuangye);
            put("ColumnCode_huashangjie", ColumnEnum.ColumnCode_huashangjie);
            put("ColumnCode_store", ColumnEnum.ColumnCode_store);
            put("ColumnCode_groupbuy", ColumnEnum.ColumnCode_groupbuy);
            put("ColumnCode_casual", ColumnEnum.ColumnCode_casual);
            put("ColumnCode_activity", ColumnEnum.ColumnCode_activity);
            put("ColumnCode_community", ColumnEnum.ColumnCode_community);
            put("ColumnCode_plate", ColumnEnum.ColumnCode_plate);
            put("ColumnCode_trip", ColumnEnum.ColumnCode_trip);
        }
    };

    // 模块类型枚举值
    static final HashMap<String, MenuCodeEnum> mMenuCodeTypeMap = new HashMap<String, MenuCodeEnum>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("MenuCode_campus", MenuCodeEnum.MenuCodeType_Campus);
            put("MenuCode_profession", MenuCodeEnum.MenuCodeType_Profession);
            put("MenuCode_traffic", MenuCodeEnum.MenuCodeType_Traffic);
            put("MenuCode_figure", MenuCodeEnum.MenuCodeType_Figure);
            put("MenuCode_activity", MenuCodeEnum.MenuCodeType_Activity);
            put("MenuCode_donate", MenuCodeEnum.MenuCodeType_Donate);
            put("MenuCode_trace", MenuCodeEnum.MenuCodeType_Trace);
        }
    };

    // 分类显示基本样式枚举值
    static final HashMap<String, StyleCodeEnum> mStyleCodeTypeMap = new HashMap<String, StyleCodeEnum>()
    {
        private static final long serialVersionUID = 1L;

        {
            // Keys are numeric strings, not ints, and the set has gaps: a lookup of "5" or "10" is
            // not in the map and yields StyleCodeType_UnKnown.
            put("1", StyleCodeEnum.StyleCodeType_1);
            put("2", StyleCodeEnum.StyleCodeType_2);
            put("3", StyleCodeEnum.StyleCodeType_3);
            put("4", StyleCodeEnum.StyleCodeType_4);
            put("9", StyleCodeEnum.StyleCodeType_9);
            put("17", StyleCodeEnum.StyleCodeType_17);
            put("20", StyleCodeEnum.StyleCodeType_20);
        }
    };

    /**
     * 获取频道类型
     */
    public static ChannelEnum getChannelEnumType(String typeStr)
    {
        // Null and empty input are caught first; any other key must match a map key exactly and
        // case-sensitively, so "channel_1" gives ChannelType_1 while "Channel_1" or "channel_6"
        // gives ChannelType_UnKnown.
        if (typeStr == null || typeStr.length() == 0)
            return ChannelEnum.ChannelType_UnKnown;

        if (mChannelTypeMap.containsKey(typeStr))
        {
            return mChannelTypeMap.get(typeStr);
        }
        return ChannelEnum.ChannelType_UnKnown;
    }

    /**
     * 获取栏目类型
     */
    public static ColumnEnum getColumnEnumType(String typeStr)
    {
        // Same pattern as the channel lookup: "ColumnCode_news" returns ColumnType_News, while
        // null, "" or an unlisted code returns ColumnType_UnKnown.
        if (typeStr == null || typeStr.length() == 0)
            return ColumnEnum.ColumnType_UnKnown;

        if (mColumnTypeMap.containsKey(typeStr))
        {
            return mColumnTypeMap.get(typeStr);
        }
        return ColumnEnum.ColumnType_UnKnown;
    }

    /**
     * 获取模块类型
     */
    public static MenuCodeEnum getMenuCodeType(String typeStr)
    {
        // The fallback member here is MenuCodeEnum_UnKnown; for example "MenuCode_trace" maps to
        // MenuCodeType_Trace and "MenuCode_other" to MenuCodeEnum_UnKnown.
        if (typeStr == null || typeStr.length() == 0)
            return MenuCodeEnum.MenuCodeEnum_UnKnown;

        if (mMenuCodeTypeMap.containsKey(typeStr))
        {
            return mMenuCodeTypeMap.get(typeStr);
        }
        return MenuCodeEnum.MenuCodeEnum_UnKnown;
    }

    /**
     * 获取分类显示基本样式
     */
    public static StyleCodeEnum getStyleCodeType(String typeStr)
    {
        // Returns StyleCodeType_UnKnown for null, empty or unlisted strings, for example
        // getStyleCodeType("17") gives StyleCodeType_17 but "18" gives the fallback.
        if (typeStr == null || typeStr.length() == 0)
            return StyleCodeEnum.StyleCodeType_UnKnown;

        if (mStyleCodeTypeMap.containsKey(typeStr))
        {
            return mStyleCodeTypeMap.get(typeStr);
        }
        return StyleCodeEnum.StyleCodeType_UnKnown;
    }

    // 获取ownertype icon 资源
    public static int getOwnerResourceId(int ownerType, String nativeCode)
    {
        // The starting value equals the icon for type 3, so any owner type without a case, for
        // example 7, gets the same icon as type 3.
        int resourceId = R.drawable.icon_huodong_type;
        switch (ownerType)
        {
            case 2:
                resourceId = R.drawable.icon_shetuan;
                break;
            case 3:
                resourceId = R.drawable.icon_huodong_type;
                break;
            case 5:
                resourceId = R.drawable.icon_fuwu;
                // For type 5 the generic icon is set first and replaced only when the native code
                // resolves to Type_TYBS; nativeCode is read only in this branch, so for other
                // types it has no effect.
                switch (DefineHandler.getNativeType(nativeCode))
                {
                    case Type_TYBS:
                        resourceId = R.drawable.icon_banshi;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                resourceId = R.drawable.icon_huati;
                break;
        }
        return resourceId;
    }

    // 获取ownertype 名称
    public static String getOwnerTypeName(Context context, int ownerType, String nativeCode)
    {
        // Unlike the icon method, owner types without a case get an empty string rather than one
        // of the named values.
        String name = "";
        switch (ownerType)
        {
            case 2:
                name = context.getResources().getString(R.string.type_shetuan);
                break;
            case 3:
                name = context.getResources().getString(R.string.type_activity);
                break;
            case 5:
                name = context.getResources().getString(R.string.type_service);
                // Mirrors the icon method: type 5 first takes the service name, and a Type_TYBS
                // native code overrides it with a different label.
                switch (DefineHandler.getNativeType(nativeCode))
                {
                    case Type_TYBS:
                        name = context.getResources().getString(R.string.search_type_name_19_2);
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                name = context.getResources().getString(R.string.type_post);
                break;
        }
        return name;
    }

    // 获取ownertype 文字颜色
    public static int getOwnerTypeTextColor(Context context, int ownerType, String nativeCode)
    {
        // The grey default applies to any unlisted owner type; type 5 with a Type_TYBS native code
        // ends up with the same colour as type 2, and context is not used.
        int color = Color.parseColor("#bababa");
        switch (ownerType)
        {
            case 2:
                color = Color.parseColor("#ff576b");
                break;
            case 3:
                color = Color.parseColor("#2abef5");
                break;
            case 5:
                color = Color.parseColor("#708ef0");
                switch (DefineHandler.getNativeType(nativeCode))
                {
                    case Type_TYBS:
                        color = Color.parseColor("#ff576b");
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                color = Color.parseColor("#31ab5c");
                break;
        }
        return color;
    }

    // 获取资源值
    public static String getResourceName(Context context, int resourceId)
    {
        // Maps seven resource type numbers (3, 4, 5, 9, 19, 22, 23) to label strings; any other
        // number returns an empty string.
        String name = "";
        switch (resourceId)
        {
            case 3: // 活动
                name = context.getResources().getString(R.string.search_type_name_3);
                break;
            case 4: // 帖子
                name = context.getResources().getString(R.string.search_type_name_4);
                break;
            case 5: // 服务
                name = context.getResources().getString(R.string.search_type_name_5);
                break;
            case 9: // 话题
                name = context.getResources().getString(R.string.search_type_name_9);
                break;
            case 19: // 公告
                name = context.getResources().getString(R.string.search_type_name_19);
                break;
            case 22: // 云课堂
                name = context.getResources().getString(R.string.search_type_name_22);
                break;
            case 23: // 招生简章
                name = context.getResources().getString(R.string.search_type_name_23);
                break;
        }
        return name;
    }


    // 获取资源值
    public static String getSearchResourceName(Context context, int resourceId)
    {
        String name = "";
        switch (resourceId)
        {
            case 3: // 活动
                name = context.getResources().getString(R.string.search_type_name_3);
                break;
            case 4: // 帖子
                name = context.getResources().getString(R.string.search_type_name_4);
                break;
            case 5: // 服务
                // This is the only case that differs from getResourceName: type 5 uses the
                // search_type_name_5_19 string instead of search_type_name_5.
                name = context.getResources().getString(R.string.search_type_name_5_19);
                break;
            case 9: // 话题
                name = context.getResources().getString(R.string.search_type_name_9);
                break;
            case 19: // 公告
                name = context.getResources().getString(R.string.search_type_name_19);
                break;
            case 22: // 云课堂
                name = context.getResources().getString(R.string.search_type_name_22);
                break;
            case 23: // 招生简章
                name = context.getResources().getString(R.string.search_type_name_23);
                break;
        }
        return name;
    }

    /**
     * 设置viewgroup 显示状态
     */
    public static void setViewStatus(ViewGroup layout, int status)
    {
        // Only direct children are changed, not deeper descendants; status is passed straight to
        // setVisibility, so it should be a View visibility constant such as View.GONE.
        for (int i = 0; i < layout.getChildCount(); i++)
        {
            View v = layout.getChildAt(i);
            v.setVisibility(status);
        }
        // The group itself is set after its children, so with View.GONE both the container and
        // every direct child end up hidden.
        layout.setVisibility(status);
    }

    /**
     * Styles characters 0 to 3 of str with a 16dp normal-style text size and a fixed colour; str
     * must have at least three characters, or setSpan throws IndexOutOfBoundsException.
     */
    public static SpannableStringBuilder getNotifySpannable(Context context, String str)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after index 3 take on the 16dp size,
        // whereas the colour span below uses EXCLUSIVE_EXCLUSIVE and does not grow.
        builder.setSpan(new TextAppearanceSpan(null, android.graphics.Typeface.NORMAL, Utils.dipToPixels(context, 16.0F), null, null), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#de504f"));
        builder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
