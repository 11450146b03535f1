/*
 * Displays a titled grid of image thumbnails from a list of URLs, optionally followed by an add
 * cell that asks the host to add a picture. Callers set the URL list, the add permission (directly
 * or through an audit status) and the maximum count before setData. setData inflates the layout,
 * decides whether to show the empty hint and builds a GridAdapter that reads those fields on every
 * bind. After changing the list, updateAdapter rebinds the grid and re-checks the hint. Tapping an
 * image opens PhotoViewer on the whole list; tapping the add cell passes the cell view to the
 * listener, while image taps pass null.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 单独 的图片组件
 */
public class ImageUploadView extends FrameLayout {

    ViewGroup mGroupView;
    GridAdapter mGridAdapter;

    /**
     * setImgUrlList stores the caller's list reference, so images the caller adds to that list
     * appear after updateAdapter.
     */
    ArrayList<String> mImgUrlList = new ArrayList<>();
    /**
     * Read by GridAdapter on every bind, so a change takes effect only after updateAdapter or
     * setData.
     */
    boolean mIsNeedAdd = true; // 是否显示添加图片按钮
    Context mContext;

    /**
     * Receives the add-cell view when the add cell is tapped, and null after a photo preview
     * opens.
     */
    View.OnClickListener mListener;

    /**
     * Upper bound on images; once the list reaches it the grid drops the add cell.
     */
    private int MaxImgSize = 6;

    public ImageUploadView(Context context) {
        super(context);
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    private void initView(Context context)
    {
        mContext = context;
        // Inflating with this view as root attaches the layout here and returns this view, so
        // mGroupView is this FrameLayout.
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_transact_imageupload, this);
    }

    public void setOnShowListener(OnClickListener listener){
        mListener = listener;
    }

    public void setImgUrlList(ArrayList<String> imgUrlList){
        mImgUrlList = imgUrlList;
    }

    // 配置审核 （审核状态）
    public void setAuditStatus(int auditStatus)
    {
        // Statuses 4, 5 and 101 keep the add cell; every other status hides it.
        if (auditStatus == 4 || auditStatus == 5 || auditStatus == 101) // 这些状态下允许添加图片
            mIsNeedAdd = true;
        else
            mIsNeedAdd = false;
    }

    // 配置是否要求添加（是否显示添加按钮）
    public void setIsNeedAdd(boolean isNeedAdd) {
        mIsNeedAdd = isNeedAdd;
    }

    // 初始化数据
    public void setData(Context context, JSONObject data)
    {
        // Clearing first lets setData run again without stacking layouts; with null data the view
        // stays empty.
        removeAllViews(); // 先移除所有视图

        if (data == null)
            return;

        initView(context); // 初始化界面

        // The hint starts hidden and is shown only when there are no images and no add cell, which
        // would otherwise leave the grid blank.
        mGroupView.findViewById(R.id.tv_null).setVisibility(View.GONE); // 不显示 提示 文本

        // 没有图片且不能添加时显示提示
        if ((mImgUrlList == null || mImgUrlList.size() == 0) && !mIsNeedAdd)
            mGroupView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);

        String name = data.optString("name"); // 名称

        // isRequired defaults to false; when it is true, a required-field mark is appended to the
        // title.
        if (data.optBoolean("isRequired", false))
            name = name + context.getResources().getString(R.string.text_need_full); // 是否必填项

