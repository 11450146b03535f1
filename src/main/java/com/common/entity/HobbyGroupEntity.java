/*
 * Maps hobby group data as two levels: items are named categories, each holding its hobbyGroups
 * list. The nested HobbyGroupsBean is one group with a name, an image and a title field that only
 * the client writes.
 */
package com.common.entity;

import java.util.List;

/**
 * 兴趣小组分类（items，每类含 hobbyGroups）
 */
public class HobbyGroupEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private List<HobbyGroupsBean> hobbyGroups;

        public String getName() {
            return name;
        }

        public List<HobbyGroupsBean> getHobbyGroups() {
            return hobbyGroups;
        }

        public static class HobbyGroupsBean {
            /**
             * id, applicants and favoriteStatus have no getters, so only name, image and title are
             * read through this class.
             */
            private String id;
            private String name;
            private String image;
            private String applicants;
            private String favoriteStatus;
            /** 分类标题，只在每类第一个小组上由客户端设置 */
            private String title;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
