/*
 * Parses the built-in province table once per instance into two maps: province to (city to code),
 * and a flat name-to-code map. getProvinceList and getCityList read the first map, and getCode
 * reads the second.
 */
package com.common.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市数据：省份列表、省内城市列表、城市（或省）的行政区划代码
 */
public class GetAddressUtil {

    /** 省|代码|城市:代码,城市:代码… */
    private static final String[] DATA = {
            "北京市|110000|东城区:110101,西城区:110102,朝阳区:110105,海淀区:110108",
            "上海市|310000|黄浦区:310101,徐汇区:310104,浦东新区:310115",
            "四川省|510000|成都市:510100,绵阳市:510700,广元市:510800,德阳市:510600,南充市:511300",
            "重庆市|500000|渝中区:500103,江北区:500105,沙坪坝区:500106",
            "广东省|440000|广州市:440100,深圳市:440300,珠海市:440400,佛山市:440600",
            "浙江省|330000|杭州市:330100,宁波市:330200,温州市:330300",
            "江苏省|320000|南京市:320100,苏州市:320500,无锡市:320200",
            "湖北省|420000|武汉市:420100,宜昌市:420500,襄阳市:420600",
            "陕西省|610000|西安市:610100,宝鸡市:610300,汉中市:610700",
            "云南省|530000|昆明市:530100,大理白族自治州:532900",
    };

    /**
     * LinkedHashMap keeps DATA's order, so the lists come back in the order the rows and cities
     * are written.
     */
    private final Map<String, Map<String, String>> mCities = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new LinkedHashMap<>();

    public GetAddressUtil(Context context) {
        for (String line : DATA) {
            // | is a regex metacharacter, so it is escaped here; each row splits into a name, a
            // code and a comma-separated city list.
            String[] parts = line.split("\\|");
            Map<String, String> cities = new LinkedHashMap<>();
            for (String city : parts[2].split(",")) {
                String[] kv = city.split(":");
                cities.put(kv[0], kv[1]);
                // Cities and provinces share mCodes, so a repeated name keeps whichever code was
                // put last. For example, getCode("成都市") gives 510100 and getCode("四川省") gives
                // 510000.
                mCodes.put(kv[0], kv[1]);
            }
            mCities.put(parts[0], cities);
            mCodes.put(parts[0], parts[1]);
        }
    }

    public List<String> getProvinceList() {
        return new ArrayList<>(mCities.keySet());
    }

    public List<String> getCityList(String province) {
        Map<String, String> cities = mCities.get(province);
        // An unknown or null province gives a new empty list, not null.
        return cities == null ? new ArrayList<String>() : new ArrayList<>(cities.keySet());
    }

    public String getCode(String name) {
        // Returns null for any name that is not in the table.
        return mCodes.get(name);
    }
}
