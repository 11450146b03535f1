/*
 * Shows a friend's photos grouped by date. taskFinished parses the response into a flat item list,
 * keeps the raw JSON array for the photo viewer, and builds groups for AlbumAdapter. A tap on a
 * photo opens PhotoViewer at that photo's index in the flat list.
 */
package com.module.user_module;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photoview.PhotoViewer;
import com.module.user_module.adapter.AlbumAdapter;
import com.module.user_module.entity.AlbumAdapterEntity;
import com.module.user_module.entity.AlbumEntity;
import com.module.user_module.interfaces.AlbumItemClickListener;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册（extra friendId）：按日期分组，每组四列
 */
public class AlbumActivity extends NavbarActivity {

    /**
     * The raw items array from the same response as mItems. Because of this, an index into mItems
     * is also the right start index for the viewer's path array.
     */
    private JSONArray mAlbumArr;
    /**
     * A flat list in response order. Groups hold these same objects, which lets indexOf find a
     * tapped item.
     */
    private List<AlbumEntity.ItemsBean> mItems = new ArrayList<>();
    private AlbumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        titleText(R.string.album_title);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_album_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and gets its groups through setDatas once the
        // response arrives.
        recyclerView.setAdapter(mAdapter = new AlbumAdapter(this, new ArrayList<AlbumAdapterEntity>()));
        // AlbumAdapter 只在基类的点击监听设了时才给组内图片挂点击
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new AlbumItemClickListener() {
            @Override
            public void onItemClick(AlbumEntity.ItemsBean itemsBean) {
                // indexOf finds the tapped item's position in the flat list. This works because
                // the groups hold the same objects as mItems.
                PhotoViewer photoViewer = new PhotoViewer(AlbumActivity.this, mItems.indexOf(itemsBean));
                photoViewer.setPathArr(mAlbumArr);
                photoViewer.showPhotoViewer(recyclerView);
            }
        });
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("otherId", getIntent().getStringExtra("friendId"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPhoto, params, this);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isHistory) {
        super.taskFinished(task, result, isHistory);
        removeDialogCustom();
        if (task == TaskType.TaskOrMethod_UserGetPhoto && result instanceof JSONObject) {
            AlbumEntity album = JsonUtil.GsonToBean(result.toString(), AlbumEntity.class);
            // A failed parse or a missing items list leaves the page and mItems unchanged.
            if (album == null || album.getItems() == null) {
                return;
            }
            mAlbumArr = ((JSONObject) result).optJSONArray("items");
            mItems = album.getItems();
            // 同一天的图片归为一组，组按第一次出现的先后
            List<AlbumAdapterEntity> groups = new ArrayList<>();
            // Items are visited in response order, and each one scans the existing groups from
            // first to last.
            for (AlbumEntity.ItemsBean item : mItems) {
                AlbumAdapterEntity group = null;
                for (AlbumAdapterEntity g : groups) {
                    // An item joins the first group for which isShowTimeDay returns false against
                    // the group's date. For dates A, B, A2, where A2 against A gives false, the
                    // result is [A, A2] then [B].
                    if (!Utils.isShowTimeDay(item.getCreateDate(), g.getCreateDate())) {
                        group = g;
                        break;
                    }
                }
                if (group == null) {
                    // A new group takes its date from the first item that opened it. Later items
                    // are compared against that date only.
                    groups.add(group = new AlbumAdapterEntity(item.getCreateDate(), new ArrayList<AlbumEntity.ItemsBean>()));
                }
                group.getItemsBeanList().add(item);
            }
            // Replaces the adapter's data with the new groups.
            mAdapter.setDatas(groups);
        }
    }
}
