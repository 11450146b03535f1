/*
 * Pairs one createDate with the album images grouped under it, so an album adapter can show one
 * group per entry; both values are set in the constructor and only read after that.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 相册的一组：同一天的图片
 */
public class AlbumAdapterEntity {

    private long createDate;
    private List<AlbumEntity.ItemsBean> itemsBeanList;

    public AlbumAdapterEntity(long createDate, List<AlbumEntity.ItemsBean> itemsBeanList) {
        this.createDate = createDate;
        this.itemsBeanList = itemsBeanList;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<AlbumEntity.ItemsBean> getItemsBeanList() {
        return itemsBeanList;
    }
}
