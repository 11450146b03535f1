/*
 * Shows the teaching-center home page: a header view with a banner and a campus-service grid above
 * a paged list of items, built by overriding the hooks of ListViewPullActivity. onCreate starts a
 * refresh. OnRefreshListener requests page 1 and OnRemoreListener requests the next page.
 * taskFinished fills the header only for a fresh load and either replaces or appends mInfoItemList
 * before giving it to the adapter. mIsReadMore tells taskFinished which of the two cases a
 * response belongs to.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.module.tacherCenter_module.adapter.TeachingHomeAdapter;
import com.module.tacherCenter_module.view.TeachingHomeHeaderView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**教学中心主页*/

public class TeachingCenterHomeActivity extends ListViewPullActivity {
	
	/** 每页数据大小 */
	private static final int PageSize = 20;
	
	/** 当前页 */
	private int mPageNo = 1;
	
	/** 是否加载更多 */
	private boolean mIsReadMore = false;
	
	/** UI控件 **/
	TeachingHomeHeaderView mHeaderView;        // 主页advheaderview
	
	/** 数据 **/
	private JSONArray mInfoItemList; // 主页资讯的信息列表
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText(R.string.teaching_center_title);
		mListView.startRefresh();
	}
	
	
	@Override
	public void getHeaderView() {
		// The header starts hidden and is shown only after a refresh returns banner or
		// campusServer data.
		mHeaderView = new TeachingHomeHeaderView(this);
		mHeaderView.setVisibility(View.GONE);
		mListView.addHeaderView(mHeaderView);   
	}

	@Override
	public void getAdapter() {
		mListAdapter = new TeachingHomeAdapter(this);
	}

	@Override
	public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored until at least one item has loaded.
		if(mInfoItemList == null || mInfoItemList.length() == 0)  {// 检验数据是否正确      	
			return;
		}		
		// Position 2 maps to index 0; positions 0 and 1 give negative indexes, for which
		// optJSONObject returns null.
		JSONObject obj = mInfoItemList.optJSONObject(position - 2);     // 获取Position指定的数据，减去列表头部的两项
		if(obj != null) {
			// ownerResource defaults to 0 when the item lacks it.
			DataLoader.getInstance().openResource(this, 
					obj.optInt("ownerResource", 0),     // 资源的获取
					obj); 
		}	     	        	   

	}

	@Override
	public void OnRefreshListener() {
		mPageNo = 1; // 刷新从第一页加载
		mIsReadMore = false;
		HashMap<String,Object> params = new HashMap<String, Object>();
		// This list sends its page as pageNo, unlike the search screen, which uses pageIndex.
		params.put("pageNo", mPageNo);  // 当前页
		params.put("pageSize", PageSize);

		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_Gethomelist, params, this);
	}

	@Override
	public void OnRemoreListener() {
		// The page is raised before the request, so after page 1 this asks for page 2.
		mPageNo++;
		mIsReadMore = true;

		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("pageNo", mPageNo);  // 当前页
		params.put("pageSize", PageSize);

		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_Gethomelist, params, this);
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object obj, boolean isFromCache) {
		super.taskFinished(taskType, obj, isFromCache);
		switch (taskType) {		
		case TaskOrMethod_Teachingcenter_Gethomelist:     //获取主页资讯
			if(mListView!=null) {
				mListView.complete();
			}
			if (obj instanceof JSONObject) {				
				JSONObject mDataObj = (JSONObject) obj;
				// The response is accepted for a load-more, or when any of items, banner or
				// campusServer is non-empty; a refresh with only a banner still updates the
				// header. Anything else opens the empty-data dialog.
				if (mIsReadMore || ((mDataObj.has("items") && (mDataObj.optJSONArray("items")).length() > 0)) 
						|| (mDataObj.has("banner") && (mDataObj.optJSONArray("banner")).length() > 0)
						|| (mDataObj.has("campusServer") && (mDataObj.optJSONArray("campusServer")).length() > 0)) {
					JSONArray tempInfoList = mDataObj.optJSONArray("items");

					// A result of 20 or more items enables load-more, and a shorter one disables
					// it.
					if (tempInfoList != null && tempInfoList.length() > (PageSize - 1)
							) { // size == PageSize
						mListView.setRemoreable(true);
					} else {
						mListView.setRemoreable(false);
					}

					if (!mIsReadMore) {

						// Records whether either header section had data; if neither did, the
						// header is hidden again so that old header content does not stay on
						// screen.
						boolean bHasHead = false;  //表示是否需要头 
						if (mDataObj.has("banner") && (mDataObj.optJSONArray("banner")).length() > 0) {
							if(mHeaderView != null && mHeaderView.getVisibility() == View.GONE) {
								mHeaderView.setVisibility(View.VISIBLE);
							}
							mHeaderView.setBannerList(mDataObj.optJSONArray("banner"));
							bHasHead = true;
						} 
						if(mDataObj.has("campusServer") && (mDataObj.optJSONArray("campusServer")).length() > 0) {
							if(mHeaderView != null && mHeaderView.getVisibility() == View.GONE) {
								mHeaderView.setVisibility(View.VISIBLE);
							}
							mHeaderView.setGridViewList(mDataObj.optJSONArray("campusServer"));
							bHasHead = true;
						}
						if(!bHasHead) {
							if(mHeaderView != null) {
								mHeaderView.setVisibility(View.GONE);
							}
						} 
						// On refresh this replaces the list, which may be null when only header
						// data came back.
						mInfoItemList = tempInfoList;
					} else {
						mIsReadMore = false;
						// The flag is cleared first, then the new page is joined onto the existing
						// items.
						mInfoItemList = DataLoader.getInstance().joinJSONArray(mInfoItemList, tempInfoList); // 分页

					}

					// 设置数据到Adapter，刷新界面
					if(mListAdapter != null) {
						((TeachingHomeAdapter)mListAdapter).setData(mInfoItemList);
					}				
				} else {
					DialogUtils.showEmptyDataDialog(this);
				}

			} else {
				// A result that is not a JSONObject turns off load-more.
				mListView.setRemoreable(false); // 异常设置为不能加载更多				
			}
			break;

		default:
			break;
		}
	}
}
