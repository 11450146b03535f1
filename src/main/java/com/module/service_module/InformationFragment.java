/*
 * Shows a pull-to-refresh list of information items for one type id, loaded page by page and drawn
 * by four item delegates. Each request is sent with the current typeId, and each reply is parsed
 * into HomeListEntity and added to itemList, which the adapter shows directly. Two outside signals
 * change the list: a Handler registered with EventManager updates one item's favourite status, and
 * an EventBus message of type 2 reloads from the start. Both registrations are made in onCreate
 * and removed in onDestroy.
 */
package com.module.service_module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshFragment;
import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends PullRefreshFragment {
	/**
	 * Holds the last parsed reply. It is reassigned on every successful list response.
	 */
	private HomeListEntity mHomeListEntity;
	/**
	 * Sent as the "typeId" request parameter. It stays null until setTypeId is called.
	 */
	private String typeId = null;
	/**
	 * The same list instance is passed to the adapter, so it is changed in place and never
	 * replaced.
	 */
	private List<HomeListEntity.ItemsBean> itemList = new ArrayList<>();
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The EventBus registration must happen before any refresh event is posted, and it is
		// matched by unregister in onDestroy.
		EventBus.getDefault().register(this);
		setHandlerListener();
		addLoadMoreView();
		// Starts the first load right away, so typeId must already be set for the first page to be
		// filtered.
		startRefresh();
	}

	private void setHandlerListener() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
					// favourite cancelled: mark the matching item and refresh it
					case 10:
					case 15:
						for (int i = 0; i < itemList.size(); i++) {
							HomeListEntity.ItemsBean itemEntity = itemList.get(i);
							// msg.obj is expected to be an Object[] whose first element is the
							// item id as a String.
							Object[] objs = (Object[]) msg.obj;
							// Ids are matched as text, ignoring case. Every matching row is
							// updated, not only the first.
							if (String.valueOf(itemEntity.getId())
									.equalsIgnoreCase((String) objs[0])) {
								itemEntity.setFavoriteStatus("6");
								mAdapter.notifyItemChanged(i);
							}
						}
						break;
					default:
						break;
				}
			}
		};
		// EventManager keeps this handler so other screens can send it messages. It is removed
		// again in onDestroy.
		EventManager.getInstance().setHandlerListenner(mHandler);
	}

	/**
	 * Only type 2 is acted on, and it reloads from page one. Other types are ignored.
	 */
	protected void eventHandle(EventMessage msg) {
		if (msg.getType() == 2) {
			startRefresh();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventMessage event) {
		eventHandle(event);
	}

	@Override
	protected MultiItemTypeAdapter getAdapter() {
		// The delegates choose the row layout for each item. mAdapter is stored so the handler and
		// the task callbacks can notify it.
		mAdapter = new MultiItemTypeAdapter<HomeListEntity.ItemsBean>(getContext(), itemList);
		mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
		mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
		mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
		mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
		return mAdapter;
	}

	@Override
	protected void setLayoutManager() {
		swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
	}

	@Override
	protected void loadData(HashMap<String, Object> params) {
		// Adds typeId to the paging parameters passed in by the base class. A null typeId is still
		// put into the map.
		params.put("typeId", typeId);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformationList, params, this);
	}

	@Override
	protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
		if (!Utils.isNotEmpty(itemList)) {
			return;
		}
		HomeListEntity.ItemsBean item = itemList.get(position);
		if (item == null) {
			return;
		}
		int pageView = item.getPageView();
		// The view count is raised only in the local item before the resource opens. Nothing here
		// sends the new count to the server.
		item.setPageView(pageView + 1);
		mAdapter.notifyItemChanged(position);  // 视图一致
		try {
			// The item is serialized to JSON so openResource receives the full record along with
			// its ownerResource kind.
			JSONObject jsonObject = new JSONObject(JsonUtil.toJson(item));
			DataLoader.getInstance().openResource(mActivity, item.getOwnerResource(), jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EventManager.getInstance().removeHandlerListenner(mHandler);
	}

	@Override
	public void taskStarted(TaskType taskType) {
		super.taskStarted(taskType);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
		super.taskFinished(taskType, result, isHistory);
		switch (taskType) {
			case TaskOrMethod_InformationGetInformationList:
				// Loading indicators are stopped before parsing, so they also stop when the reply
				// is unusable.
				stopLoad();
				if (result instanceof JSONObject) {
					mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);
					if (mHomeListEntity == null) {
						return;
					}
					// Page one replaces the list and later pages append. For example, on page 2
					// with 20 existing items and 20 new ones, the list grows to 40.
					if (mPageNo == 1) {
						itemList.clear();
					}
					List<HomeListEntity.ItemsBean> itemsBeans = mHomeListEntity.getItems();
					// Twenty is used as the page size here. A shorter or empty page turns off
					// further loading.
					if (Utils.isNotMoreData(itemsBeans, 20)) {
						noMoreData();
					}
					if (Utils.isNotEmpty(itemsBeans)) {
						itemList.addAll(itemsBeans);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void taskIsCanceled(TaskType taskType) {
		super.taskIsCanceled(taskType);
	}

	/**
	 * Returns the value it was given, so a caller can chain it.
	 */
	public String setTypeId(String typeId) {
		this.typeId = typeId;
		return typeId;
	}
}
