/*
 * Provides a search screen over one of three listing kinds, picked by the "nativeCode" intent
 * extra: second-hand goods, lost-and-found or recruitment. initData turns that code into
 * resourceType and secondOrLost. The search key then sends one request through DataLoader, and
 * taskFinished stores the first object of the response "items" array in SearchJSONObj. The nested
 * "items" array of that object backs the list adapter. Tapping a row opens a detail screen and
 * bumps the row's pageView locally, and onResume redraws the list so the new count shows.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandSearchActivity extends NavbarActivity{
	private ListAdapter mAdapter;
	private ListView mlistView;
	/**
	 * Holds "17" for second-hand and lost-and-found or "21" for recruitment; getView and the item
	 * click both branch on it.
	 */
	private String resourceType;
	/**
	 * Holds "1" for second-hand or "2" for lost-and-found; it stays empty for recruitment and is
	 * sent with every search.
	 */
	private String secondOrLost = "";
	private JSONArray mJsonArray = new JSONArray();
	/**
	 * Starts empty, so getCount returns 0 and no rows are drawn until a search result replaces it.
	 */
	private JSONObject SearchJSONObj = new JSONObject();
	/**
	 * Last submitted keyword, kept so getView can highlight it inside each title.
	 */
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_hand_serach);
		getNavibar().setVisibility(View.GONE);
		// initData runs before initView so resourceType and secondOrLost are set before any
		// listener or adapter can read them.
		initData();
		initView();
	}
    private void initView(){
		mlistView = (ListView) this.findViewById(R.id.lv);
		this.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((EditText)findViewById(R.id.et_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts either the keyboard's search action or an Enter key event; event can be
				// null for IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String keyword = ((EditText)findViewById(R.id.et_search)).getText().toString();
					// An empty keyword shows a hint toast and sends no request.
					if (!Utils.isTextEmpty(keyword)) {
						key = keyword;
						// 先关闭键盘
						Utils.removeSoftKeyboard(SecondHandSearchActivity.this);
						// The progress dialog shown here is dismissed in taskFinished once the
						// request returns.
						showDialogCustom(1001);
						// Asks for page 1 with a page size of 1000, so a single request fetches
						// the whole result list. Passing this activity routes the reply to
						// taskFinished.
						DataLoader.getInstance().startTaskForResult(
								TaskType.TaskOrMethod_SecondHandSerach,
								DataLoader.getInstance()
										.getSecondHandSearch(keyword
												,1
												,1000
												,resourceType
												,secondOrLost), SecondHandSearchActivity.this);
						
					}else{
						Toast.makeText(SecondHandSearchActivity.this, getResources().getString(R.string.search_hint),Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
		mAdapter = new BaseAdapter() {

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				JSONArray itemJsonArr = new JSONArray();
				JSONObject OneJsonObj;
				// Rows are read straight from the nested items array on every call, so the list
				// always reflects the current SearchJSONObj.
				if (SearchJSONObj.has("items")) {
					if (SearchJSONObj.optJSONArray("items").length()>0) {
						itemJsonArr=SearchJSONObj.optJSONArray("items");
					}else {
						return null;
					}
				} else {
					return null;
				}
				OneJsonObj = itemJsonArr.optJSONObject(arg0);;
				// Recruitment rows ("21") use the recruit item layout; both other kinds share the
				// second-hand/lost layout.
				if (resourceType.equals("21")) {
					// A recycled row view is reused, and a new one is inflated only when none is
					// supplied.
					if (arg1 == null) {
						arg1 = LayoutInflater.from(SecondHandSearchActivity.this).inflate(
								R.layout.fm_secend_handand_lost_recruit_item, null);
					}
					arg1.findViewById(R.id.recruit_service_layout_edit).setVisibility(View.GONE);
					if (OneJsonObj != null) {

						String title=OneJsonObj.optString("name");
						SpannableString colorTitleContent=new SpannableString(title);
						int start=0;
						try {
							// Matching ignores case. For example, title "Old Bike" and key "bike"
							// give start 4, and the span covers 4 to 8, which is "Bike".
							start=title.toLowerCase().indexOf(key.toLowerCase());
						} catch (Exception e) {
						}
						if (start < 0) {
							// When the keyword is not in the title, a zero-length span is applied,
							// so no text is coloured.
							colorTitleContent.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0,0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							colorTitleContent.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), start,start+key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						
						if (!Utils.isTextEmpty(OneJsonObj.optString("name")))
							((TextView) arg1.findViewById(R.id.recruit_service_tv_title)).setText(colorTitleContent);
					}
					if (!Utils.isTextEmpty(OneJsonObj.optString("userName")))
						((TextView) arg1.findViewById(R.id.recruit_service_tv_address)).setText(OneJsonObj.optString("userName"));
					if (!Utils.isTextEmpty(OneJsonObj.optString("pageView")))
						((TextView) arg1.findViewById(R.id.secend_handend_lost_item_viewnum)).setText(OneJsonObj.optString("pageView")+getString(R.string.second_people_count));
					if (!Utils.isTextEmpty(OneJsonObj.optString("jobContent")))
						((TextView) arg1.findViewById(R.id.recruit_service_tv_desc)).setText(OneJsonObj.optString("jobContent"));
					if (!Utils.isTextEmpty(OneJsonObj.optString("createDate")))
						((TextView) arg1.findViewById(R.id.recruit_service_tv_date)).setText(Utils.getAlmostTime(OneJsonObj.optLong("createDate")));
					if (!Utils.isTextEmpty(OneJsonObj.optString("peopleNum")))
						((TextView) arg1.findViewById(R.id.recruit_service_tv_status)).setText(OneJsonObj.optString("peopleNum")+getString(R.string.second_people_count)+"/"+(OneJsonObj.optString("jobType").equals("1")?"全职":"兼职"));
					if (OneJsonObj.optInt("status") == 1) {//招募中
						arg1.findViewById(R.id.recruit_service_tv_isgoing).setVisibility(View.VISIBLE);
					}else{//已结束
						arg1.findViewById(R.id.recruit_service_tv_isgoing).setVisibility(View.GONE);
					}
				} else {
					if (arg1 == null) {
						arg1 = LayoutInflater.from(SecondHandSearchActivity.this).inflate(
								R.layout.fm_secend_handand_lost_item, null);
					}
					arg1.findViewById(R.id.secend_handend_lost_item_edit).setVisibility(View.GONE);
					arg1.findViewById(R.id.secend_handend_lost_item_s).setVisibility(View.GONE);
					// Only the first image's path is shown, and only when the images array exists,
					// is non-empty and that path is not empty.
					if (OneJsonObj.optJSONArray("images") != null && OneJsonObj.optJSONArray("images").length() > 0
							&& !Utils.isTextEmpty(OneJsonObj.optJSONArray("images").optJSONObject(0).optString("path"))) {
						ImageLoad.displayImage(context, OneJsonObj.optJSONArray(
								"images").optJSONObject(0)
								.optString("path"), (ImageView) arg1.findViewById(
								R.id.secend_handend_lost_item_image), ImageLoad.Type.Normal);
					}
					if (OneJsonObj != null) {

						String title=OneJsonObj.optString("name");
						SpannableString colorTitleContent=new SpannableString(title);
						int start=0;
						try {
							start=title.toLowerCase().indexOf(key.toLowerCase());
						} catch (Exception e) {
						}
						if (start < 0) {
							colorTitleContent.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0,0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							colorTitleContent.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), start,start+key.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						
						if (!Utils.isTextEmpty(OneJsonObj.optString("name")))
							((TextView) arg1.findViewById(R.id.secend_handend_lost_item_title)).setText(colorTitleContent);
					}
					// A price is shown only for second-hand listings (secondOrLost "1"); in every
					// other case textView3 is hidden.
					if (!Utils.isTextEmpty(OneJsonObj.optString("price")) && secondOrLost.equals("1"))
						((TextView) arg1.findViewById(R.id.secend_handend_lost_item_price)).setText(OneJsonObj.optString("price"));
					else {
						arg1.findViewById(R.id.textView3).setVisibility(View.GONE);
					}
					if (!Utils.isTextEmpty(OneJsonObj.optString("pageView")))
						((TextView) arg1.findViewById(R.id.secend_handend_lost_item_viewnum)).setText(OneJsonObj.optString("pageView")+getResources().getString(R.string.second_hand_search_tv_person));
					if (!Utils.isTextEmpty(OneJsonObj.optString("createDate")))
						((TextView) arg1.findViewById(R.id.secend_handend_lost_item_date)).setText(Utils.getAlmostTime(OneJsonObj.optLong("createDate")));
					if (!Utils.isTextEmpty(OneJsonObj.optString("content")))
						((TextView) arg1.findViewById(R.id.secend_handend_lost_item_content)).setText(OneJsonObj.optString("content"));
					// Status 1 makes the secend_handend_lost_item_s view visible; any other value
					// hides it.
					if (OneJsonObj.optInt("status") == 1) {// 状态
						arg1.findViewById(R.id.secend_handend_lost_item_s).setVisibility(View.VISIBLE);
					} else {
						arg1.findViewById(R.id.secend_handend_lost_item_s).setVisibility(View.GONE);
					}
				}
				return arg1;
			}

			@Override
			public long getItemId(int arg0) {
				// A row's id is simply its position.
				return arg0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				// The count comes from the nested items array inside SearchJSONObj, not from
				// mJsonArray.
				if (SearchJSONObj.optJSONArray("items") == null) {
					return 0;
				}
				return SearchJSONObj.optJSONArray("items").length();
			}
		};
		mlistView.setAdapter(mAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent mIntent;
				// Second-hand and lost-and-found rows open SecondHandandLostDetailsActivity with
				// "goodsid" and pass on the same nativeCode. Recruitment rows open
				// PublishRecruitDetailsActivity with "id".
				if (resourceType.equals("17")) {
					mIntent = new Intent(SecondHandSearchActivity.this, SecondHandandLostDetailsActivity.class);
					mIntent.putExtra("goodsid", SearchJSONObj.optJSONArray("items").
							optJSONObject(arg2).optString("id"));
					mIntent.putExtra("nativeCode",getIntent().getIntExtra("nativeCode",1));
				}else{
					mIntent = new Intent(SecondHandSearchActivity.this, PublishRecruitDetailsActivity.class);
					mIntent.putExtra("id",SearchJSONObj.optJSONArray("items").
							optJSONObject(arg2).optString("id"));
				}
				startActivity(mIntent);
				// Adds one to the row's pageView in the in-memory JSON, so the returning list
				// shows the visit without a new request.
				try {
					SearchJSONObj.optJSONArray("items").optJSONObject(arg2)
							.put("pageView", (SearchJSONObj.optJSONArray("items").optJSONObject(arg2).optInt("pageView")+1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Redraws the rows on return from a detail screen so the pageView raised in the click
		// handler appears.
		super.onResume();
		((BaseAdapter) mAdapter).notifyDataSetChanged();
	}
	
	private void initData(){
		// A missing extra defaults to 1, which means second-hand.
		int navicode = getIntent().getIntExtra("nativeCode",1);
		// 二手
        if (navicode == 1){
            resourceType = "17";
            secondOrLost = "1";
        }
        // 寻物
        else if (navicode == 2){
            resourceType = "17";
            secondOrLost = "2";
        }
        // 招聘
        else {
            // Recruitment leaves secondOrLost empty, and that empty value is still passed to the
            // search request.
            resourceType = "21";
        }
	}
	@Override
	public void taskFinished(TaskType taskType, Object result,
			boolean isHistoryCacheAvailable) {
		super.taskFinished(taskType, result, isHistoryCacheAvailable);
		// The dialog shown before the request is removed for every task type, before the switch.
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_SecondHandSerach:
			if (result instanceof JSONObject) {
				if (((JSONObject) result).has("items")) {
					mJsonArray = ((JSONObject) result).optJSONArray("items");
					// The first element of the response items becomes the new data source, and a
					// missing element falls back to an empty object so the list shows zero rows. A
					// result without "items" keeps the previous rows.
					SearchJSONObj = mJsonArray.optJSONObject(0) != null ? mJsonArray.optJSONObject(0) : new JSONObject();
				}
			}
			((BaseAdapter) mAdapter).notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
