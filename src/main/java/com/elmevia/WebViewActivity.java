/*
 * Hosts a WebView that shows HTML passed in the intent, a URL from the intent with login and
 * client-code parameters added, or content fetched from the server through DataLoader, depending
 * on intent flags. Pages reach native code in two ways. Custom URL schemes are intercepted in
 * shouldOverrideUrlLoading for dialing, payment results, order creation, in-app navigation and
 * payment apps. The JavaScript objects "Phone" and "zcPhone" run their work on the UI thread and
 * answer by evaluating zc_callback* functions through callbackWeb. A file upload parks the page's
 * ValueCallback in mUploadMessageList from onShowFileChooser until onActivityResult or a cancel
 * path answers it, while server replies arrive in taskFinished, which loads content or opens a pay
 * screen.
 */
package com.elmevia;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cmb.pb.util.CMBKeyboardFunc;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.Des3Utils;
import com.common.util.DialogUtils;
import com.common.util.MD5;
import com.common.util.Utils;
import com.common.view.ColorProgressBar;
import com.common.widget.preview.TbsReaderActivity;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.dialog.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.module.store_module.StorePayFinishActivity;
import com.zc.hsxy.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends NavbarActivity {
	private ColorProgressBar mColorProgressBar;
	private WebView mWebView;

	/**
	 * Built only in taskFinished for the newcomer notice: the server URL with token and userId
	 * appended.
	 */
	private String mUrl = null;
	private static final int FILE_CHOOSER_RESULT_CODE = 128;// 表单的结果回调
	private static final int FILE_CAMERA_RESULT_CODE = 129;// 拍照的结果回调
	/**
	 * Written when a tel: link is intercepted; nothing in this class reads it back.
	 */
	private String phoneUrl = null;
	ValueCallback mUploadMessage;// 表单的数据信息
	/**
	 * Pending file-input callback from the page, set in onShowFileChooser and answered either with
	 * picked Uris in onActivityResult or with null through cancelCallBack or the dialog's cancel
	 * button.
	 */
	ValueCallback<Uri[]> mUploadMessageList;// 表单的数据信息

	private ShareHander shareHander;
	/**
	 * Set by takeCamera to a fixed external-storage path; onActivityResult uses it when the camera
	 * returns no data Uri.
	 */
	private String cameraFielPath;
	/**
	 * Order data built from a gotohtmlpay URL and kept so the EventManager handler can use it once
	 * message 52 arrives.
	 */
	private JSONObject mThirdPayObj;
	private static final int SCAN_QR_CODE = 102;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadTopbar and loadView, since both look up views by id.
		setContentView(R.layout.activity_webview);
		loadTopbar();
		loadView();
	}

	private void loadTopbar() {
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			titleText(title);
			// The close button shows unless isQues is true, and isOpenBox forces it back on; for
			// example isQues=true with isOpenBox=false leaves it hidden.
			if (!intent.getBooleanExtra("isQues", false)||intent.getBooleanExtra("isOpenBox", false)) {
				findViewById(R.id.ico_webclose).setVisibility(View.VISIBLE);
				findViewById(R.id.ico_webclose).setOnClickListener(v -> finish());
			}
			if (intent.getBooleanExtra("isAboutMe", false)) {
				findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
			}
		}
	}

	/** 初始化视图，加载链接 */
	private void loadView() {
		mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webview);

		mColorProgressBar.setVisibility(View.VISIBLE);
		// Starting at 1 rather than 0 makes the bar visible before the first progress callback.
		mColorProgressBar.setProgress(1);

		// Settings and the JavaScript bridges are installed before the clients and before
		// compileUrl starts any load.
		webSetting();
		mWebView.setWebChromeClient(chromeClient()); // 设置chromeClient
		mWebView.setWebViewClient(webViewClient()); // 设置webClient

		compileUrl();// 组装链接
	}

	/** 组装链接 */
	private void compileUrl() {
		// An HTML "result" extra wins over a "url" extra; only when it is absent is the URL path
		// taken.
		if (getIntent().getStringExtra("result") != null) {// 直接加载展示的HTML文本
			loadHtml(getIntent().getStringExtra("result"));
		} else {
			String url = getIntent().getStringExtra("url");
			if (url != null && url.length() > 0) {// 从URL进入
				HashMap<String, String> paramsMap = new HashMap<>();
				// A URL carrying the needLogin marker gets token, XPS-UserId and XPS-Xh added;
				// without a login the login screen opens and nothing is loaded here.
				if (url.contains("needLogin")) {
					if(DataLoader.getInstance().isLogin()){
						paramsMap.put("token", SharedPreferenceHandler.getXPSToken(context));
						paramsMap.put("XPS-UserId", SharedPreferenceHandler.getXPSUserId(context));
						paramsMap.put("XPS-Xh", DataLoader.getInstance().getUserInfoObj().optString("xh"));
					}else{
						UIHelper.presentLoginActivity(this);
						return;
					}
				}
				// Only the exact substring needClientCode=1 triggers this, so needClientCode=0
				// adds nothing.
				if (url.contains("needClientCode=1")) {
					paramsMap.put("XPS-ClientCode", Configs.ClientCode);
				}
				loadUrl(Utils.appendUrlParams(paramsMap,url));// 加载URL
			} else {// 从type进入
				// Flags are checked in order isOpenBox, isInformBook, leaveSchoolId; for example
				// leaveSchoolId=5 with no flags gives type 3, and no flags with no id gives type
				// 0.
				int type = 0;
				if (getIntent().getBooleanExtra("isOpenBox", false)) {
					type = 1;
				} else if (getIntent().getBooleanExtra("isInformBook", false)) {
					type = 2;
				} else if (getIntent().getLongExtra("leaveSchoolId", -1l) != -1) {
					type = 3;
				} 
				getLoadUrl(type);
			}
		}
	}

	/** 获取URL链接 */
	private void getLoadUrl(int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		// The dialog is shown for every type; for types 2 and 3 the request's reply is handled in
		// taskFinished.
		showDialogCustom(1001);
		switch (type) {
		case 1:// 开箱指南
			break;
		case 2:// 入学必读
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetNewcomersInform, DataLoader.getInstance().getInformBook(1), this);
			break;
		case 3:// 离校服务
			// compileUrl only picks type 3 when the id is not -1, so the 0 default here is not
			// expected to be used.
			params.put("id", getIntent().getLongExtra("leaveSchoolId", 0l));
			params.put("type", "1");
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo,params, this);
			break;
		default:
			break;
		}
	}

	/** 加载网页内容 */
	private void loadHtml(String html) {
		if (html != null) {
			// Empty base and history URLs; the HTML is loaded as given.
			mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} else {
			// With no HTML to show, the user is told and the screen closes.
			Toast.makeText(this, "网页配置为空，请检查！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/** 加载链接 */
	private void loadUrl(String url) {

		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			Toast.makeText(this, "Url配置为空，请检查！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/** WebView基础配置 */
	@SuppressWarnings("deprecation")
	private void webSetting() {
		
		// Pages call these as window.Phone and window.zcPhone; both inner classes are below.
		mWebView.addJavascriptInterface(new JsInteration(), "Phone"); // 供JS调用的原生接口
		mWebView.addJavascriptInterface(new zcJsInteration(), "zcPhone"); // 供JS调用的原生接口
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false); // 不保存密码
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(false); // 设置内置的缩放控件
		webSettings.setJavaScriptEnabled(true); // 打开JavaScript设置
		webSettings.setDomStorageEnabled(true); // 设置DOM缓存
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		// File access is switched off here and, for file URLs, in the two settings further down.
		webSettings.setAllowFileAccess(false); // 禁止文件访问

		webSettings.setDatabaseEnabled(true); // 开启数据库缓存
		webSettings.setAppCacheEnabled(true); // 开启Application Caches功能
		webSettings.setGeolocationEnabled(true); // Enable geolocation
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		if(Build.VERSION.SDK_INT>=21){
			// The mixed-content mode call exists only on API 21 and above, hence the version
			// check.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		/** 使用软件层渲染 */
		try {
			// A failure to switch to software rendering is printed and the other settings still
			// apply.
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 重写WebChromeClient */
	private WebChromeClient chromeClient() {

		return new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress from 0 to 100 goes straight to the bar; it is hidden only on a load
				// error.
				mColorProgressBar.setProgress(newProgress);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// The dialog receives the callback so the user's choice decides whether the origin
				// may use location.
				DialogUtils.showGeolocationDialog(WebViewActivity.this, origin, callback);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A new chooser request replaces any earlier callback, so only the latest page
				// request is answered.
				if (mUploadMessageList != null) {
					mUploadMessageList = null;
				}
				mUploadMessageList = filePathCallback;
                // Returning true tells the WebView the app shows its own chooser and will answer
                // the callback later.
                openImageChooseActivity();
                return true;
            }
		};
	}

	/** 重写WebViewClient */
	private WebViewClient webViewClient() {
		return new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mColorProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so such pages never display.
				handler.cancel();// 证书无效时终止加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				//招行密码键盘控件的回调
				CMBKeyboardFunc kbFunc=new CMBKeyboardFunc(WebViewActivity.this);
				// The keyboard helper sees each URL first; if it handles the URL, no other branch
				// runs.
				if(kbFunc.HandleUrlCall(mWebView, url))
				{
					return true;
				}
				// 判断是否包含电话标记
				Uri uri = Uri.parse(url);
				// tel: links open the dialer with the number filled in rather than placing the
				// call.
				if (url.startsWith("tel:")) {
					phoneUrl = url;
					try {
						startActivity(new Intent(Intent.ACTION_DIAL, uri));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}else if(url.toLowerCase().contains("localaccesshsej://paymentresult")){
					if(getIntent().getBooleanExtra("isTybs", false)){
						EventManager.getInstance().sendMessage(29, new Object());
						finish();
						return true;
					}
					if(getIntent().getBooleanExtra("isNeedSuccessPage", false)){
						HashMap<String,String> urlParamsMap=Utils.getUrlParamsMap(url);
						if(urlParamsMap.containsKey("dealNumber")){
							Intent intent=new Intent(WebViewActivity.this,StorePayFinishActivity.class);
							intent.putExtra("dealNumber", urlParamsMap.get("dealNumber"));
							startActivity(intent);
						}
					}else{
						setResult(RESULT_OK);
					}
					finish();
					return true;
				}else if(url.toLowerCase().contains("accessresource://gotohtmlpay")){
					EventManager.getInstance().setHandlerListenner(mHandler=new Handler(){
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if(msg.what==52){
								if(mThirdPayObj!=null){
									if(!Utils.isTextEmptyNull(mThirdPayObj.optString("clienturl"))&&mThirdPayObj.optString("clienturl").startsWith("http")){
										StringBuffer stringBuffer=new StringBuffer();
										stringBuffer.append(mThirdPayObj.optString("clienturl"));
										stringBuffer.append(mThirdPayObj.optString("thirdordernum"));
										System.out.println(stringBuffer.toString());
										stringBuffer.toString();
										mWebView.loadUrl(mThirdPayObj.optString("clienturl")+"?orderno="+mThirdPayObj.optString("thirdordernum"));
									}else{
										mWebView.post(new Runnable() {
										    @Override
										    public void run() {
										    	mWebView.loadUrl("javascript:apppaynotify("+mThirdPayObj.optString("thirdordernum")+")");
										    }
										});
									}
								}
							}
						}
					});
					HashMap<String, String> urlParamsMap=Utils.getUrlParamsMap(url);
					// All seven parameters must be present; if any is missing the URL is consumed
					// and no order is created.
					if (urlParamsMap == null || urlParamsMap.size() == 0 ||  
							!urlParamsMap.containsKey("description") ||
							!urlParamsMap.containsKey("money")||  
							!urlParamsMap.containsKey("feetype")||
							!urlParamsMap.containsKey("thirdordernum")||
							!urlParamsMap.containsKey("uniqueid")||  
							!urlParamsMap.containsKey("clienturl")||
							!urlParamsMap.containsKey("remark")) {  
						return true;
					}
					// The signature input joins six values in the order description, feetype,
					// money, uniqueid, thirdordernum, clienturl, leaving remark out; for example
					// "a","b","1","u","7","c" gives "ab1u7c", which is then MD5-hashed and
					// upper-cased.
					String signStr=String.format("%s%s%s%s%s%s",urlParamsMap.get("description"),urlParamsMap.get("feetype"),urlParamsMap.get("money"),urlParamsMap.get("uniqueid"),urlParamsMap.get("thirdordernum"),urlParamsMap.get("clienturl"));
					mThirdPayObj=new JSONObject();
					
					try {
						mThirdPayObj.put("description", urlParamsMap.get("description"));
						mThirdPayObj.put("money", urlParamsMap.get("money"));
						mThirdPayObj.put("feetype", urlParamsMap.get("feetype"));
						mThirdPayObj.put("thirdordernum", urlParamsMap.get("thirdordernum"));
						mThirdPayObj.put("uniqueid", urlParamsMap.get("uniqueid"));
						mThirdPayObj.put("clienturl", urlParamsMap.get("clienturl"));
						mThirdPayObj.put("remark", urlParamsMap.get("remark"));
						mThirdPayObj.put("sign", MD5.getStringMD5String(signStr).toUpperCase());
						
						HashMap<String,Object> payParams=new HashMap<String,Object>();
						payParams.put("resourceType", 3);
						// The whole order JSON, sign included, is encrypted with Des3Utils and
						// sent with resourceType 3; the reply arrives in taskFinished under
						// TaskOrMethod_SaveNewOrders.
						payParams.put("data", Des3Utils.encodeText(mThirdPayObj.toString()));
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders,payParams, WebViewActivity.this);
						
					} catch (JSONException e) {
						// Errors are only printed; the URL is still consumed and no order request
						// goes out.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return true;
				}else if(url.contains("accessResource://gotopage")||url.contains("accessresource://gotopage")) {
					HashMap<String, String> map=Utils.getUrlParamsMap(url);
					if (map == null || map.size() == 0 || !map.containsKey("type")) {
						return true;
					}
					DataLoader.getInstance().openQrcodeSources(WebViewActivity.this,map,map.get("type"),map.get("id"),false);
					return true;
				} else if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						new AlertDialog.Builder(WebViewActivity.this).setMessage("未检测到支付客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					}
					return true;
				}
				// Every other URL falls through to the default handling and loads in this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The page title is used only when no title extra was given; the newcomer notice
				// keeps the name set in taskFinished.
				if (!getIntent().hasExtra("title")) {
					if(getIntent().getBooleanExtra("isInformBook", false)){
						return;
					}
					titleText(view.getTitle());
                }

			}
		};
	}

	private void openQRcode() {
		Intent intent = new Intent(this, QRcodeCaptureActivity.class);
		// The scanner is told it was opened from a web page; its answer returns under
		// SCAN_QR_CODE.
		intent.putExtra("isWebViewScanCode", true);
		startActivityForResult(intent, SCAN_QR_CODE);
	}

	public void onShareClick(View view) {
		// The share handler is built on the first click and reused afterwards; onDestroy releases
		// it.
		if (shareHander == null) {
			String name = this.getApplication().getString(com.umeng.R.string.app_name);
			ShareItem shareObj = new ShareItem(
					ShareItem.ShareType.Share_AboutHS,
					name,
					"我已经使用"
							+ name
							+ "来报名考试、查成绩、查课表、充值一卡通，你也一起来使用吧！\n",null);
			shareObj.setUrl("http://app.example/download/index.html");
			shareHander = ShareHander.openShare(this, shareObj, null);
		}
		shareHander.openSharboard();
	}

	/** 取消原生和WebView回调连接 */
	private void cancelCallBack() {
		if (mUploadMessageList != null) {
			// Sending null tells the page's file input the selection was cancelled, and clearing
			// the field stops a second answer.
			mUploadMessageList.onReceiveValue(null);
			mUploadMessageList = null;
		}
	}

	/** 回调Js */
	private void callbackWeb(String js) {
		
		// Callers pass a complete JavaScript expression and must quote any string arguments
		// themselves; it runs on the UI thread because it loads into the WebView.
		mWebView.loadUrl("javascript:"+js);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHander != null) {
			// The share handler sees every result first, whatever the request code.
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
		}
		Uri uri = null;
		String imgUrlStr = "";
		switch (requestCode) {
		case FILE_CHOOSER_RESULT_CODE:
			if (mUploadMessageList != null) {
				onActivityResultAboveL(data);
			}
			break;
		case FILE_CAMERA_RESULT_CODE: // 照相
			// The camera's data Uri wins; otherwise the file at cameraFielPath is used, and if
			// neither exists the page gets null.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}
			if (uri == null && Utils.hasFile(cameraFielPath)) {
				uri = Utils.getMediaUriFromPath(this, cameraFielPath);
			}

			if (mUploadMessageList != null && uri != null) {
				mUploadMessageList.onReceiveValue(new Uri[] { uri });
			} else {
				cancelCallBack();
			}

			break;
		case SCAN_QR_CODE:
			// 处理扫描结果（在界面上显示）

			if (resultCode == RESULT_OK) {
				imgUrlStr = data.getStringExtra("result");
				// JSONObject.quote wraps the text in double quotes and escapes them, so the result
				// stays one JS string; both the older returnQrcodeResult and the newer
				// zc_callbackQRCode are called.
				mWebView.loadUrl("javascript:returnQrcodeResult(" + JSONObject.quote(imgUrlStr)
						+ ")");
				// If call by Js
				callbackWeb("zc_callbackQRCode("+JSONObject.quote(imgUrlStr)+")");
				break;
			}
			break;
		// Results for request code 188 are read with PictureSelector: the first item's compressed
		// file is sent as Base64 with status 1, and any failure sends status 0 with a message; a
		// non-OK result sends nothing.
		case 188:
			if (resultCode == RESULT_OK) {
				try {
					LocalMedia media=PictureSelector.obtainMultipleResult(data).get(0);
					String base64=Base64.encodeBase64Photo(media.getCompressPath());
					callbackWeb("zc_callbackPicture(1,'"+base64+"','"+media.getPictureType()+"')");
				} catch (Exception e) {
					callbackWeb("zc_callbackPicture(0,'图片读取失败！')");
				}
			}
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(Intent data) {
		// No data means cancel; a result whose data has no Uri is not passed to the page.
		if (data == null) {
			cancelCallBack();
			return;
		} else {
			Uri uri = data.getData();
			if (uri != null) {
				Uri[] results = new Uri[] { uri };
				mUploadMessageList.onReceiveValue(results);
			}
		}
	}

	/** 返回请求 */
	@Override
	public void onBackClick(View view) {
		// Back steps through the WebView's history first and closes the screen only when there is
		// none.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick(null);
	}
	/** 监听实体Back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is acted on when it is released and consumed, so the default handling never
		// closes the screen directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			if (mWebView != null && mWebView.canGoBack()) {// 返回上一页面
				mWebView.goBack();
			} else {// 关闭WebViewActivity
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up a public no-argument WebView method by name and invokes it; any lookup or call
	 * error is ignored.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (mWebView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing and resuming the WebView with the activity suspends and restarts its page
		// activity.
		if (mWebView != null)
			mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null)
			mWebView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is hidden and detached from mMainLayout before destroy, and the share
			// handler is released afterwards.
			mWebView.setVisibility(View.GONE);
            if (mMainLayout!=null) {
                mMainLayout.removeView(mWebView);
            }
			mWebView.removeAllViews();
			mWebView.destroy(); // 要在Activity退出的时候彻底销毁WebView，释放资源
		}
		if (shareHander != null) {
			shareHander.releaseHander();
		}
	}

	/**
	 * Exposed to pages as Phone; backToNative loads only URLs starting with http, and does it on
	 * the UI thread.
	 */
	public class JsInteration {
		/** WebView后退 */
		@JavascriptInterface
		public void backToNative(final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (url != null && url.startsWith("http") ) {
						mWebView.loadUrl(url);
					}
				}
			});
		}
	}

	/**
	 * Exposed to pages as zcPhone; bridge calls arrive on a WebView background thread, so each
	 * method moves its work to the UI thread.
	 */
	public class zcJsInteration {
		@JavascriptInterface
		public void zcActionCamera() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PictureSelector.create(WebViewActivity.this)
							.openForPhotoInActivity(1);
				}
			});
		}
		@JavascriptInterface
		public void zcActionOpenFileLink(final String type,final String name,final String link) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					previewFile(name,type,link);
				}
			});
		}
		@JavascriptInterface
		public void zcActionOpenQRScan() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openQRcode();
				}
			});
		}
		@JavascriptInterface
		public void zcActionOpenGPSService() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Without coarse location permission, a prior denial opens the app's system
					// settings page and otherwise the permission is requested; when already
					// granted, a fix is requested at once.
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this,
								Manifest.permission.ACCESS_COARSE_LOCATION)) {
						    //用户第一次拒绝打开权限，直接弹入手机设置的权限管理，没有不再询问的情况
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//"android.settings.APPLICATION_DETAILS_SETTINGS"
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);

						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(WebViewActivity.this,
									new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
									PERMISSION_LOCATION);
						}
					} else {
						startLocation();
					}
				}
			});
		}
		@JavascriptInterface
		public void zcLoginService() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The token goes only to pages whose current URL starts with Configs.WebUrl
					// and only while logged in; String.valueOf turns a null URL into "null", which
					// fails the check.
					if(String.valueOf(mWebView.getUrl()).startsWith(Configs.WebUrl) && logined()) {// token 只给本校服务器的网页
						String token = SharedPreferenceHandler.getXPSToken(WebViewActivity.this);
						callbackWeb("zc_callbackLogin('"+token+"')");
					}
				}
			});
		}
	}
	public static final int PERMISSION_CALL_PHONE = 101;
	/**
	 * Request code for the location permission; onRequestPermissionsResult starts location when it
	 * sees it.
	 */
	public static final int PERMISSION_LOCATION = 103;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_LOCATION) {
			startLocation();
		}
	}
	//调用GPS
	private void startLocation(){
		// Each call creates a new client; the listener stops it after the first fix and sends
		// latitude, longitude and the quoted address to zc_callbackGPSService on the UI thread.
		AMapLocationClient mLocationClient = new AMapLocationClient(context);
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				  mLocationClient.stopLocation();
				  runOnUiThread(() -> {
					  callbackWeb("zc_callbackGPSService("+ amapLocation.getLatitude() + ","+ amapLocation.getLongitude() + ","+ JSONObject.quote(amapLocation.getAddress()) + ")");
				  });


			}
		};
		//	获取位置参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//高精度定位模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//返回地址信息
		mLocationOption.setNeedAddress(true);


		//设置参数
		mLocationClient.setLocationListener(mLocationListener);
		mLocationClient.setLocationOption(mLocationOption);

		//启动定位服务
		mLocationClient.startLocation();
	}
	private void previewFile(String name,String fileType,String url) {
		// The four known types map to indexes 0 to 3 and all open TbsReaderActivity and report 1;
		// null, empty or any other type stays -1 and reports 0 with a message, so "pdf" opens the
		// preview while "txt" does not.
		int resultIndex = -1;
		if (!TextUtils.isEmpty(fileType)) {
			switch (fileType) {
			case "word":
				resultIndex = 0;
				break;
			case "excel":
				resultIndex = 1;
				break;
			case "ppt":
				resultIndex = 2;
				break;
			case "pdf":
				resultIndex = 3;
				break;
			default:
				resultIndex = -1;
				break;
			}
		}
		switch (resultIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
			TbsReaderActivity.startActivity(this, name, url);
			callbackWeb("zc_callbackReadLink("+1+",'')");
			break;
		case -1:
			callbackWeb("zc_callbackReadLink("+0+",'类型无法识别！')");
			break;
		}
	}
	private void openImageChooseActivity() {
		RxPermissions rxPermission = new RxPermissions(this);
		// RxPermissions emits true only when all three permissions are granted; a denial shows a
		// toast and answers the page with null so its file input is not left waiting.
		rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean) {
							showChoosePhoto();
						} else {
							Toast.makeText(WebViewActivity.this, "请先同意权限才能使用该功能！", Toast.LENGTH_SHORT).show();
							cancelCallBack();
						}
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}
	private void showChoosePhoto() {
		List<String> list = new ArrayList<>();
		list.add("拍照");
		list.add("相册");
		// Item 0 takes a photo and item 1 opens the gallery; cancel answers the page with null.
		SelectDialog dialog = new SelectDialog(this, new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
					case 0:
						takeCamera();
						break;
					case 1:
						takePhoto();
						break;
					default: break;
				}
			}
		}, new SelectDialog.SelectDialogCancelListener() {
			@Override
			public void onCancelClick(View v) {
				if (mUploadMessageList != null) {
					mUploadMessageList.onReceiveValue(null);
					mUploadMessageList = null;
				}
			}
		}, list);
		dialog.show();
	}
	private void takePhoto() {
		// Any app able to supply an image is offered; its result comes back under
		// FILE_CHOOSER_RESULT_CODE.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i,
				"Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}
	private void takeCamera() {
		// The previous capture is removed first because every capture reuses the same path; on the
		// first call the path is still null.
		Utils.clearFileFromPath(this,cameraFielPath);// 清除上次拍照文件缓存
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraFielPath = Environment.getExternalStorageDirectory() + "/upload.jpg";
		// EXTRA_OUTPUT makes the camera write to that path, which is why onActivityResult can fall
		// back to the file when no data Uri comes back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getMediaUriFromPath(this, cameraFielPath));
		startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
	}
	@Override
	public void taskFinished(TaskType type, Object obj, boolean flag) {
		super.taskFinished(type, obj, flag);
		switch (type) {
		case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:
			if (obj instanceof JSONObject && ((JSONObject) obj).has("items")) {
				// Each img tag gets full-width sizing, so "<img src=x>" becomes "<img
				// height="auto"; width="100%" src=x>".
				String url = ((JSONObject) obj).optString("items").replace("<img",
						"<img height=\"auto\"; width=\"100%\"");
				mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
			}
			break;
		case TaskOrMethod_GetNewcomersInform:
			if (obj instanceof JSONObject && ((JSONObject) obj).has("itme")) {
				JSONObject jsonObject = ((JSONObject) obj).optJSONObject("itme");
				mUrl = jsonObject.optString("url");
				try {
					if (mUrl.contains("?")) {
						mUrl += "&token=" + SharedPreferenceHandler.getXPSToken(this);
					} else {
						mUrl += "?token=" + SharedPreferenceHandler.getXPSToken(this);
					}
				} catch (Exception e) {

				}
				try {
					mUrl += "&&userId=" + SharedPreferenceHandler.getXPSUserId(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (getIntent().getStringExtra("result") != null) {
					mWebView.loadDataWithBaseURL("",
							getIntent().getStringExtra("result"), "text/html",
							"UTF-8", "");
				} else {
					if (!TextUtils.isEmpty(jsonObject.optString("info"))) {
						mWebView.loadDataWithBaseURL("", jsonObject.optString("info"), "text/html", "UTF-8", "");
					} else {
						mWebView.loadUrl(mUrl);
					}
				}
				titleText(jsonObject.optString("name"));
			}
			break;
		case TaskOrMethod_SaveNewOrders:
			// The pay screen is chosen from payTools, and the order's description, orderNum and
			// money from the item are passed to it with pay_type 11.
			if(obj instanceof JSONObject&&((JSONObject) obj).has("item")){
				JSONObject orderObj = (JSONObject) obj;
				Intent intent = Utils.getPayIntent(WebViewActivity.this,orderObj.optString("payTools"));
				intent.putExtra("name", orderObj.optJSONObject("item").optString("description"));
				intent.putExtra("orderNum", orderObj.optJSONObject("item").optString("orderNum"));
				intent.putExtra("money", orderObj.optJSONObject("item").optDouble("money"));
				intent.putExtra("pay_show", orderObj.optString("payTools"));
				intent.putExtra("pay_type", 11);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
