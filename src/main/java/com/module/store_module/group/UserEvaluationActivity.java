/*
 * Lists the user evaluations of one group-buying goods item, 20 per page, through the
 * pull-to-refresh base class. loadData asks for the current pageNo, and taskFinished parses the
 * reply with Gson and appends its items to the list the adapter shows.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.Utils;
import com.module.store_module.adapter.UserEvaluationAdapter;
import com.module.store_module.entity.UserEvaluationEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserEvaluationActivity extends PullRefreshActivity {

  private int mId;
  private List<UserEvaluationEntity.ItemsBean> evaluationList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate, so the goods id is already set whatever the base setup runs.
    mId = getIntent().getIntExtra("id", 0);
    super.onCreate(savedInstanceState);
    titleText(R.string.make_evaluation);
    addLoadMoreView();
  }

  @Override
  protected void loadData() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("goodsId", mId);
    params.put("pageNo", pageNo);
    // The page size must match the 20 passed to isNotMoreData in taskFinished.
    params.put("pageSize", 20);
    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGoodsEvaluate,
        params, this);
  }

  @Override
  public MultiItemTypeAdapter getAdapter() {
    // Each of the three image slots gets the screen width minus 90 dp. For example, 1080 px minus
    // 270 px, divided by 3, gives 270 px.
    int widthImg = (Utils.getScreenWidth(this) - com.common.util.Utils.dipPx(this, 90)) / 3;
    return new UserEvaluationAdapter(this, evaluationList, widthImg);
  }

  @Override
  protected void itemClick(View v, RecyclerView.ViewHolder holder, int position) {

  }

  @Override
  public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
    super.taskFinished(taskType, result, isHistory);
    switch (taskType) {
      case TaskOrMethod_GroupBuyingGoodsEvaluate:
        stopLoad();
        if (result instanceof JSONObject) {
          final UserEvaluationEntity userEvaluationEntity =
              JsonUtil.GsonToBean(((JSONObject) result).toString(), UserEvaluationEntity.class);
          // A reply Gson can't map leaves the list unchanged; stopLoad has already run.
          if (userEvaluationEntity == null) {
            return;
          }

          // Page 1 is a fresh load or a refresh, so it replaces the list instead of appending to
          // it.
          if (pageNo == 1) {
            evaluationList.clear();
          }
          List<UserEvaluationEntity.ItemsBean> items = userEvaluationEntity.getItems();
          // A page with fewer than 20 items tells the base class there are no more pages.
          if (com.common.util.Utils.isNotMoreData(items, 20)) {
            noMoreData();
          }
          if (com.common.util.Utils.isNotEmpty(items)) {
            evaluationList.addAll(items);
          }
          mAdapter.notifyDataSetChanged();
        }
    }
  }
}
