/*
 * Binds each album group to a list row that shows the group's date heading and a nested
 * four-column grid of its photos. The first time a row view is bound, its inner RecyclerView gets
 * an AlbumItemAdapter; later binds of a recycled row only hand that adapter the new group's
 * photos. A tap on a grid photo reaches the AlbumItemClickListener with the tapped ItemsBean.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.adapter.AlbumItemAdapter;
import com.module.user_module.entity.AlbumAdapterEntity;
import com.module.user_module.entity.AlbumEntity;
import com.module.user_module.interfaces.AlbumItemClickListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * @Description: 相册列表适配器
 */
public class AlbumAdapter extends CommonAdapter<AlbumAdapterEntity> {

    /**
     * Receives the tapped photo; while it is null, taps on photos are not forwarded.
     */
    private AlbumItemClickListener mAlbumItemClickListener;

    public AlbumAdapter(Context context, List<AlbumAdapterEntity> datas) {
        super(context, R.layout.listcell_adbum2, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final AlbumAdapterEntity albumBean, int position) {
        holder.setText(R.id.date_title, Utils.getAlmostTimeDay(mContext, albumBean.getCreateDate()));

        List<AlbumEntity.ItemsBean> itemsBeanList = albumBean.getItemsBeanList();

        RecyclerView recyclerView = holder.getView(R.id.rv_album);
        // A new four-column grid manager is set on every bind, whether or not the row is recycled.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        // A null adapter means this row view is being bound for the first time; a recycled row
        // still holds the AlbumItemAdapter from the group it showed before.
        if (recyclerView.getAdapter() == null) {
            final AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, itemsBeanList);
            recyclerView.setAdapter(albumItemAdapter);

            // The inner click hook is attached when the album listener is set before the row is
            // first built.
            if (mAlbumItemClickListener != null) {
                albumItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (mAlbumItemClickListener != null) {
                            // The position indexes the inner adapter's current data, so the item
                            // passed out is the photo in this row's list.
                            mAlbumItemClickListener.onItemClick(albumItemAdapter.getDatas().get(position));
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
            }
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The instanceof check means a row whose inner list holds some other adapter type
            // keeps its data unchanged.
            if (adapter instanceof AlbumItemAdapter) {
                AlbumItemAdapter albumItemAdapter = (AlbumItemAdapter) adapter;
                albumItemAdapter.setDatas(itemsBeanList);
            }
        }
    }

    public void setOnItemClickListener(AlbumItemClickListener albumItemClickListener) {
        this.mAlbumItemClickListener = albumItemClickListener;
    }
}
