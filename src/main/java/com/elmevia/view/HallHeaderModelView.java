/*
 * Shows one titled icon grid of services, jobs or courses from a JSON array. setData stores the
 * array, group type and hot-type string, sets the heading and column count, hides the group when
 * the array is empty, and refreshes the adapter. Cells show an icon and a name cut to five
 * characters. Tapping a cell hands its JSON object to DataLoader.openServer, and the "more" link
 * opens the services list with the stored hot type. Only the two-argument constructor builds the
 * layout, so setData relies on that constructor having run.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * @ClassName: HallHeaderModelView
 * @Description:  服务 职业 课程 自定义 gridview列表 内容
 */
public class HallHeaderModelView extends FrameLayout {
    /**
     * Group types select the heading in setName and the column count in setData.
     */
    public static final int GroupType_HotServer=0;
    public static final int GroupType_HotWork=1;
    public static final int GroupType_HotCourse=2;

	Context mContext;// 上下文
	JSONArray mDataList; // 数据容器
	int mGroupType=GroupType_HotServer;

	// Gridview列表显示数据内容
	ContentAdapter mGridAdapter;// 数据管理器

	// 界面控件
	StaticGridView mGridView;
	View mGroupView;
    /**
     * Hot-type string from the last setData call, forwarded by the "more" link; it is null until
     * setData runs.
     */
    private String mHotType;

    public HallHeaderModelView(Context context) {
		super(context);
	}

	public HallHeaderModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		mGroupView = ViewGroup.inflate(mContext, R.layout.group_newphase_hall_grid, this);
		mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
		mGridView.setAdapter(mGridAdapter = new ContentAdapter() {
			@Override
			public int getCount() {
				// A null or empty array yields zero cells.
				return mDataList != null && mDataList.length() > 0 ? mDataList.length() : 0;
			}

			@Override
			public View getView(int position, View contentView, ViewGroup parent) {
				// Both branches inflate the same cell layout.
				if(mGroupType==GroupType_HotCourse){
                    if(contentView == null){
                        contentView = ViewGroup.inflate(mContext, R.layout.item_service_icon, null);
                    }
                }else{
                    if (contentView == null) {
                        contentView = ViewGroup.inflate(mContext, R.layout.item_service_icon, null);
                    }
                }

				JSONObject object = mDataList.optJSONObject(position);
				if(object != null){

					ImageLoad.displayImage(mContext, object.optString("image"), (ImageView) contentView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);

					String tv_content = object.optString("name");
					// Names longer than five characters are cut, so "ABCDEFG" becomes "ABCDE...";
					// a five-character name is shown unchanged.
					if (!Utils.isTextEmpty(tv_content) && tv_content.length() >5 ) {
						tv_content = tv_content.substring(0, 5) + "...";
					}
					((TextView) contentView.findViewById(R.id.tv_name)).setText(tv_content);
				}
				return contentView;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Guards against taps before data is set or after the list is emptied; a missing
				// object at the tapped index is also ignored.
				if(mDataList == null || mDataList.length() == 0){
					return;
				}
				JSONObject object=mDataList.optJSONObject(arg2);
				if(object ==null){
                    return;
                }
                DataLoader.getInstance().openServer(mContext, object, false);
			}

		});
        mGroupView.findViewById(R.id.group_service_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mContext, ServicesListActivity.class);
                intent.putExtra("hotType",mHotType);//热门类型
                mContext.startActivity(intent);
            }
        });

	}

	/**
	 * Returns early when the layout was never inflated; an unknown type leaves the heading as it
	 * was.
	 */
	private void setName(int type) {
		if(mGroupView==null){
			return;
		}
		switch (type) {
		case GroupType_HotServer:
			((TextView)mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_service);
			break;
		case GroupType_HotWork:
			((TextView)mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_work);
			break;
		case GroupType_HotCourse:
			((TextView)mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_video);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置数据内容
	 * 
	 * @param list
	 *            课程列表数据
	 */
	public void setData(JSONArray list,int type,String hotType) {
		this.mDataList = list;
		this.mGroupType=type;
		this.mHotType = hotType;

		setName(mGroupType);
		// Services and work use 4 columns and courses use 2; any other type keeps the current
		// column count.
		switch (type) {
		case GroupType_HotServer:
			setName(mGroupType);
			mGridView.setNumColumns(4);
			break;
		case GroupType_HotWork:
			setName(mGroupType);
			mGridView.setNumColumns(4);
			break;
		case GroupType_HotCourse:
			setName(mGroupType);
			mGridView.setNumColumns(2);
			break;
		default:
			break;
		}
		// The list must be non-null here, because its length is read without a check.
		if( mDataList.length()== 0){
			mGroupView.setVisibility(View.GONE);//为0不显示模块
		}else{
			mGroupView.setVisibility(View.VISIBLE);
		}
		if(mGridAdapter!=null){
			mGridAdapter.notifyDataSetChanged();
		}

	}

}
