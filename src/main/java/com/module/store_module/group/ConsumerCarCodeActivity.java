/*
 * Lists the consumer codes for the order given by the "id" extra. Each row shows its index, the
 * code, the expiry and a QR image. onCreate starts the load and sets up the adapter. When the
 * response has "items", taskFinished replaces mDataList and refreshes the list. An empty list also
 * sends a refresh broadcast and shows a confirm-only dialog that closes the screen. createQRImage
 * turns a per-code link into a black-and-white bitmap with ZXing.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看消费码
 */
public class ConsumerCarCodeActivity extends NavbarActivity {
	private ListView listview;
	private ContentAdapter contentAdapter;
	/**
	 * Code objects from the response's "items". While null the list shows no rows.
	 */
	private JSONArray mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer_car_code);
		titleText(getResources().getString(R.string.groupbuying_car_code));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The id is read as a String extra, so an id stored as another type is sent as null.
		params.put("id", getIntent().getStringExtra("id"));

		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetBuyingCode, params, this);

		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(contentAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				if (mDataList != null) {
					return mDataList.length();
				} else {
					return 0;
				}
			}

			@Override
			public Object getItem(int position) {
				// Gives the row's JSON object, or null before data arrives. getItemId is simply
				// the position.
				if (mDataList != null) {
					return mDataList.optJSONObject(position);
				} else {
					return null;
				}
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(ConsumerCarCodeActivity.this, R.layout.item_groupbuying_cardollarcode, null);
				}

				((TextView) convertView.findViewById(R.id.carcodeText)).setText(String.format(getResources().getString(R.string.mycardollars_text2), String.valueOf(position + 1)));
				((TextView) convertView.findViewById(R.id.carcodeNumber)).setText(mDataList.optJSONObject(position).optString("verifyCode"));
				((TextView) convertView.findViewById(R.id.validityTime)).setText(String.format(getResources().getString(R.string.validity),
						Utils.getAlmostTimeDay(ConsumerCarCodeActivity.this, Long.parseLong(mDataList.optJSONObject(position).optString("expireTime")))));

				// Each row builds a link ending in its verifyCode and encodes it again on every
				// getView call. For code 1234 the link ends with "id=1234".
				StringBuffer sb = new StringBuffer();
				sb.append("accessresource://gotopage?type=groupbuying&id=").append(mDataList.optJSONObject(position).optString("verifyCode"));
				createQRImage(sb.toString(), (ImageView) convertView.findViewById(R.id.erweiCode));

				return convertView;
			}
		});
	}

	/**
	 * Returns without a change for a null or empty string. Otherwise it fills imageView with a
	 * square bitmap, one pixel per matrix cell.
	 */
	public void createQRImage(String url, ImageView imageView) {
		try {
			//判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1)
				return;
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//图像数据转换，使用了矩阵转换
			int QR_WIDTH = com.module.store_module.Utils.px2dip(this, 250);
			int QR_HEIGHT = QR_WIDTH;
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Pixels are stored row by row at index y*W+x. For example, with W = 100 the cell x=3,
			// y=2 lands at 203.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			//下面这里按照二维码的算法，逐个生成二维码的图片，
			//两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set cells become opaque black and the rest opaque white, so the bitmap
						// has no transparency.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}

			//生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals the width because the pixel rows are packed with no padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		// The base class handles the result first. Only the code-list result is processed here.
		super.taskFinished(type, result, isHistory);
		switch (type) {
			case TaskOrMethod_GroupBuyingGetBuyingCode:
				removeDialogCustom();
				if (result instanceof JSONObject) {
					if (((JSONObject) result).has("items")) {
						mDataList = ((JSONObject) result).optJSONArray("items");

						if (contentAdapter != null) {
							contentAdapter.notifyDataSetChanged();
							// No codes left: a broadcast carrying a refresh message goes out and
							// the dialog closes the screen on confirm. Its cancel does nothing.
							if (mDataList.length() ==0){
								Intent intent = new Intent();
								intent.setAction("com.zhuochuang.hsej.phaset.deals");
								intent.putExtra("message", getString(R.string.refresh_status));
								sendBroadcast(intent);

								DialogUtils.show(new DialogEntity.Builder(ConsumerCarCodeActivity.this).message(getString(R.string.groupbuying_consume_carcode)).confirmOnly(true).mOnDialogClickListener(new OnDialogClickListener() {
									@Override
									public void confirm() {
										finish();
									}

									@Override
									public void cancel() {

									}
								}).build());
							}
						}
					}
				}
				break;
		}
	}
}
