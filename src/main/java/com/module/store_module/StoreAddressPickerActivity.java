/*
 * Lists the user's saved delivery addresses and returns the chosen one through EventManager
 * instead of an activity result. onCreate reads the current address id and index extras, sets an
 * adapter over mAddressList, registers a handler for event 19 and starts the load. taskFinished
 * stores the "items" array and redraws. Tapping a row sends event 18 with that address's fields
 * and closes the screen. Adding an address opens StoreAddAddressActivity, and its save triggers a
 * reload through event 19.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择收货地址：列出用户的地址，选中一项后以事件18（姓名、电话、地址、序号、id、楼栋）通知确认订单页
 */
public class StoreAddressPickerActivity extends NavbarActivity {

    /**
     * Null until the first load finishes; getCount treats null as an empty list.
     */
    private JSONArray mAddressList;
    private ContentAdapter mAdapter;
    /**
     * When no "addressId" extra is passed, the check mark falls back to the "index" extra.
     */
    private String mAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_address_picker);
        titleText(R.string.store_choose_address);
        mAddressId = getIntent().getStringExtra("addressId");
        final int index = getIntent().getIntExtra("index", 0);
        ListView listView = (ListView) findViewById(R.id.lv_address);
        listView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mAddressList == null ? 0 : mAddressList.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(StoreAddressPickerActivity.this, R.layout.store_address_picker_item, null);
                }
                // A non-empty building is added in parentheses, so address "Dorm 3" with building
                // "B" shows as "Dorm 3(B)".
                JSONObject obj = mAddressList.optJSONObject(position);
                ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(obj.optString("name"));
                ((TextView) convertView.findViewById(R.id.tv_address_phone)).setText(obj.optString("phone"));
                ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(TextUtils.isEmpty(obj.optString("building"))
                        ? obj.optString("address") : obj.optString("address") + "(" + obj.optString("building") + ")");
                // 当前使用的地址打勾：按id，没有id时按序号
                boolean current = mAddressId != null ? mAddressId.equals(obj.optString("id")) : position == index;
                // INVISIBLE rather than GONE keeps the check mark's space, so row text stays
                // aligned.
                convertView.findViewById(R.id.iv_address_check).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj = mAddressList.optJSONObject(position);
                // The arguments go in the order name, phone, address, list position, id, building;
                // finish follows at once, so the first tap closes the picker.
                EventManager.getInstance().sendMessage(18, obj.optString("name"), obj.optString("phone"),
                        obj.optString("address"), position, obj.optString("id"), obj.optString("building"));
                finish();
            }
        });
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-address screen is started without waiting for a result; the list refresh
                // arrives through event 19 instead.
                startActivity(new Intent(StoreAddressPickerActivity.this, StoreAddAddressActivity.class));
            }
        });
        // 新增地址保存后（事件19）重新加载列表
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other event code reaching this handler is ignored.
                if (msg.what == 19) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The dialog is shown on every load, including reloads after event 19, and removed in
        // taskFinished.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        if (type == TaskType.TaskOrMethod_UserAddressListUserAddress && result instanceof JSONObject) {
            // A response without "items" sets the list back to null, which the adapter shows as
            // empty.
            mAddressList = ((JSONObject) result).optJSONArray("items");
            mAdapter.notifyDataSetChanged();
        }
    }
}
