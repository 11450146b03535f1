/*
 * Holds the same post list as the interest-group entity, with each item adding two client-side
 * flags, one for edit mode and one for selection.
 */
package com.module.campus_module.entity;

import java.util.List;

/**
 * 我的帖子列表（items）；compile、select 为编辑状态和选中，只在客户端
 */
public class ListPostsEntity {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends HobbyGroupListEntity.ItemsBean {
        /**
         * Marked transient, so Java serialization leaves these flags out, and so does any JSON
         * mapper that skips transient fields; both start as false.
         */
        private transient boolean compile;
        private transient boolean select;

        public boolean isCompile() {
            return compile;
        }

        public void setCompile(boolean compile) {
            this.compile = compile;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
