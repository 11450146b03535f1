package com.module.user_module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册（extra friendId）
 */
public class AlbumActivity extends NavbarActivity {

    private JSONArray mAlbumArr;
    private ContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        titleText(R.string.album_title);
        final int iconWidth = (getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(this, 40)) / 4;
        GridView gridView = (GridView) findViewById(R.id.gv_album);
        gridView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View view, ViewGroup viewgroup) {
                if (view == null) {
                    view = new ImageView(AlbumActivity.this);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(new AbsListView.LayoutParams(iconWidth, iconWidth));
                }
                ImageLoad.displayImage(context, mAlbumArr.optJSONObject(position).optString("path"), (ImageView) view, ImageLoad.Type.Normal);
                return view;
            }

            @Override
            public int getCount() {
                return mAlbumArr == null ? 0 : mAlbumArr.length();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoViewer photoViewer = new PhotoViewer(AlbumActivity.this, position);
                photoViewer.setPathArr(mAlbumArr);
                photoViewer.showPhotoViewer(view);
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
            mAlbumArr = ((JSONObject) result).optJSONArray("items");
            mAdapter.notifyDataSetChanged();
        }
    }
}
