/*
 * Shows the posts of one hobby group in a swipe-refresh list, in one of four tab modes that
 * setTabType picks before the fragment is created. Tab 0 adds a group header and a post button. It
 * loads the group record first, fills the header from it, and then starts the list refresh; the
 * other tabs depend on an outside call to initData. Page requests go through loadData and
 * getRepliedPostsList, and every reply comes back in taskFinished, which rebuilds or appends
 * mItemsBeans. A handler registered with EventManager updates discussion counts, and following or
 * unfollowing the group reloads the header without reloading the list.
 */
package com.module.campus_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.HobbyGuoupOnePicDelegate;
import com.module.campus_module.adapter.HobbyGuoupThreePicDelegate;
import com.module.campus_module.entity.HobbyGroupListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HobbyGroupListFragment extends EventFragment {

    SwipeRecyclerView srvHobbygrouplist;
    RelativeLayout bottom;

    private MultiItemTypeAdapter mTypeAdapter;
    /**
     * Group record behind the header, the post button and the follow toggle; setGetDataObj
     * supplies it, and the "item" object of each group reply replaces it.
     */
    private JSONObject mHeaderObj;
    private Handler mHandler;
    private RelativeLayout mHeaderView;
    /**
     * Set after a follow change succeeds, so the next group reply only updates the header;
     * taskFinished clears it instead of starting a list refresh.
     */
    private boolean mIsChangeLogin = false;
    //0 :全部贴子, 1:我的贴子，2：我的帮帖, 3：他的帮帖//
    private int mTabType = 0;
    /*查询页码**/
    private int mPageNo = 1;
    /**
     * Backing list shared with the adapter; changes to it appear only after a notify call.
     */
    private List<HobbyGroupListEntity.ItemsBean> mItemsBeans = new ArrayList<>();
    /**
     * Lets initData do its first load only once per fragment instance.
     */
    private boolean isInit = true;//是否首次加载数据

    /**
     * Events of type 2 reload the group record; the reply then refreshes the header and, unless
     * mIsChangeLogin is set, the list.
     */
    @Override
    protected void eventHandle(EventMessage message) {
        if (message.getType() == 2) {
            showDialogCustom();
            HashMap<String, Object> params = new HashMap<>();
            params.put("hobbyGroupId", mHeaderObj.optString("id"));
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupGetHobbyGroup, params, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built here, so mTabType must already be set; if it is not, the field's
        // default of 0 sets up the header, the post button and the automatic first load.
        mMainLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hobbygrouplist, null);
        initView();
        initListener();
        if (mTabType == 0) {
            initData();
        }
    }

    private void initView() {
        srvHobbygrouplist = (SwipeRecyclerView) mMainLayout.findViewById(R.id.srv_hobbygrouplist);
        bottom = (RelativeLayout) mMainLayout.findViewById(R.id.bottom);
        mTypeAdapter = new MultiItemTypeAdapter<HobbyGroupListEntity.ItemsBean>(getContext(), mItemsBeans);
        mTypeAdapter.addItemViewDelegate(new HobbyGuoupOnePicDelegate());
        mTypeAdapter.addItemViewDelegate(new HobbyGuoupThreePicDelegate());
        srvHobbygrouplist.setAdapter(mTypeAdapter);
        // Only tab 0 gets a header row, which is why item clicks subtract one from the adapter
        // position on that tab.
        if (mTabType == 0) {
            initHeaderView();
            srvHobbygrouplist.addHeaderView(mHeaderView);
            bottom.setVisibility(View.VISIBLE);
        }
        srvHobbygrouplist.addLoadMoreView();
        srvHobbygrouplist.setEmptyView(new ListEmptyView(mActivity));
    }

    private void initListener() {
        // A message with what 12 carries a post id and a new discussion count in obj; each item
        // whose id matches, ignoring case, gets the count, then the whole list redraws.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] objs = (Object[]) msg.obj;
                if (objs == null) {
                    return;
                }
                switch (msg.what) {
                    case 12:
                        if (!Utils.isNotEmpty(mItemsBeans)) {
                            return;
                        }
                        for (int i = 0; i < mItemsBeans.size(); i++) {
                            HobbyGroupListEntity.ItemsBean itemsBean = mItemsBeans.get(i);
                            if (itemsBean == null) {
                                continue;
                            }
                            if (itemsBean.getId().equalsIgnoreCase((String) objs[0])) {
                                itemsBean.setDiscussionNum((Integer) objs[1]);
                            }
                        }
                        mTypeAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        // onDestroy removes this registration.
        EventManager.getInstance().setHandlerListenner(mHandler);
        srvHobbygrouplist.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 1, so taskFinished clears the old items before it
                // adds the new ones.
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request is sent, and replies for page 2 and
                // later are appended to mItemsBeans.
                mPageNo++;
                loadData();
            }
        });
        mTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //防止头部造成的偏移
                HobbyGroupListEntity.ItemsBean itemsBean = mItemsBeans.get(mTabType == 0 ? position - 1 : position);
                if (itemsBean == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, PostDetailsActivity.class);
                intent.putExtra("id", itemsBean.getId());
                intent.putExtra("resouceType", 9);
                startActivity(intent);
                // Raises the shown click count on the device without waiting for the server.
                itemsBean.setClickAmount(itemsBean.getClickAmount() + 1);
                mTypeAdapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIHelper.checkLogin(mActivity)) {
                    return;
                }
                // A "hobbyGroup" user value of "1" goes straight to publishing. Any other value
                // shows the protocol page first, and its OK result opens publishing through
                // onActivityResult.
                if (DataLoader.getInstance().getUsetInfoKey("hobbyGroup").equalsIgnoreCase("1")) {
                    //去发帖页面//
                    Intent intent = new Intent(mActivity, PublishActivity.class);
                    intent.putExtra("hobbyGroupId", mHeaderObj.optString("id"));
                    intent.putExtra("resouceType", 9);
                    startActivityForResult(intent, 10013);
                } else {
                    //去发帖须知页面//
                    Intent intent = new Intent(mActivity, PublishProtocolActivity.class);
                    intent.putExtra("protocol", 112);
                    startActivityForResult(intent, 10015);
                }
            }
        });
    }

    /**
     * Public so that tabs other than 0, which skip it in onCreate, can start their first load. On
     * those tabs it only starts the refresh state; tab 0 shows the progress dialog and loads the
     * group record.
     */
    public void initData() {
        if (!isInit) {
            return;
        }
        if (mTabType != 0) {
            srvHobbygrouplist.setRefreshing(true);
        } else {
            showDialogCustom();
            HashMap<String, Object> params = new HashMap<>();
            // Params start empty; getRepliedPostsList adds only hobbyGroupId, taken from the
            // intent's "id" extra when no group record is set yet.
            getRepliedPostsList(params, TaskType.TaskOrMethod_HobbygroupGetHobbyGroup);
        }
        isInit = false;
    }

    /**
     * Builds a request for page mPageNo with 20 posts. Tabs 1 and 2 add the current user as author
     * or replier, tab 3 sends only the group, and any other tab value sends nothing.
     */
    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", 20);
        switch (mTabType) {
            case 0://全部贴子//
                getRepliedPostsList(params, TaskType.TaskOrMethod_HobbygroupListPosts);
                break;
            case 1://我的贴子//
                // checkLogin returns true when the user is not logged in, and then the request is
                // skipped.
                if (checkLogin()) {
                    return;
                }
                params.put("fromId", DataLoader.getInstance().getHeaderUsetId());
                getRepliedPostsList(params, TaskType.TaskOrMethod_HobbygroupListPosts);
                break;
            case 2://我的帮帖//
                if (checkLogin()) {
                    return;
                }
                params.put("replierId", DataLoader.getInstance().getHeaderUsetId());
                getRepliedPostsList(params, TaskType.TaskOrMethod_HobbygroupRepliedPosts);
                break;
            case 3://他的帮帖//
                getRepliedPostsList(params, TaskType.TaskOrMethod_HobbygroupRepliedPosts);
                break;
            default:
                break;
        }
    }

    private void getRepliedPostsList(HashMap<String, Object> params, TaskType taskType) {
        if (mHeaderObj == null) {
            params.put("hobbyGroupId", mActivity.getIntent().getStringExtra("id"));
        } else {
            params.put("hobbyGroupId", mHeaderObj.optString("id"));
        }
        DataLoader.getInstance().startTaskForResult(taskType, params, this);
    }

    /**
     * Returns true when the user is not logged in; it shows the login dialog and stops the refresh
     * or load-more animation half a second later.
     */
    private boolean checkLogin() {
        if (!DataLoader.getInstance().isLogin()) {
            //关闭界面刷新状态//
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    srvHobbygrouplist.stopLoad();
                }
            }, 500);
            DialogUtils.showLoginDialog(mActivity);
            return true;
        }
        return false;
    }

    public void setTabType(int type) {
        this.mTabType = type;
    }

    /**
     * Must be called before the fragment loads data, because getRepliedPostsList and the header
     * read it; while it is null the group id comes from the activity intent.
     */
    public void setGetDataObj(JSONObject obj) {
        this.mHeaderObj = obj;
    }

    private void initHeaderView() {
        mHeaderView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_hobbygrouplist_header, null);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Stays hidden until setHeaderData has a group record to show.
        setHeaderVisible(View.INVISIBLE);
    }

    private void setHeaderVisible(int visible) {
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.setVisibility(visible);
    }

    /**
     * Does nothing until both the group record and the header view exist, which happens only on
     * tab 0.
     */
    private void setHeaderData() {
        if (mHeaderObj == null || mHeaderView == null) {
            return;
        }
        setHeaderVisible(View.VISIBLE);
        ImageLoad.displayCircleImage(true, mActivity, mHeaderObj.optString("image"), (ImageView) mHeaderView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
        ((TextView) mHeaderView.findViewById(R.id.textview_name)).setText(mHeaderObj.optString("name"));
        // Each part sits in its own try, so if one part throws, for example because the host
        // activity is not a HobbyGroupListActivity, the rest of the header still gets filled.
        try {
            //标题显示小组名称//
            ((HobbyGroupListActivity) mActivity).setTopTitle(mHeaderObj.optString("name"));
        } catch (Exception e) {
        }
        try {
            //设置成员数目//
            ((TextView) mHeaderView.findViewById(R.id.textview_count)).setText(String.format(mActivity.getResources().getString(R.string.hobbygroup_count), mHeaderObj.optString("applicants")));
        } catch (Exception e) {
        }
        try {
            // A favoriteStatus of "0" counts as followed, so the button offers to cancel; a
            // missing field or any other value offers to follow.
            if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                //关注了//
                ((TextView) mHeaderView.findViewById(R.id.textview_attention)).setText(mActivity.getResources().getString(R.string.hobbygroup_attention_cancle));
            } else {
                //没关注//
                ((TextView) mHeaderView.findViewById(R.id.textview_attention)).setText(mActivity.getResources().getString(R.string.hobbygroup_attention));
            }
        } catch (Exception e) {
        }
        // Each header refresh sets this listener again and replaces the previous one.
        mHeaderView.findViewById(R.id.textview_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIHelper.checkLogin(mActivity)) {
                    return;
                }
                favoriteApply();
            }
        });
    }

    /**
     * Asks for the opposite of the current state for resource type "8": statuses 1 when
     * favoriteStatus is "0", otherwise 0.
     */
    private void favoriteApply() {
        showDialogCustom();
        HashMap<String, Object> params = new HashMap<>();
        params.put("resourceType", "8");
        params.put("resourceIds", mHeaderObj.optString("id"));
        if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
            params.put("statuses", 1);
        } else {
            params.put("statuses", 0);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. Request 10013 comes back from publishing and refreshes the
        // list; 10015 comes back from the protocol page and opens publishing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10013:
                    srvHobbygrouplist.setRefreshing(true);
                    break;
                case 10015:
                    //去发帖页面//
                    Intent intent = new Intent(mActivity, PublishActivity.class);
                    intent.putExtra("hobbyGroupId", mHeaderObj.optString("id"));
                    intent.putExtra("resouceType", 9);
                    startActivityForResult(intent, 10013);
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        switch (type) {
            //获取帮帖//
            case TaskOrMethod_HobbygroupRepliedPosts:
            case TaskOrMethod_HobbygroupListPosts://获取帖子返回//
                // Stops the spinner first so that it ends even when the reply can't be used; a
                // reply that is not JSON also turns off load-more.
                srvHobbygrouplist.stopLoad();
                if (!(result instanceof JSONObject)) {
                    srvHobbygrouplist.noMoreData();
                    return;
                }
                HobbyGroupListEntity hobbyGroupListEntity = JsonUtil.GsonToBean(result.toString(), HobbyGroupListEntity.class);
                if (hobbyGroupListEntity == null) {
                    return;
                }
                // Page 1 replaces the list and later pages append to it; for example, a refresh
                // gives 20 items and one load-more brings the total to 40.
                if (mPageNo == 1) {
                    mItemsBeans.clear();
                }
                List<HobbyGroupListEntity.ItemsBean> items = hobbyGroupListEntity.getItems();
                // The returned items and the page size of 20 decide whether load-more is turned
                // off; the items are still added below.
                if (Utils.isNotMoreData(items, 20)) {
                    //没有更多数据了//
                    srvHobbygrouplist.noMoreData();
                }
                if (Utils.isNotEmpty(items)) {
                    mItemsBeans.addAll(items);
                }
                mTypeAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_HobbygroupGetHobbyGroup://获取兴趣小组返回//
                removeDialogCustom();
                if (!(result instanceof JSONObject)) {
                    return;
                }
                // If the reply has no "item", the previous record stays and the header is redrawn
                // from it.
                if (((JSONObject) result).has("item")) {
                    mHeaderObj = ((JSONObject) result).optJSONObject("item");
                }
                setHeaderData();
                // After a follow change only the header is redrawn; clearing the flag lets later
                // group replies refresh the list again.
                if (mIsChangeLogin) {
                    mIsChangeLogin = false;
                    return;
                }
                srvHobbygrouplist.setRefreshing(true);
                break;
            case TaskOrMethod_FavoriteApply://关注兴趣小组//
                // On success the group record is requested again to pick up the new
                // favoriteStatus, and mIsChangeLogin makes that reply skip the list refresh.
                if (result instanceof JSONObject) {
                    mIsChangeLogin = true;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("hobbyGroupId", mHeaderObj.optString("id"));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupGetHobbyGroup, params, this);
                }
                break;
        }
    }
}
