/*
 * Lists the user's classified messages on a paged pull-to-refresh screen and sends a tapped
 * message to the screen for its source. loadData sends the base class's pageNo and pageSize, and
 * taskFinished clears the list on page 1, appends each page and signals when there is no more
 * data. On a tap, an item whose status is not "10" is marked locally and a status update is sent,
 * then fromResource picks the activity to open. The identity-request screen is opened for a
 * result, and coming back with RESULT_OK reloads the list.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.Configs;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.pay_module.WaitPayCenterNewList;
import com.module.service_module.OnlineConsultActivity;
import com.module.service_module.recruit.PublishRecruitDetailsActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.user_module.adapter.MyMessageAdapter;
import com.module.user_module.entity.ClassifiedMsgsEntity;
import com.module.user_module.register.IdentifyRequestActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends PullRefreshActivity {
    /**
     * Handed to the adapter in getAdapter and only changed in place, through clear and addAll, so
     * adapter notifications cover every update.
     */
    private List<ClassifiedMsgsEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.message_title));
        // Turns on the load-more footer; the paging state, pageNo and pageSize, lives in the base
        // class.
        addLoadMoreView();

    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        //获取消息分类
        DataLoader.getInstance()
                .startTaskForResult(TaskType.TaskOrMethod_MessageClassifiedMsgs, params, this);

    }


    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyMessageAdapter(this, mItemsBeanList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        //将选中的消息状态修改掉
        Intent intent;
        // The position indexes this list directly, so it must match the adapter's rows.
        ClassifiedMsgsEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) {
            return;
        }
        // An empty status, or any status other than "10" (case ignored), counts as unread. Setting
        // "10" locally redraws the row at once and stops a second tap from sending another update.
        if (TextUtils.isEmpty(itemsBean.getStatus()) || !itemsBean.getStatus().equalsIgnoreCase("10")) {
            itemsBean.setStatus("10");
            mAdapter.notifyItemChanged(position);
            HashMap<String, Object> params = new HashMap<>();
            params.put("messageId", itemsBean.getId());
            params.put("status", "11");//设置为已读
            params.put("resourceType", itemsBean.getFromResource());
            // taskFinished only handles the list task, so the response to this update is not read.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageUpdateMsgStatus, params, this);
        }

        // 0 : 系统公告
        //需要跳转到某个地方
        switch (itemsBean.getFromResource()) {
            // Each case reads a different part of the item: some only fromResource, others
            // resource, content or fromUser.
            case 0:
                intent = new Intent(this, SystemAnnouncementActivity.class);
                startActivity(intent);
                break;
            case 13:    //在线咨询详情
                intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                // typeNum is passed as a String, not as a number.
                intent.putExtra("typeNum", String.valueOf(itemsBean.getTypeNum()));
                startActivity(intent);
                break;
            case 14://反馈建议回复结果
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("isFeedback", true);
                startActivity(intent);
                break;
            case 15:
                // Cases 15, 17, 21 and 27 need a resource; without one nothing opens, though the
                // item was already marked read above.
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
                    intent.putExtra("shopId", resource.getId());
                    startActivity(intent);
                }
                break;
            case 17: //二手信息详情
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    intent = new Intent(this, SecondHandandLostDetailsActivity.class);
                    intent.putExtra("goodsid", resource.getId());
                    // The resource type is forwarded under the key nativeCode.
                    intent.putExtra("nativeCode", resource.getType());
                    startActivity(intent);
                }
                break;
            case 21: //招聘求助 需要根据id 跳转到详情界面
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    intent = new Intent(this, PublishRecruitDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(resource.getId()));
                    startActivity(intent);
                }
                break;
            case 26: //身份认证请求
                intent = new Intent(this, IdentifyRequestActivity.class);
                intent.putExtra("id", String.valueOf(itemsBean.getId()));
                intent.putExtra("fromId", String.valueOf(itemsBean.getFromId()));
                intent.putExtra("content", itemsBean.getContent());
                intent.putExtra("verifyStatus", itemsBean.getVerifyStatus());
                // Request code 10021 matches onActivityResult, which reloads the list when this
                // screen returns RESULT_OK.
                startActivityForResult(intent, 10021);
                break;
            case 27:
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    intent = new Intent(this, IntegralWebViewActivity.class);
                    String s_code = Configs.ClientCode;
                    // The query string is built by plain concatenation from the loader's user id,
                    // the token stored in shared preferences, the client code and the resource id.
                    String url = Configs.WebUrl + "integral/gift_details/gift_details.html?"
                            + "XPS-UserId=" + DataLoader.getInstance().getHeaderUsetId()
                            + "&XPS-Token=" + SharedPreferenceHandler.getXPSToken(this)
                            + "&XPS-ClientCode=" + s_code
                            + "&id=" + resource.getId();

                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            case 46: //代付款
                //跳转到待付款列表页
                intent = new Intent(this, WaitPayCenterNewList.class);
                startActivity(intent);
                break;
            case 47:

                // Case 47 only marks the message read and opens nothing.
                break;
            case 19: //跳转到办事为主界面，需根据content
                // The id is the text after the first "_workId_" marker; if nothing follows it,
                // nothing opens.
                if (!TextUtils.isEmpty(itemsBean.getContent()) && itemsBean.getContent().contains("_workId_")
                        && itemsBean.getContent().split("_workId_").length > 1) {
                    // For example, content "apply_workId_88" splits into ["apply", "88"], which
                    // gives the id "88".
                    intent = new Intent(this, UniOfficesActivity.class).putExtra("id", itemsBean.getContent().split("_workId_")[1]);
                    startActivity(intent);
                }
                break;
            default:
                // An item with neither a resource nor a fromUser opens the feedback screen with
                // the item's JSON.
                if (itemsBean.getResource() == null && itemsBean.getFromUser() == null) {
                    intent = new Intent(this, FeedbackActivity.class);
                    intent.putExtra("data", JsonUtil.toJson(itemsBean));
                    startActivity(intent);
                } else {
                    try {
                        // The resource is used in preference to fromUser. The chosen object is
                        // serialized and parsed back into a JSONObject for openResourceMsg. If
                        // parsing fails, the error is only logged and nothing opens.
                        DataLoader.getInstance().openResourceMsg(this, itemsBean.getFromResource(),
                                itemsBean.getResource() != null ? new JSONObject(JsonUtil.toJson(itemsBean.getResource())) : new JSONObject(JsonUtil.toJson(itemsBean.getFromUser())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10021://刷新列表
                    startRefresh();
                    break;
            }
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        if (type == TaskType.TaskOrMethod_MessageClassifiedMsgs) {
            // Stops the loading indicator for every result of this task, whatever its type.
            stopLoad();
            if (result instanceof JSONObject) {
                ClassifiedMsgsEntity classifiedMsgsEntity =
                        JsonUtil.GsonToBean(result.toString(), ClassifiedMsgsEntity.class);
                // A failed parse returns before notifying, which keeps the old rows on screen.
                if (classifiedMsgsEntity == null) {
                    return;
                }
                // Page 1 means a refresh, so the old rows are dropped; later pages are appended.
                if (pageNo == 1) {
                    mItemsBeanList.clear();
                }

                List<ClassifiedMsgsEntity.ItemsBean> items = classifiedMsgsEntity.getItems();
                // The end-of-data check gets items before the empty check, so it also sees null or
                // empty pages.
                if (Utils.isNotMoreData(items, pageSize)) {
                    noMoreData();
                }
                if (Utils.isNotEmpty(items)) {
                    mItemsBeanList.addAll(items);
                }
                // Redraws even when no items arrived, so an empty first page shows an empty list.
                mAdapter.notifyDataSetChanged();
            }
        }


    }
}
