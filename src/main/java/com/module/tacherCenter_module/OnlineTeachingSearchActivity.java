/*
 * Searches online-teaching items by keyword and shows the results page by page in a
 * pull-to-refresh list. The keyboard's search action starts the list's refresh. onRefreshData, the
 * registered refresh listener, requests page 1, and onRemoreData, the load-more listener, requests
 * the next page; both go through DataLoader. Results arrive in taskFinished, which uses the shared
 * flag mIsReadMore to decide whether to replace or append to mDataList before handing the list to
 * the adapter. The download manager is built before the adapter because the adapter is given that
 * manager when it is created.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**在线教学搜索*/

public class OnlineTeachingSearchActivity extends NavbarActivity {


	/** UI控件 **/
	private PullToRefreshListView mListView;

	/** 数据 **/
	private JSONArray mDataList;
	
	/**
	 * Created in initListView and fed the whole mDataList after each accepted result or when the
	 * search text is cleared.
	 */
	private OnlineTeachingListAdapter mAdapter;
	
	/** 每页数据大小 */
	static final int PageSize = 20;

	/** 当前页 */
	int mPageNo = 1;

	/** 是否加载更多 */
	boolean mIsReadMore = false;
	/**
	 * Built once in initDownloadData and shared with the adapter.
	 */
	DownloadManager mDownloadManager;  //下载器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The editor listener below reads mListView only when it fires, so assigning mListView
		// after the listener is registered still works.
		super.onCreate(savedInstanceState);
		getNavibar().setVisibility(View.GONE);
		setContentView(R.layout.activity_online_teaching_search);
		
		EditText et = (EditText) findViewById(R.id.editview);
		
