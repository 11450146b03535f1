/*
 * Shows the user's contribute total in a header above a paged history of point changes in a
 * pull-to-refresh list. Refresh resets to page 1 and load-more moves to the next page. Both send
 * TaskOrMethod_UserListIntegrals with a page size of 20 and set mIsReadmore so taskFinished knows
 * whether to replace or append. taskFinished fills the header, decides whether more pages may
 * exist, merges the items, drops entries whose integral is not positive, and redraws. The link
 * view opens a web page whose URL is read from the "contributeUrl" setting.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHonorActivity extends NavbarActivity {
	
	/**
	 * Null until the first response arrives; getCount then returns 0, so getView is never asked
	 * for a row.
	 */
	private JSONArray mDataArr;
	/**
	 * Set by load-more, and read and cleared in taskFinished to choose between appending and
	 * replacing.
	 */
	private boolean mIsReadmore = false;
	private ContentAdapter mAdapter;
	
	private PullToRefreshListView mListView;
	private View mHeaderView;

    /**
     * Page numbers start at 1; refresh resets the value and load-more increments it before each
     * request.
     */
    private int mPageNo = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_myintegral);
        
        titleText(R.string.myhonor_title);
        
        findViewById(R.id.textview_jfsm).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textview_jfsm)).setText(R.string.myhonor_web);
        
        mHeaderView = View.inflate(this, R.layout.listcell_myintegral_header, null);
        
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter = new ContentAdapter() {
			
			@Override
			public int getCount() {
				if (mDataArr != null && mDataArr.length() > 0) {
					return mDataArr.length();
				}
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(MyHonorActivity.this, R.layout.listcell_myintegral, null);
				}
				
				JSONObject obj = mDataArr.optJSONObject(position);
				if (obj != null) {
					int count = obj.optInt("integral");
					// Positive amounts show in red with a leading "+", so 5 becomes "+5"; zero or
					// negative amounts show as they are, in green.
					if (count > 0) {
						((TextView)convertView.findViewById(R.id.textview_count)).setTextColor(Color.argb(0xff, 215, 81, 72));
						((TextView)convertView.findViewById(R.id.textview_count)).setText("+" + count);
					} else {
						((TextView)convertView.findViewById(R.id.textview_count)).setTextColor(Color.argb(0xff, 72, 215, 136));
						((TextView)convertView.findViewById(R.id.textview_count)).setText("" + count);
					}
					((TextView)convertView.findViewById(R.id.textview_title)).setText(obj.optString("optitle"));
					((TextView)convertView.findViewById(R.id.textview_date)).setText(Utils.getIntegralDate(MyHonorActivity.this, obj.optLong("createDate", 0)));
				}
				
				return convertView;
			}
		});
        
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){

            @Override
            public void onRefresh() {
            	// Refresh clears the load-more flag as well, so its response replaces the rows
            	// instead of appending to them.
            	mPageNo = 1;
            	mIsReadmore = false;
            	
            	HashMap<String, Object> params = new HashMap<String, Object>();
            	
            	params.put("pageNo", mPageNo);
            	params.put("pageSize", 20);
            	
            	DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListIntegrals, params, MyHonorActivity.this);
            }
        });

        // Load-more stays off until a response shows that a full page came back.
        mListView.setRemoreable(false);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
            	mIsReadmore = true;
            	mPageNo ++;
            	
            	HashMap<String, Object> params = new HashMap<String, Object>();
            	
            	try {
            		params.put("pageNo", mPageNo);
                	params.put("pageSize", 20);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListIntegrals, params, MyHonorActivity.this);
            }
        });
        
        mListView.startRefresh();
	}
	
	public void onJfsmClick(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The URL is read from the loader's settings on every click, not cached.
		String url = DataLoader.getInstance().getSettingKey("contributeUrl");
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	private void removeMinus() {
		// A null or empty list is left untouched.
		if(mDataArr == null || mDataArr.length() == 0) {
			return;
		}
		// Builds a new array instead of removing entries in place; integrals [5, -3, 0, 2] keep
		// only [5, 2].
		JSONArray temp = new JSONArray();
		for (int i = 0; i < mDataArr.length(); i++) {
			JSONObject obj = mDataArr.optJSONObject(i);
			if (obj != null) {
				if (obj.optInt("integral") > 0) {
					temp.put(obj);
				}
			}
		}
		// Filtering runs on the merged array after every load, so a page that has non-positive
		// entries adds fewer rows than it fetched.
		mDataArr = temp;
	}
	
	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		super.taskFinished(type, result, isHistory);
		
		// complete() runs before any result check, so the refresh or load-more indicator stops
		// even for null or error results.
		if(mListView != null) {
			mListView.complete();
		}

		if (result == null) {
			return;
		}

		// An Error result shows its message in a toast and leaves the list and header unchanged.
		if (result instanceof Error) {
			Toast.makeText(this, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		switch (type) {
		case TaskOrMethod_UserListIntegrals:		//积分列表
			if (result instanceof JSONObject) {
				if (mHeaderView != null) {
					int count = ((JSONObject)result).optInt("contribute");
					((TextView)mHeaderView.findViewById(R.id.textview_count)).setText(("" + count));
					((TextView)mHeaderView.findViewById(R.id.textview_rightsmall)).setText(String.format(getResources().getString(R.string.myhonor_hint), ((JSONObject)result).optString("title")));
					
					// Also writes the new contribute value into the loader's stored user info.
					DataLoader.getInstance().updateUsetInfoKey("contribute", ((JSONObject) result).optString("contribute"));
				}
				
				if (((JSONObject)result).has("items")) {
					JSONArray temp = ((JSONObject)result).optJSONArray("items");
					
					// More than 19 items, that is a full page of 20, turns load-more on; a shorter
					// page marks the end.
					if (temp != null && temp.length() > 19) {
						mListView.setRemoreable(true);
					} else {
						mListView.setRemoreable(false);
					}
					
					// Load-more joins the new page onto the existing rows, while a refresh
					// replaces them.
					if (mIsReadmore) {
						mIsReadmore = false;
						mDataArr = DataLoader.getInstance().joinJSONArray(mDataArr, temp);
					} else {
						mDataArr = temp;
					}
					
					removeMinus();
					
				} else {
					// A response without "items" turns load-more off but keeps the current rows.
					mListView.setRemoreable(false);
				}
				
			}
			if (mAdapter != null) {
				// Redraws after every response of this task, even one that is not a JSONObject.
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
}
