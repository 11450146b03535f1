/*
 * Shared base for order screens. It lets the user pick a reason for cancelling an order from a
 * popup, sends the cancel request, and styles a hurry-up button from an order's remindDate. The
 * picker popup is created once and reused, the cancel result comes back through taskFinished, and
 * onDestroy closes the popup.
 */
package com.module.store_module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.OptionsPickerPopuWindow;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOrderBaseActivity extends NavbarActivity {
    /**
     * Cancel reasons for the picker. Set them before the first showPopUpWindows call, because the
     * popup is built once with the list held at that moment.
     */
    protected JSONArray mReasonList;
    protected OptionsPickerPopuWindow mOptionsPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    //弹出取消订单理由对话框
    protected void showPopUpWindows(View v,final String orderNum) {
        if (mOptionsPopup==null){
            mOptionsPopup = new OptionsPickerPopuWindow(this,mReasonList);
        }
        // The listener is replaced on every call, so the chosen reason is sent with the order
        // number from the latest call.
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPickerPopuWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option, String result) {
                // Shows dialog 1001 while the request runs; taskFinished removes it for any task
                // type.
                showDialogCustom(1001);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CancelOrders,
                        DataLoader.getInstance().shopAndOrdersCancelOrders(orderNum, result), StoreOrderBaseActivity.this);
            }
        });
        mOptionsPopup.backgroundAlpha(0.5f);
        mOptionsPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
    // 根据是否已催单设置催单按钮状态
    protected void btnStatusChange(TextView btn, JSONObject itemObj){
        btn.setVisibility(View.VISIBLE);

        if (btn!=null && itemObj!=null){
            // A non-empty remindDate means the order was already hurried, so the button gets the
            // grey style; otherwise it gets the black style.
            if (itemObj.has("remindDate") && !com.common.util.Utils.isTextEmptyNull(itemObj.optString("remindDate"))){
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_store_car_bg));
                btn.setText(getString(R.string.store_orders_hurryup_do));
                btn.setTextColor(Color.parseColor("#999999"));
            }else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_store_car_bg_black));
                btn.setText(getString(R.string.store_orders_hurryup));
                btn.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type){
            case TaskOrMethod_CancelOrders:
                if (result instanceof JSONObject){
                    // Only a JSONObject result counts as success: it posts message 58 through
                    // EventManager and closes the picker. Any other result only removes the
                    // dialog.
                    EventManager.getInstance().sendMessage(58);
                    if (mOptionsPopup!=null && mOptionsPopup.isShowing()){
                        mOptionsPopup.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when the popup is still showing.
        if (mOptionsPopup!=null && mOptionsPopup.isShowing()){
            mOptionsPopup.dismiss();
            mOptionsPopup = null;
        }

    }
}
