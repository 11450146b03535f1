/*
 * Collects a new delivery address on a form and saves it through DataLoader. Creation shows a
 * progress dialog and requests the building list, which taskFinished appends to data_list. The
 * building row opens an OptionsPopupWindow over that list, and the region row launches
 * StoreGetAddressActivity, whose result fills province and city. The save button checks the name,
 * the phone and the building, then sends the fields with the default flag in mark. On a JSONObject
 * reply it sends event 19, shows a toast and finishes 800 ms later.
 */
package com.module.store_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAddAddressActivity extends NavbarActivity{

    /**
     * Set together only in onActivityResult and null until then; save tests only province, so
     * choosing a region is optional.
     */
    private String city;
    private String province;

    private EditText contacter_name,contacter_phone,contacter_detail_address,contacter_code;
    // "1" saves the address as the default one, "0" does not
    private String mark;
    private CheckBox mAddDefaultAddress;
    private OptionsPopupWindow mOptionsPopup;
    /**
     * Building names in reply order, so the picker's first index maps straight to an entry; stays
     * empty until the building-list reply arrives.
     */
    private List<String> data_list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.store_add_new_address);
        titleText(getResources().getString(R.string.add_new_address));
        initView();
        // The dialog shown here is removed in taskFinished when the building list returns.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressGetBuildingList, null, this);
    }

    private void initView() {
        // Starts at "1" to match the checkbox, which is checked before its listener is attached,
        // so the listener does not run for that first setChecked.
        mark="1";
        findViewById(R.id.build).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow keeps this drawable while the picker is open; both the select and the
                // cancel listener restore ico_arrows_x.
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_s);
                showPopUpWindows();
            }
        });

        findViewById(R.id.ll_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(StoreAddAddressActivity.this, StoreGetAddressActivity.class), 1);
            }
        });
        contacter_name=(EditText)findViewById(R.id.address_contacter_name);
        contacter_phone=(EditText)findViewById(R.id.address_contacter_phone);
        contacter_detail_address=(EditText)findViewById(R.id.address_contacter_detail_address);

        mAddDefaultAddress =(CheckBox)findViewById(R.id.address_check);
        mAddDefaultAddress.setChecked(true);
        mAddDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mark = isChecked ? "1" : "0";
            }
        });

        findViewById(R.id.store_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in order and stop at the first failure with a toast; the detail
                // address is never required.
                if (Utils.isTextEmpty(contacter_name.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isTextEmpty(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNO(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, R.string.login_register_phone_valid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // tv_build is only filled by the picker, so this passes only after a building has
                // been chosen.
                if (Utils.isTextEmpty(((TextView)findViewById(R.id.tv_build)).getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入楼栋", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogCustom(1001);
                // The address is the detail text alone with no region, otherwise province + city +
                // detail joined with no separator, e.g. "P" + "C" + "Rd 1" gives "PCRd 1".
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressSaveUserAddress,
                        DataLoader.getInstance().setSaveUserAddressTypeParams(contacter_name.getText().toString(),contacter_phone.getText().toString(),
                                (province == null ? "" : province + city) + contacter_detail_address.getText().toString(),mark,
                                ((TextView)findViewById(R.id.tv_build)).getText().toString()) , StoreAddAddressActivity.this);
            }
        });
    }

    private void showPopUpWindows(){
        // The popup is created once and reused; listeners, items and selection are reset on every
        // open so it shows data_list as it is at that moment.
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(this);
        }
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
                // Guards an empty data_list, for example when the picker is opened before the
                // building list has loaded.
                if (options1 >= 0 && options1 < data_list.size()) {
                    ((TextView)findViewById(R.id.tv_build)).setText(data_list.get(options1));
                }
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
            }
        });
        mOptionsPopup.setPicker(data_list);
        mOptionsPopup.setSelectOptions(0);
        mOptionsPopup.showAtLocation((View) findViewById(R.id.tv_build), Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // A cancelled or empty result leaves any earlier region in place.
        if (Activity.RESULT_OK == resultCode&&data!=null) {
            city = data.getStringExtra("city").toString();
            province = data.getStringExtra("province").toString();
            ((TextView) findViewById(R.id.tv_region)).setText(province + " " + city);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocalData) {
        super.taskFinished(taskType, result, isLocalData);
        switch (taskType){
            case TaskOrMethod_UserAddressSaveUserAddress:
                removeDialogCustom();
                // A reply that is not a JSONObject only removes the dialog, leaving the form open
                // for another try.
                if((result instanceof JSONObject)){
                    EventManager.getInstance().sendMessage(19, new Object());
                    Toast.makeText(this,getResources().getString(R.string.personal_page_save_success),Toast.LENGTH_SHORT).show();
                    // finish runs 800 ms later, so the success toast appears while the form is
                    // still shown.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },800);
                }
                break;
            case TaskOrMethod_UserAddressGetBuildingList:
                removeDialogCustom();
                if((result instanceof JSONObject)){
                    // Starts as an empty array, so a reply without "list" adds no buildings.
                    JSONArray jsonArray=new JSONArray();
                    if (((JSONObject)result).has("list")){
                        jsonArray=((JSONObject)result).optJSONArray("list");
                    }
                    // Appends without clearing data_list; the request is only made once, from
                    // onCreate.
                    for(int i=0;i<jsonArray.length();i++){
                        data_list.add(jsonArray.optString(i));
                    }
                }
                break;
        }
    }
}
