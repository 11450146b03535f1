/*
 * Lists the self-service entries for one leave-school category and opens each entry's URL in a web
 * view. Callers start it through the static startActivity, which passes a title and a category id.
 * onCreate sets the title and layout, builds the list and requests the entries with that id and
 * type "2". taskFinished parses the response into serviceEntity and refreshes the adapter, which
 * reports zero rows until then. Tapping a row reads the same serviceEntity to find that row's URL.
 */
package com.module.leave_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.google.gson.Gson;
import com.module.leave_module.entity.LeaveSchoolServiceEntity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 自助服务列表页
 * */
public class LeaveSchoolServiceListActivity extends NavbarActivity {

    /**
     * Intent extra keys shared by startActivity and this screen; ID_TAG also names the id request
     * parameter.
     */
    public static final String TITLE_TAG = "title";
    public static final String ID_TAG = "id";

    private ListView mListView;

    private ContentAdapter mAdapter;

    private LeaveSchoolServiceEntity serviceEntity;

    /**
     * The id goes in as a Long extra and is read back with getLongExtra, which falls back to 0
     * when it is absent.
     */
    public static void startActivity(Activity srcActivity, String title, Long id) {
        Intent intent = new Intent(srcActivity, LeaveSchoolServiceListActivity.class);
        intent.putExtra(TITLE_TAG, title);
        intent.putExtra(ID_TAG, id);
        srcActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because it sets the content view in which initListView looks
        // for the list.
        initData();
        initListView();
        loadData();
    }

    private void loadData() {
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A missing id is sent as 0; the type is always "2" for this list.
        params.put(ID_TAG, getIntent().getLongExtra(ID_TAG, 0));
        params.put("type", "2");
        DataLoader.getInstance().startTaskForResult(
                TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo,
                params, this);
    }

    private void initData() {
        if (getIntent() != null) {
            titleText(getIntent().getStringExtra(TITLE_TAG));
        }
        setContentView(R.layout.activity_leave_school_service_list);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Zero rows until a response has been parsed, so the list is empty while loading.
                if (serviceEntity != null
                        && serviceEntity.getItems().size() > 0) {
                    return serviceEntity.getItems().size();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are recycled: a new one is inflated only when none is offered, and its
                // ViewHolder is stored as the tag so later calls skip the lookups.
                if (convertView == null) {
                    convertView = View.inflate(LeaveSchoolServiceListActivity.this,
                            R.layout.listcell_leaveschool_service, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                LeaveSchoolServiceEntity.ServiceInfo mInfo = (LeaveSchoolServiceEntity.ServiceInfo) serviceEntity
                        .getItems().get(position);
                // Each bound row gets the dark background, the entry name and its server icon. A
                // null entry leaves the recycled row's old content in place.
                if (mInfo != null) {
                    viewHolder.bgView.setBackgroundColor(Color.parseColor("#444444"));
                    viewHolder.titleTextView.setText(mInfo.getName());
                    ImageLoad.displayImage(context, mInfo.getIcon(), viewHolder.iconImageView,
                            ImageLoad.Type.Server);
                }
                return convertView;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                startWebViewActivity(position);
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result,
                             boolean isFailOrSuccess) {
        super.taskFinished(taskType, result, isFailOrSuccess);
        switch (taskType) {
            case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:
                removeDialogCustom();
                if (!(result instanceof JSONObject)) {
                    return;
                }
                // A missing, null or empty "items" array shows the empty-data dialog and keeps
                // whatever list was shown before.
                if (!((JSONObject) result).has("items")
                        || ((JSONObject) result).optJSONArray("items") == null
                        || ((JSONObject) result).optJSONArray("items").length() <= 0) {
                    DialogUtils.showEmptyDataDialog(this);
                    return;
                }

                Gson gson = new Gson();
                // Gson maps the whole response, not just "items", so the entity's item list comes
                // from the "items" key inside it.
                serviceEntity = gson.fromJson(result.toString(),
                        LeaveSchoolServiceEntity.class);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 页面跳转
     * */
    private void startWebViewActivity(int position) {
        // The row position indexes straight into the parsed items, matching getView; tapping an
        // entry without a URL does nothing.
        String url = ((LeaveSchoolServiceEntity.ServiceInfo) serviceEntity.getItems().get(position)).getUrl();
        if (!Utils.isTextEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }
    }

    /**
     * Caches the row's background, icon and title views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public View bgView;
        public ImageView iconImageView;
        public TextView titleTextView;

        public ViewHolder(View convertView) {
            bgView = convertView.findViewById(R.id.ll_layout);
            iconImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
            titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
        }
    }
}
