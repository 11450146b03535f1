/*
 * Shows one group-buying order and lets the user pay for it, view its verify codes or review it,
 * depending on the order's status. With a "QRcode" extra it first sends the scanned "verifyCode"
 * to confirm consumption. It then loads the detail using the returned orderId. Otherwise it loads
 * the detail straight from the "id" extra. taskFinished gets every result: Error, Exception and
 * String results count as failures, and JSON results fill the views and set the shared fields
 * (itemObject, labelList, verifyList, currentid, payTools) that the two adapters and the click
 * handlers read later. Paying runs an existence check before the pay screen opens, and a
 * successful review reloads the detail.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购订单信息
 */
public class CheckOrderInfoActivity extends NavbarActivity {
	/**
	 * 评价订单信息
	 */
	public static final int EVALUATE_ORDER_INFO = 102;

	/**
	 * Adapter for the verify-code list. It reads verifyList on every getView, so it shows new data
	 * only after notifyDataSetChanged.
	 */
	private ContentAdapter verifyAdapter;

	/**
	 * Verify-code objects taken from the order's "verifyList". Stays null until an order with
	 * status 2 to 5 has loaded, and the adapter then reports zero rows.
	 */
	private JSONArray verifyList;

	/**
	 * Adapter for the label grid. It is built in onCreate before any result can arrive, but the
	 * result handlers still check it for null.
	 */
	private ContentAdapter lableAdapter;

	/**
	 * Labels from the item's "labelList". Each element is shown as text through optString.
	 */
	private JSONArray labelList;

	/**
	 * "item" object of the last order-detail response. It is null until the first load, so the
	 * combo click does nothing until then. The pay flow reads orderNum, id, name and money from
	 * it.
	 */
	private JSONObject itemObject;

	/**
	 * Order id used for the detail request, the pay existence check and the review screen. It
	 * comes from the "id" extra (0 when missing) or from the confirm response's orderId.
	 */
	private long currentid; // id
	/**
	 * Set from the item only when it has "payTools". An empty value makes the pay step show a
	 * toast instead of opening the pay screen.
	 */
	private String payTools; // 支付方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_order_info);
		titleText(getResources().getString(R.string.groupbuying_order_info));

