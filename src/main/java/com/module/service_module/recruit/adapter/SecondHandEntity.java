/*
 * Gson target shapes for the second-hand search response: a list of items, each holding text
 * fields, a trading type and a list of images with an id and a path. There are only getters, so
 * all values come from deserialization. The item and image classes are Serializable so an item can
 * be put into an Intent extra, as the details screen does when it opens the editor.
 */
package com.module.service_module.recruit.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 二手 / 失物信息（SecondHandSerach 的 items）
 */
public class SecondHandEntity {
    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public static class ItemsEntity implements Serializable {
        private int id;
        private String name;
        private String price;
        private String content;
        private String linkMan;
        private String phone;
        private int tradingType;
        private List<ImagesEntity> images;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public String getPhone() {
            return phone;
        }

        public int getTradingType() {
            return tradingType;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        /**
         * Images nest inside items, so they must be Serializable too, or putting an item into an
         * Intent would fail at runtime.
         */
        public static class ImagesEntity implements Serializable {
            private int id;
            private String path;

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
