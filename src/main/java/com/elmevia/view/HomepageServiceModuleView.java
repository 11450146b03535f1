/*
 * Home page grid of at most nine services followed by one extra "all" cell. setData stores the
 * service array and an optional campusMore object and refreshes the adapter. getAdapterCount works
 * out the number of cells, getView binds either a service or the final "all" cell, and a click
 * either opens ServicesListActivity or passes the service object to DataLoader.openServer. The
 * last position is always the "all" cell, so the index checks in getView and the click handler
 * depend on getAdapterCount.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServicesListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页服务模块
 * 功能：
 * 1.最多显示9个服务，最后一个item显示”全部“，设置图标背景跟按钮背景
 */
public class HomepageServiceModuleView extends FrameLayout {
    ViewGroup mGroupView;
    StaticGridView mGridView;
    ContentAdapter mAdapter;
    JSONArray mDataList;
    JSONObject mCampusMore;

    public HomepageServiceModuleView(Context context) {
        super(context);
        initView(context);
    }

    public HomepageServiceModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Cached cell height in pixels, where 0 means it has not been computed yet.
     */
    int mItemHright = 0;
    private int getItemHeight(Context context){
        if(mItemHright==0){
            // This is a quarter of the screen width minus 20 dip. For example, a 1080 px wide
            // screen at density 3 gives (1080 - 60) / 4 = 255. It is computed only once, so a
            // later width change is not picked up.
            mItemHright = (int)((context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context, 20f))/4.0);
        }
        return mItemHright;
    }

    public void setData(JSONArray dataList, JSONObject campusMore){
        this.mDataList = dataList;
        this.mCampusMore = campusMore;
        onNotify();
    }

    public void onNotify(){
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    private int getAdapterCount(){
        // With null or empty data the count is 1, the "all" cell alone. With 5 services it is 6.
        // With 9 or more it is capped at 10, so any service after the ninth is not shown.
        return (mDataList!=null && mDataList.length()>0)? ((mDataList.length()>=9)? 10: mDataList.length()+1):1;
    }

    private void initView(final Context context){
        mGroupView = (ViewGroup)inflate(context, R.layout.group_unlinkage_homepage_service, this);
        mGridView = (StaticGridView)mGroupView.findViewById(R.id.gridview);
        mGridView.setAdapter(mAdapter = new ContentAdapter(){
            @Override
            public int getCount() {
                return getAdapterCount();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if(convertView == null){
                    convertView = inflate(context, R.layout.itemcell_unlinkage_homepage_service, null);
                    // The fixed height is set only on newly inflated cells, and recycled cells
                    // keep it.
                    convertView.setLayoutParams(new  AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,  getItemHeight(context)));
                }
                if(position == getAdapterCount()-1){//全部按钮
                    // This clears any background icon left on a recycled cell.
                    convertView.findViewById(R.id.img).setBackgroundResource(0);
                    // A campusMore with a non-empty image replaces both the icon and the label.
                    // Otherwise the built-in "all" icon and string are used.
                    if(mCampusMore!=null && mCampusMore.optString("image").length()>0){
                        ImageLoad.displayImage(context, mCampusMore.optString("image"), (ImageView)convertView.findViewById(R.id.img), ImageLoad.Type.Server);
                        ((TextView)convertView.findViewById(R.id.tv_name)).setText(mCampusMore.optString("resourceName"));
                    }else{
                        ((ImageView)convertView.findViewById(R.id.img)).setImageResource(R.color.transparent);
                        convertView.findViewById(R.id.img).setBackgroundResource(R.drawable.home_icon_all);
                        ((TextView)convertView.findViewById(R.id.tv_name)).setText(R.string.unlinkage_homeservice_all);
                    }

                }else{
                    // Here position is below count - 1, so count is at least 2 and mDataList is
                    // non-null, and position falls within its first nine entries.
                    JSONObject obj = mDataList.optJSONObject(position);
                    if(obj != null){
                        convertView.findViewById(R.id.img).setBackgroundResource(0);
                        ImageLoad.displayImage(Utils.getContext(), obj.optString("image"), (ImageView)convertView.findViewById(R.id.img), ImageLoad.Type.Server);
                        ((TextView)convertView.findViewById(R.id.tv_name)).setText(obj.optString("name"));
                    }
                }

                // A new listener is attached on every bind so that it captures this cell's
                // position.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(position == mAdapter.getCount()-1){//全部按钮
                            Intent intent = new Intent(context, ServicesListActivity.class);
                            // The title extra is the int resource id, not the resolved string.
                            intent.putExtra("title",R.string.unlinkage_homeservice_all);
                            intent.putExtra("hotType", "1");
                            context.startActivity(intent);
                        }else{
                            if(mDataList==null || mDataList.length()==0)
                                return;
                            JSONObject obj = mDataList.optJSONObject(position);
                            if(obj==null)
                                return;
                            // The whole service object is handed to openServer, which decides how
                            // to open it.
                            DataLoader.getInstance().openServer(context, obj,false);
                        }
                    }
                });
                return convertView;
            }

        });
    }
}
