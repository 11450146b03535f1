/*
 * Shown after a group-buy purchase: it asks for the verification codes of the order id from the
 * intent, lists each code numbered from 1 and draws a QR code for the first one. onCreate shows a
 * loading dialog, starts the request and installs the list adapter while it is still empty.
 * taskFinished stores the items array, refreshes the list, builds the QR image and wires the
 * order-info button. mDataList is the state shared by the adapter, both click handlers and that
 * callback. Tapping a code or the button opens another screen and finishes this one.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.module.store_module.Utils;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *功		能：	拼团购买成功
 */
public class BuySuccessActivity extends NavbarActivity {
    /**
     * Kept so taskFinished can refresh the list once data arrives.
     */
    private ContentAdapter verifyAdapter;
    private ListViewForScrollView listView;
    /**
     * Null until taskFinished stores the response's items array.
     */
    private JSONArray mDataList;
    private JSONArray verifyList;
    private JSONObject successObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_success);

        titleText(R.string.buy_success);
        // Removed in taskFinished when the code request's result arrives.
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        // Sent as a long, and 0 when the intent has no orderId extra.
        params.put("id", getIntent().getLongExtra("orderId", 0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetBuyingCode, params, this);
        // Installed before the response arrives; getCount returns 0 until mDataList is set.
        initMyCarDollarsListView();
    }

    private void initMyCarDollarsListView(){
        listView = (ListViewForScrollView) findViewById(R.id.myewcode_listview);

        listView.setAdapter(verifyAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataList != null) {
                    return mDataList.length();
                }else {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(BuySuccessActivity.this, R.layout.item_groupbuying_buysuccess, null);
                }
                TextView mycardollarsText = (TextView) convertView.findViewById(R.id.mycardollarsText);
                // Numbers rows from 1, so position 0 is formatted into the string resource as "1".
                mycardollarsText.setText(String.format(getResources().getString(R.string.mycardollars_text), String.valueOf(position+1)));
                TextView mycardollarsCode = (TextView) convertView.findViewById(R.id.mycardollarsCode);
                // optString gives an empty string when verifyCode is absent.
                mycardollarsCode.setText(mDataList.optJSONObject(position).optString("verifyCode"));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops taps from acting before any data has arrived.
                if(mDataList != null && mDataList.length() > 0){
                    // Sends orderId as a String extra named "id", while the order-info button
                    // sends it as a long.
                    startActivity(new Intent(BuySuccessActivity.this, ConsumerCarCodeActivity.class).putExtra("id", mDataList.optJSONObject(position).optString("orderId")));
                    BuySuccessActivity.this.finish();
                }
            }
        });
    }


    /**
     * Encodes the text into a QR matrix, turns it into ARGB pixels and shows it in the erwei_code
     * view; null or empty text leaves the view unchanged.
     */
    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Sets UTF-8 so non-ASCII characters in the text can be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            int QR_WIDTH = Utils.px2dip(BuySuccessActivity.this, 250.0F);
            int QR_HEIGHT = QR_WIDTH;
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row, so with a width of 100 the point x=3, y=2
                        // goes to index 203; set modules are opaque black, all others opaque
                        // white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals the width because each row in the array is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);


            //显示到一个ImageView上面
            ImageView erwei_code = (ImageView) findViewById(R.id.erwei_code);
            erwei_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isFromCache) {
        super.taskFinished(taskType, result, isFromCache);
        switch (taskType){
            case TaskOrMethod_GroupBuyingGetBuyingCode://获取二维码
                // The dialog is closed for every result of this task, including ones without
                // items.
                removeDialogCustom();
                // Only a JSONObject carrying "items" is handled; any other result leaves the
                // screen empty.
                if(result instanceof JSONObject && ((JSONObject) result).has("items")){
                    mDataList = ((JSONObject) result).optJSONArray("items");
                    if(mDataList != null && mDataList.length() > 0){
                        if(verifyAdapter != null){
                            // Always non-null here, because onCreate sets it before the request
                            // can finish.
                            verifyAdapter.notifyDataSetChanged();
                        }
                        // Only the first code gets a QR image, embedded as the id in this URI.
                        createQRImage("accessresource://gotopage?type=groupbuying&id="+mDataList.optJSONObject(0).optString("verifyCode"));
                        findViewById(R.id.checkOrderInfo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BuySuccessActivity.this,CheckOrderInfoActivity.class);
                                // Reads the first item's orderId as a long, which is 0 when it is
                                // absent.
                                intent.putExtra("id",mDataList.optJSONObject(0).optLong("orderId"));
                                startActivity(intent);
                                // This screen is finished so going back does not return to it.
                                BuySuccessActivity.this.finish();
                            }
                        });
                    }
                }
                break;
        }
    }
}