		// Returns true for every editor action, so none falls through to the default handling.
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the IME search action or a hardware Enter key; for IME actions
				// the event can be null, hence the null check.
				if(actionId==EditorInfo.IME_ACTION_SEARCH||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
				{
					EditText et = (EditText) findViewById(R.id.editview);
					String keyword = et.getText().toString();
					if(!Utils.isTextEmpty(keyword))
					{
						Utils.removeSoftKeyboard(OnlineTeachingSearchActivity.this);
						
						// No request is sent here; the query is built in onRefreshData.
						mListView.startRefresh();
					}
					else
					{
						// An empty keyword only shows a hint and leaves the current list as it is.
						Toast.makeText(OnlineTeachingSearchActivity.this, getResources().getString(R.string.teaching_center_search), Toast.LENGTH_SHORT).show();
					}
				}
				
				return true;
			}
		});

		mListView = (PullToRefreshListView)findViewById(R.id.pullto_listview);
		
		// Must run before initListView so that the adapter receives a non-null download manager.
		initDownloadData();

		initListView();

	}
	
	private void initDownloadData()
	{
		// Three download threads, two threads per download, and 10000 ms connect and read
		// timeouts.
		Config configuration = new Config();
		configuration.setDownloadThread(3);
		configuration.setEachDownloadThread(2);
		configuration.setConnectTimeout(10000);
		configuration.setReadTimeout(10000);
		mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), configuration);
	}

	private void initListView()
	{
		// 绑定Adapter
		mListView.setAdapter(mAdapter = new OnlineTeachingListAdapter(this,mDownloadManager));
		// 下拉刷新监听
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				onRefreshData();				
			}			
		});
		// 加载更多监听
		mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener(){
			@Override
			public void onRemore() {
				onRemoreData();			
			}
		});
		// Item点击
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 maps to index 0; position 0 gives index -1, for which optJSONObject
				// returns null, so that click is ignored.
				JSONObject obj = mDataList != null ? mDataList.optJSONObject(position - 1) : null;  // 减1，第一个是headerView
				if(obj != null)   {
					Intent intent = new Intent(OnlineTeachingSearchActivity.this,  OnlineTeachingDetailActivity.class);
					intent.putExtra("id", obj.optString("id"));
					intent.putExtra("logoLmg", obj.optString("logoLmg"));
					intent.putExtra("uploadDate", obj.optString("uploadDate"));
					// The request code 10025 is matched in onActivityResult.
					startActivityForResult(intent,10025);
				}
				
				
			}
		});

	}
	
	private void onRefreshData()
	{
		// The keyword is read again here, so a refresh started by pulling the list uses whatever
		// text is in the field at that moment.
		EditText et = (EditText) findViewById(R.id.editview);
		String keyword = et.getText().toString();
		if(!Utils.isTextEmpty(keyword))
		{
			mPageNo = 1; // 刷新从第一页加载
			mIsReadMore = false;
			HashMap<String,Object> params = new HashMap<String, Object>();
			params.put("pageIndex", mPageNo);  // 当前页
			params.put("pageSize", PageSize);
			params.put("keyWord", keyword);

			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, params, this);
		}
		else
		{
			// Without a keyword the refresh indicator is ended and no request is made.
			mListView.complete();
		}
	}

	private void onRemoreData()
	{
		EditText et = (EditText) findViewById(R.id.editview);
		String keyword = et.getText().toString();
		if(!Utils.isTextEmpty(keyword))
		{
			// The flag is set before sending so that taskFinished appends this page. For example,
			// after page 1 the next request sends pageIndex 2.
			mIsReadMore = true;
			mPageNo++; 
			HashMap<String,Object> params = new HashMap<String, Object>();
			params.put("pageIndex", mPageNo);  // 当前页
			params.put("pageSize", PageSize);
			params.put("keyWord", keyword);

			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, params, this);
		}
		else
		{
			mListView.complete();
		}
	}

	public void onCancelClick(View view)
	{
		finish();
	}
	
	/**
	 * Clears both the field and the adapter's data; mPageNo is reset only by the next refresh.
	 */
	public void onSearchTextDelete(View view)
	{
		EditText et = (EditText) findViewById(R.id.editview);
		et.setText("");
		mDataList = null;
		mAdapter.setDataList(mDataList);
	}

	
	@Override
	public void taskFinished(TaskType taskType, Object obj, boolean isFromCache) {
		super.taskFinished(taskType, obj, isFromCache);

		// The refresh or load-more indicator is ended for every task type before the switch.
		if(mListView!=null)
			mListView.complete();

		switch (taskType) 
		{
		case TaskOrMethod_OnlineTechList:
			if (obj instanceof JSONObject) 
			{
				JSONObject mDataObj = (JSONObject) obj;  
				// A load-more result is taken even when it is empty, whereas a refresh with no
				// items shows a no-data toast and keeps the old list.
				if (mIsReadMore || (mDataObj.has("items") && (mDataObj.optJSONArray("items")).length() > 0)) 
				{
					JSONArray tempInfoList = mDataObj.optJSONArray("items");

					// For example, 20 items means there may be another page, so load-more is
					// enabled; 7 items disables it.
					if (tempInfoList != null && tempInfoList.length() > (PageSize - 1)) 
					{  // size == PageSize
						mListView.setRemoreable(true);
					} 
					else 
					{
						mListView.setRemoreable(false);
					}

					if (!mIsReadMore) 
					{
						mDataList = tempInfoList;					
					} 
					else
					{
						// Cleared here so that the next response is treated as a replacement
						// unless another load-more sets the flag again.
						mIsReadMore = false;
						mDataList = DataLoader.getInstance().joinJSONArray(mDataList, tempInfoList); // 分页

					}

					// 设置数据到Adapter，刷新界面
					if(mAdapter != null)
					{
						mAdapter.setDataList(mDataList);
					}
					
				} 
				else 
				{
					Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}
			} 
			else 
			{
				// A result that is not a JSONObject turns off load-more.
				mListView.setRemoreable(false); // 异常设置为不能加载更多				
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {			
			// Redraws the rows from the current mDataList without sending a new request.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns from the detail screen are ignored.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case 10025:
			if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

}