        // 设置 title
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);

        StaticGridView gridview = (StaticGridView)mGroupView.findViewById(R.id.gridview);
        gridview.setAdapter(mGridAdapter = new GridAdapter());

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When the list is full getCount has no add cell, so every position is an image.
                if(mImgUrlList.size() == MaxImgSize) { // 图片已满，没有添加按钮
                    // Every image index is marked false before the list is handed to the viewer.
                    HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
                    for (int k = 0; k < mImgUrlList.size(); k++)
                        map.put(k, false);

                    PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                    photoViewer.setOnlineImgList(mImgUrlList);
                    photoViewer.setInvertSelectionMap(map);
                    photoViewer.showPhotoViewer(view);
                    if (mListener != null)
                        mListener.onClick(null);

                } else {
                    // The add cell sits right after the last image, at index size.
                    if (position == mImgUrlList.size()) {

                        if (position == MaxImgSize) { // 已达到最大数量，则不需要 增加了
                            Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.photoalbum_most_pic), "" + MaxImgSize), Toast.LENGTH_SHORT).show();
                        } else {
                            // Passing the cell view here, and null after previews, is how the
                            // listener tells an add request apart from a preview.
                            if (mListener != null)
                                mListener.onClick(view);
                        }

                    } else {
                        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
                        for (int k = 0; k < mImgUrlList.size(); k++)
                            map.put(k, false);

                        PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                        photoViewer.setOnlineImgList(mImgUrlList);
                        photoViewer.setInvertSelectionMap(map);
                        photoViewer.showPhotoViewer(view);

                        if (mListener != null)
                            mListener.onClick(null);
                    }
                }
            }
        });
    }

    public void updateAdapter()
    {
        // The adapter is null until setData has run with data.
        if (mGridAdapter != null)
            mGridAdapter.notifyDataSetChanged();
        // mGroupView is null before the first setData with data, and the view lookup would throw
        // without this guard.
        try {
            mGroupView.findViewById(R.id.tv_null).setVisibility(View.GONE); // 不显示提示
            if ((mImgUrlList == null || mImgUrlList.size() == 0) && !mIsNeedAdd) // 没有图片, 且无需添加
                mGroupView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImageUrlList() {
        return "";
    }

    /**
     * Read on the next bind or click, so call it before setData or follow it with updateAdapter.
     */
    public void setMaxImgSize(int maxImgSize) {
        MaxImgSize = maxImgSize;
    }

    public class GridAdapter extends ContentAdapter {

        @Override
        public int getCount() {
            // Example with a maximum of 6: 4 images give 5 cells (4 plus add), 6 images give 6
            // cells; without add permission the count is just the number of images.
            if (mIsNeedAdd) {
                if (mImgUrlList.size() >= MaxImgSize) {
                    return mImgUrlList.size();
                } else {
                    return mImgUrlList.size() + 1; // 额外一项为添加按钮
                }
            } else {
                return mImgUrlList.size();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.photoalbumitem_published_grid, null);
                // windowheight holds the screen width in pixels.
                int windowheight = mContext.getResources().getDisplayMetrics().widthPixels;

                // Square cell side = (screen width - 50dp) / 4, truncated: a 1080 px wide screen
                // at density 3 gives (1080 - 150) / 4 = 232 px.
                float halfheight = (float) windowheight - Utils.dipToPixels(mContext, 50);
                halfheight = (int) (halfheight / (float) 4);

                AbsListView.LayoutParams p = new AbsListView.LayoutParams((int) halfheight, (int) halfheight);

                convertView.setLayoutParams(p);
            }

            // The add cell exists only while adding is allowed and the list is below MaxImgSize;
            // its image view is hidden so a recycled cell shows the plus and not an old thumbnail.
            if (mIsNeedAdd) {
                if (mImgUrlList.size() == MaxImgSize) {
                    convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                    ImageLoad.displayImage(mContext, mImgUrlList.get(position), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                } else {
                    if (position == mImgUrlList.size()) {
                        convertView.findViewById(R.id.image).setVisibility(View.GONE);
                        convertView.findViewById(R.id.image_add).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                        ImageLoad.displayImage(mContext, mImgUrlList.get(position), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                    }
                }
            } else {
                // Without add permission every cell is a thumbnail.
                convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                ImageLoad.displayImage(mContext, mImgUrlList.get(position), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);

            }

            return convertView;
        }
    }
}