		// Scan path: consumption must be confirmed on the server before any detail exists to show.
		if (getIntent().getBooleanExtra("QRcode", false)) {
			String verifyCode = getIntent().getStringExtra("verifyCode");
			if (!Utils.isTextEmpty(verifyCode)) {
				// Progress dialog 1001 stays up through the confirm call and is removed when the
				// follow-up detail load finishes.
				showDialogCustom(1001);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("verifyCode", verifyCode);
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingConfirmOrder, params, this);
			} else {
				// An empty scanned code sends no request and only shows a dialog that ends the
				// screen.
				DialogUtils.showFinishDialog(this, getResources().getString(R.string.qrcode_dialog));
			}
		} else {
			currentid = getIntent().getLongExtra("id", 0l);
			showDialogCustom(1001);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo,
					DataLoader.getInstance().getGroupBuyingGoodsInfo(currentid), this);
		}

		// Opens the goods page for the order's goodsId. Clicks before itemObject is loaded are
		// ignored.
		findViewById(R.id.orderCombo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemObject != null) {
					startActivity(new Intent(CheckOrderInfoActivity.this, GroupBuyDetailActivity.class).putExtra("id", itemObject.optLong("goodsId")));
				}
			}
		});

		((StaticGridView) findViewById(R.id.orderLabelGridview)).setAdapter(lableAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				// Returns 0 for both null and empty arrays, so getView is never reached before
				// labels arrive.
				if (labelList != null && labelList.length() > 0) {
					return labelList.length();
				} else {
					return 0;
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated without a parent and reused when convertView is given.
					convertView = View.inflate(CheckOrderInfoActivity.this, R.layout.item_groupbuying_info_lable, null);
				}

				((TextView) convertView.findViewById(R.id.lableText)).setText(labelList.optString(position));

				return convertView;
			}
		});

		((ListViewForScrollView) findViewById(R.id.carDollarsListview)).setAdapter(verifyAdapter = new ContentAdapter() {

			@Override
			public int getCount() {
				// Same guard as the label grid: no rows until verifyList is set.
				if (verifyList != null && verifyList.length() > 0) {
					return verifyList.length();
				} else {
					return 0;
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(CheckOrderInfoActivity.this, R.layout.item_groupbuying_order_verify, null);
				}

				((TextView) convertView.findViewById(R.id.numberText)).setText(String.format(getResources().getString(R.string.mycardollars_text2), String.valueOf(position + 1)));

				// The raw code is passed through spaceAt4 before it is displayed.
				String verifyCode = com.module.store_module.Utils.spaceAt4(verifyList.optJSONObject(position).optString("verifyCode"));
				((TextView) convertView.findViewById(R.id.verifyCode)).setText(verifyCode);

				TextView status = ((TextView) convertView.findViewById(R.id.status));
				// Status 2 uses the main tone color, while 3, 4 and 5 share one fixed color with
				// different texts. Any other value sets neither the text nor the color.
				switch (verifyList.optJSONObject(position).optInt("verifyStatus")) {
					case 2:
						status.setText(getResources().getString(R.string.status_waiting_consume));
						status.setTextColor(getResources().getColor(R.color.color_main_tone));
						break;
					case 3:
						status.setText(getResources().getString(R.string.status_used));
						status.setTextColor(Color.parseColor("#999999"));
						break;
					case 4:
						status.setText(getResources().getString(R.string.status_outof_date));
						status.setTextColor(Color.parseColor("#999999"));
						break;
					case 5:
						status.setText(getResources().getString(R.string.status_evaluated));
						status.setTextColor(Color.parseColor("#999999"));
						break;

					default:
						break;
				}
				return convertView;
			}
		});

		// Registers a handler with EventManager and stores it in mHandler. Only a message with
		// what 53 closes this screen.
		EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 53) {
					finish();
				}
			}
		});
	}

	/**
	 * A canceled task closes the screen, whichever request it was.
	 */
	@Override
	public void taskIsCanceled(TaskType type) {
		super.taskIsCanceled(type);
		finish();
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		// A null result is dropped without removing the progress dialog.
		if (result == null) {
			return;
		}

		// Failures from the confirm call show a dialog that ends the screen. Failures from any
		// other call show a toast and finish at once. Error, Exception and String results all
		// follow this same split.
		if (result instanceof Error) {
			if (type == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
				DialogUtils.showFinishDialog(this, ((Error) result).getMessage());
			} else {
				Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		} else if (result instanceof Exception) {
			if (type == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
				DialogUtils.showFinishDialog(this, ((Exception) result).getMessage());
			} else {
				Toast.makeText(this, ((Exception) result).getMessage(), Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		} else if (result instanceof String) {
			if (type == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
				DialogUtils.showFinishDialog(this, (String) result);
			} else {
				Toast.makeText(this, (String) result, Toast.LENGTH_SHORT).show();
				finish();
			}
			return;
		}

		switch (type) {
			case TaskOrMethod_GroupBuyingGetOrderInfo:

				// Removes the dialog and shows the order layout even when the response has no
				// "item". In that case the fields stay blank.
				removeDialogCustom();
				findViewById(R.id.layout_orderInfo).setVisibility(View.VISIBLE);
				if (result instanceof JSONObject) {
					if (((JSONObject) result).has("item")) {
						itemObject = ((JSONObject) result).optJSONObject("item");

						ImageLoad.displayImage(context, itemObject.optString("image"), (ImageView) findViewById(R.id.image_iv), ImageLoad.Type.Normal);

						((TextView) findViewById(R.id.titlebar_tv)).setText(itemObject.optString("name"));
						((TextView) findViewById(R.id.infor_tv)).setText(itemObject.optString("digest"));
						// Keeps any earlier payTools value when the item lacks the key.
						if(itemObject.has("payTools")){
							payTools = itemObject.optString("payTools");
						}

						// A detailNumber above 1 picks price_pattern, otherwise price_pattern2.
						// Both format minPrice through doubleTransOne. For example, detailNumber 3
						// uses the first pattern.
						if (itemObject.optInt("detailNumber") > 1) {
							((TextView) findViewById(R.id.price_tv)).setText(String.format(getString(R.string.price_pattern), String.valueOf(com.module.store_module.Utils.doubleTransOne(itemObject
									.optDouble("minPrice")))));
						} else {
							((TextView) findViewById(R.id.price_tv)).setText(String.format(getString(R.string.price_pattern2), String.valueOf(com.module.store_module.Utils.doubleTransOne(itemObject
									.optDouble("minPrice")))));
						}

						// Labels are replaced only when the key is present, so a response without
						// it leaves the previous labels on screen.
						if (itemObject.has("labelList")) {
							labelList = itemObject.optJSONArray("labelList");
							if (lableAdapter != null) {
								lableAdapter.notifyDataSetChanged();
							}
						}

						((TextView) findViewById(R.id.orderNumber)).setText(itemObject.optString("orderNum"));
						((TextView) findViewById(R.id.orderTime)).setText(Utils.getAlmostTime(CheckOrderInfoActivity.this, itemObject.optLong("createDate")));
						((TextView) findViewById(R.id.orderPrice)).setText("¥ " + new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(itemObject.optDouble("money")));

						// Status 1 shows only the pay button, 2 shows the codes without review, 3
						// to 5 show the codes and only 3 allows a review. Any other status changes
						// none of these views.
						switch (itemObject.optInt("status")) {
							case 1:    //待付款
								findViewById(R.id.carDollarContainer).setVisibility(View.GONE);
								findViewById(R.id.payMoneyTimeContainer).setVisibility(View.GONE);
								TextView mPayMoneyBtn = (TextView) findViewById(R.id.payMoneyBtn);
								mPayMoneyBtn.setVisibility(View.VISIBLE);
								mPayMoneyBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showDialogCustom(1001);
										// Reads payTools again from the item at click time. A
										// missing key gives "", which leads to the toast in the
										// existence-check result.
										payTools = itemObject.optString("payTools");
										HashMap<String, Object> params = new HashMap<>();
										params.put("id", currentid);
										params.put("orderNum",itemObject.optString("orderNum"));
										// Payment opens only after this existence check returns a
										// JSON object.
										DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist,params,CheckOrderInfoActivity.this);
									}
								});
								break;

							case 2:    //未消费
								findViewById(R.id.carDollarContainer).setVisibility(View.VISIBLE);
								findViewById(R.id.payMoneyTimeContainer).setVisibility(View.VISIBLE);
								findViewById(R.id.payMoneyBtn).setVisibility(View.GONE);

								// optString returns "" for a missing paymentDate, which hides the
								// payment-time row.
								if (!Utils.isTextEmpty(itemObject.optString("paymentDate"))) {
									((TextView) findViewById(R.id.payTime)).setText(Utils.getAlmostTime(CheckOrderInfoActivity.this, itemObject.optLong("paymentDate")));
								} else {
									findViewById(R.id.payMoneyTimeContainer).setVisibility(View.GONE);
								}

								((TextView) findViewById(R.id.validity)).setText(String.format(getResources().getString(R.string.validity), Utils.getAlmostTimeDay(CheckOrderInfoActivity.this, itemObject
										.optLong("expireTime"))));

								((TextView) findViewById(R.id.evaluationBtn)).setVisibility(View.GONE);
								// The adapter is notified only when the key exists, so a missing
								// list keeps the old rows.
								if (itemObject.has("verifyList")) {
									verifyList = itemObject.optJSONArray("verifyList");
									if (verifyAdapter != null) {
										verifyAdapter.notifyDataSetChanged();
									}
								}
								break;

							case 3:    //已使用
							case 4:    //已过期
							case 5: //已评论
								findViewById(R.id.carDollarContainer).setVisibility(View.VISIBLE);
								findViewById(R.id.payMoneyTimeContainer).setVisibility(View.VISIBLE);
								findViewById(R.id.payMoneyBtn).setVisibility(View.GONE);

								if (!Utils.isTextEmpty(itemObject.optString("paymentDate"))) {
									((TextView) findViewById(R.id.payTime)).setText(Utils.getAlmostTime(CheckOrderInfoActivity.this, itemObject.optLong("paymentDate")));
								} else {
									findViewById(R.id.payMoneyTimeContainer).setVisibility(View.GONE);
								}

								((TextView) findViewById(R.id.validity)).setText(String.format(getResources().getString(R.string.validity), Utils.getAlmostTimeDay(CheckOrderInfoActivity.this, itemObject
										.optLong("expireTime"))));

								// Cases 3 to 5 share this branch, and the review button is shown
								// only for status 3.
								if (itemObject.optInt("status") == 3) {
									((TextView) findViewById(R.id.evaluationBtn)).setVisibility(View.VISIBLE);
									findViewById(R.id.evaluationBtn).setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The review screen gets currentid. Its RESULT_OK
											// reply triggers a reload in onActivityResult.
											startActivityForResult(new Intent(CheckOrderInfoActivity.this, GroupBuyPublishEvaluationActivity.class).putExtra("orderId", currentid), EVALUATE_ORDER_INFO);
										}
									});
								} else {
									((TextView) findViewById(R.id.evaluationBtn)).setVisibility(View.GONE);
								}
								if (itemObject.has("verifyList")) {
									verifyList = itemObject.optJSONArray("verifyList");
									if (verifyAdapter != null) {
										verifyAdapter.notifyDataSetChanged();
									}
								}
								break;

						}

						// On the scan path the code list is hidden after the detail has filled it,
						// whatever the status.
						if (getIntent().getBooleanExtra("QRcode", false)) {
							findViewById(R.id.carDollarContainer).setVisibility(View.GONE);
						}
					}
				}

				break;
			// Confirmation succeeded only if the response carries "item". The detail is then
			// loaded with that item's orderId, which becomes currentid for pay and review.
			case TaskOrMethod_GroupBuyingConfirmOrder:
				if (result instanceof JSONObject) {
					if (((JSONObject) result).has("item")) {
						findViewById(R.id.success_consumer).setVisibility(View.VISIBLE);
						findViewById(R.id.line_seperation).setVisibility(View.VISIBLE);
						Toast.makeText(CheckOrderInfoActivity.this, getString(R.string.qrcode_dialog_success), Toast.LENGTH_LONG).show();

						//刷新订单信息
						currentid = ((JSONObject) result).optJSONObject("item").optLong("orderId");
						// The dialog shown in onCreate is removed when this load completes.
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo,
								DataLoader.getInstance().getGroupBuyingGoodsInfo(currentid), this);
					}
				}
				break;
			// Any JSON object counts as "exists". Error-like results already returned earlier with
			// a toast and finish.
			case TaskOrMethod_GroupBuyingOrderIsExist:
				removeDialogCustom();
				if (result instanceof JSONObject) {
					if (!Utils.isTextEmpty(payTools)) {
						// Builds the pay screen from payTools and passes the order fields.
						// pay_type 2 and groupbuyingPay true go along for the group-buying flow.
						Intent intent_pay = Utils.getPayIntent(CheckOrderInfoActivity.this, payTools);
						intent_pay.putExtra("orderNum", itemObject.optString("orderNum"));
						intent_pay.putExtra("id_groupbuying", itemObject.optString("id"));
						intent_pay.putExtra("name", itemObject.optString("name"));
						intent_pay.putExtra("money", itemObject.optDouble("money"));
						intent_pay.putExtra("pay_show", payTools);
						intent_pay.putExtra("groupbuyingPay", true);
						intent_pay.putExtra("pay_type", 2);
						startActivity(intent_pay);
					} else {
						Toast.makeText(CheckOrderInfoActivity.this, getString(R.string.paytool_null), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only after a review that returned RESULT_OK. A canceled review leaves the screen
		// as it is.
		if (requestCode == EVALUATE_ORDER_INFO && resultCode == RESULT_OK) {
			showDialogCustom(1001);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo,
					DataLoader.getInstance().getGroupBuyingGoodsInfo(currentid), this);
		}
	}
}
