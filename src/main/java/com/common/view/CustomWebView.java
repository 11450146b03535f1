/*
 * Shows rich-text HTML offline. loadUrlHtml decodes entities, caps image width and finds every img
 * src. It replaces each src with an MD5-named file in the web-image cache directory, writes the
 * wrapped page there as richtext.html and loads it by file URL. TaskImg downloads missing images
 * in parallel, and each finished task reloads the page; totalNum and currentNum count the
 * downloads so the cache is cleared when the last one completes. After each load, JavaScript is
 * enabled only for file: pages, and an onclick hook on every img calls the imagelistner bridge,
 * which opens a PhotoViewer on the local paths.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.http.DataLoader;
import com.common.util.MD5;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoaderConfigs;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomWebView extends WebView {
	/**
	 * Name of the generated page inside the web-image cache directory; loadUrlHtml writes it, and
	 * onReceivedError reloads it.
	 */
	final String HtmlName = "richtext.html";
	
	Context mContext;
	/**
	 * Filled at the end of loadUrlHtml from Utils.getMixObjList, which is given the parsed online
	 * paths and mImgOnlineList.
	 */
	ArrayList<String> mImgList;
	ArrayList<String> mOnLinePathPathList; // 图片在线地址 直接去HTML文本结构中解析的
	ArrayList<String> mLocalFilePathList;	
	JSONArray mImgOnlineList; // 图片在线地址 后台去接口取得的
	/**
	 * Keeps the raw HTML passed to loadUrlHtml so onReceivedError can rebuild the page if
	 * richtext.html is missing.
	 */
	String mIntroHtml;
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		try
        {
            Method m = WebView.class.getMethod("getSelection");
            m.setAccessible(true);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
       
		WebSettings webSettings = getSettings();
		
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		// JavaScript starts off; onPageFinished turns it on for file: pages only, so the image
		// click hook can run there.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setAllowFileAccess(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		
		// Below SDK 20 the single-column layout is used; otherwise file-URL pages are blocked from
		// reaching other file origins or any origin.
		if (Utils.getAndroidSDKVersion() < 20) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			webSettings.setAllowFileAccessFromFileURLs(false);// 一个文件域的javascript是否可以去访问其他文件域的javascript。其中file:///
																// 就是一个文件域。设置为
																// false就不能访问其他文件域里的javascript
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置为true，表示支持JS弹出窗口
			webSettings.setPluginState(WebSettings.PluginState.ON);
			if (Utils.getAndroidSDKVersion() >= 16) {
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}
		}
	}

	public void loadUrlHtml(Context context, String html) {
		// Null or empty HTML leaves the current page unchanged.
		if(Utils.isTextEmpty(html)) return;
		
		mIntroHtml = html;
		// Entities are decoded and widths styled before images are parsed, so escaped &lt;img tags
		// become real tags and are matched.
		html = replaceHtml(context, html);
		mOnLinePathPathList = new ArrayList<String>();
		mLocalFilePathList = new ArrayList<String>();
		
		ArrayList<String> arr = getImageSrc(html);
		for (String img : arr) {
			mOnLinePathPathList.add(img);
			try {
				// Only .gif keeps its own suffix and every other extension is cached as .jpg, so
				// a.png is stored as its MD5 plus ".jpg". TaskImg rebuilds the same name, so the
				// two rules must match.
				String imgSuffix = ".jpg";
				if(img.endsWith(".gif"))
					imgSuffix = ".gif";
				String localImgSrc = MD5.getStringMD5String(img) + imgSuffix;
				
				// The page refers to the image by its bare file name; because the page is loaded
				// from the cache directory, that relative src resolves to the cached file.
				html = html.replaceAll(img, localImgSrc);
				File localFile = new File(CacheHandler.getSaveWebImageCacheDir(context), MD5.getStringMD5String(img) + imgSuffix);				
				mLocalFilePathList.add("file://" + localFile.getAbsolutePath());
				
				// Only missing files are downloaded, and totalNum counts them so onPostExecute can
				// tell when the last one has finished.
				if(!localFile.exists())
				{
					totalNum++;
					
					TaskImg downloadImg = new TaskImg();
					// From SDK 11, AsyncTask runs tasks one at a time by default, so the thread
					// pool executor is used to download images in parallel.
					if (Utils.getAndroidSDKVersion() >= 11) {
						downloadImg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img);
					} else {
						downloadImg.execute(img);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The html goes in as the argument for %s, so a % character inside it is not read as a
		// format code.
		String str = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8\" /><body style=\"padding:10px;\"></div><span>%s<br/></span></div></body></html>";
		File dirFile = new File(CacheHandler.getSaveWebImageCacheDir(context), HtmlName); // 存放Html的文件
		// Any earlier page is deleted and rewritten so the file holds the latest html; write
		// errors are swallowed, and the load below targets whatever file exists.
		if (dirFile.exists()) {
			dirFile.delete();
		}

		try {
			dirFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(dirFile);
			fos.write(String.format(str, html).getBytes());
			fos.close();
		} catch (Exception e) {}
		
		try {
			// Registered on every call under the name imagelistner, the name that the script in
			// addImageClickListner calls.
			addJavascriptInterface(new JavascriptInterfaces(context), "imagelistner");
		} catch (Exception e) {
			
		}
		setWebViewClient(new MyWebViewClient());
		
		// Loading by file URL from the cache directory lets the relative image names resolve to
		// the cached files.
		loadUrl(htmlImgDirs(context) + "/" + HtmlName);
		
		mImgList = new ArrayList<String>();
		mImgList = Utils.getMixObjList(mOnLinePathPathList, mImgOnlineList);
	}
	
	private String htmlImgDirs(Context context){
		return "file://" + CacheHandler.getSaveWebImageCacheDir(context).getAbsoluteFile();
	}
	
	private int totalNum = 0;
	private int currentNum = 0;
	/**
	 * Downloads one image URL into its cache file on a background thread and returns an Error on
	 * failure or null on success; in both cases onPostExecute counts it and reloads the page.
	 */
	class TaskImg extends AsyncTask{
		@Override
		protected Object doInBackground(Object... params) {
			String imgUrl = (String) params[0];
			String imgSuffix = ".jpg";
			if(imgUrl.endsWith(".gif"))
				imgSuffix = ".gif";
			File localFile = null;
			try {
				localFile = new File(CacheHandler.getSaveWebImageCacheDir(mContext), MD5.getStringMD5String(imgUrl) + imgSuffix);
				
				if (!localFile.exists()) {
					localFile.createNewFile();
				}
				RandomAccessFile randomAccessFile = new RandomAccessFile(localFile, "rw");
				
				// Resumes from the current file length: the Range header asks for bytes from start
				// onward and writes go at that offset, so a new empty file requests bytes=0-.
				int start = (int) randomAccessFile.length();
				randomAccessFile.seek(start);
				
				OkHttpClient okHttpClient = new OkHttpClient.Builder()
		                .connectTimeout(3000, TimeUnit.SECONDS)
		                .readTimeout(3000, TimeUnit.SECONDS)
		                .build();

		    	Request request = new Request.Builder()
		                .url(imgUrl)
		              	.header("User-Agent", "NetFox")
		              	.header("Range", "bytes="+start+"-")
		                .build();
		    	Response okHttpResponse = okHttpClient.newCall(request).execute();
		    	if (okHttpResponse != null) {
		    		// A non-success status closes the file and the response and then throws, so
		    		// the catch below deletes the partial file.
		    		if (!okHttpResponse.isSuccessful()) {
		    			randomAccessFile.close();
		    			okHttpResponse.close();
		    			throw new Exception("HTTP " + okHttpResponse.code());
		    		}
		    		byte[] buffer = new byte[1024];             //缓冲数组1kB    
		    		int len;                                    //每次读取到的数据长度    
		    		while ((len = okHttpResponse.body().byteStream().read(buffer)) != -1){   
		    			//将输入流写入文件输出流    
		    			randomAccessFile.write(buffer, 0, len);
		    			start += len;    
		    		} 
		    		randomAccessFile.close();
				}
			} catch (Exception e) {
				// On any failure the cache file is removed, so a later loadUrlHtml treats the
				// image as missing and downloads it again.
				try {
					localFile = new File(CacheHandler.getSaveWebImageCacheDir(mContext), MD5.getStringMD5String(imgUrl) + imgSuffix);
					
					if (localFile.exists()) {
						localFile.delete();
					}
					
				} catch (Exception e2) {}
				
				return new Error(e.getMessage());
			}
			
			
			try {
				// Asks the media scanner to index the saved file; any failure here is ignored.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
		          
		        Uri uri = Uri.fromFile(localFile); 
		        intent.setData(uri); 
		        mContext.sendBroadcast(intent); 
			} catch (Exception e) {}
	        
		    return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {				
				// With three downloads, for example, the third completion makes currentNum 3 >=
				// totalNum 3, which clears the WebView cache including files on disk. Every
				// completion reloads the page so newly cached images appear.
				currentNum++;
				if(currentNum >= totalNum) // 如果所有远程图片都下载完毕 就清除所有远程数据
					clearCache(true);
				
				reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	
	/**
	 * Injects a script that gives every img an onclick passing its src to the bridge; it works
	 * only because onPageFinished enables JavaScript for file: pages first.
	 */
	private void addImageClickListner() {   
	    loadUrl("javascript:(function(){"  
	            + "var objs = document.getElementsByTagName(\"img\"); "  
	            + "for(var i=0;i<objs.length;i++)  " 
	            + "{    objs[i].onclick=function()  " 
	            + "    {          window.imagelistner.openImage(this.src);  " 
	            + "    }  " 
	            + "}"  
	            + "})()");  
	}
	
	/**
	 * Must be set before loadUrlHtml for mImgList to include these images; openImage reads it when
	 * an image is tapped.
	 */
	public void setOnlineImgList(JSONArray arr) {
		mImgOnlineList = arr;
	}
	
	public ArrayList<String> getOnLineImgList() {
		return mOnLinePathPathList;
	}
	/**
	 * js通信接口
	 */
	public class JavascriptInterfaces {
		private Context context;
		public JavascriptInterfaces(Context context) {
			this.context = context;
		}
		/**
		 * 点击后显示大图模式
		 */
		@JavascriptInterface
		public void openImage(String img) {
			if (!Utils.isTextEmpty(img) && img.startsWith("file://///")) {
				for (int i = 0; i < mLocalFilePathList.size(); i++) {
					String imgPath = mLocalFilePathList.get(i);
					if (!imgPath.startsWith("file://///")) {
						mLocalFilePathList.set(i, imgPath.replace("file:///", "file://///"));
					}
				}
			}
			
			if (mLocalFilePathList != null && mLocalFilePathList.size() > 0 && !Utils.isTextEmpty(img)) {
				try {
					// indexOf returns -1 if img is not one of the stored paths, and that value is
					// passed to PhotoViewer unchanged.
					PhotoViewer photoViewer = new PhotoViewer(context, 
							mLocalFilePathList.indexOf(img));
					// The copy receives the online paths appended below, so mLocalFilePathList
					// stays in the same order as mOnLinePathPathList.
					ArrayList<String> paths = new ArrayList<String>(mLocalFilePathList);
					photoViewer.setLocalFilePathList(paths);
					if (mImgOnlineList != null && mImgOnlineList.length() > 0) {
						for (int i = 0; i < mImgOnlineList.length(); i++) {
							JSONObject jsonObject = mImgOnlineList.optJSONObject(i);
							if (jsonObject != null && jsonObject.has("path")) {
								paths.add(ImageLoaderConfigs.getImgLocPath(jsonObject.optString("path")));
							}
						}
					}
					photoViewer.showPhotoViewer(CustomWebView.this);
				} catch (Exception e) {
				}
				
			}
			
		}
	}	

	/**
	 * 获取从html 网页返回的所有图片路径
	 */
	public static ArrayList<String> getImageSrc(String html) {
		ArrayList<String> imgList = new ArrayList<String>();

		Pattern p_img;
		Matcher m_img;
		// Matches img tags, in any letter case, whose src ends in a listed image extension; group
		// 1 is the optional quote and group 2 is the URL including its extension.
		String IMGSRC_REG = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic)\\b)[^>]*>";
		p_img = Pattern.compile(IMGSRC_REG, Pattern.CASE_INSENSITIVE);
		m_img = p_img.matcher(html);
		while (m_img.find()) {
			String quote = m_img.group(1);
			String src = quote == null || quote.trim().length() == 0 ? m_img
					.group(2).split("//s+")[0] : m_img.group(2);
			imgList.add(src);
		}
		return imgList;
	}

	private String replaceHtml(Context context, String str) {
		// Converts the screen width to dp and subtracts Utils.dipToPixels of 12; for example, 1080
		// px at density 3.0 gives 360 before the subtraction.
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		int width = (int) (widthPixels / getResources().getDisplayMetrics().density - Utils.dipToPixels(context, 12.0F));
		
		// This unitless max-width is added as a style attribute to every <img and <IMG tag.
		String imgStyle = String.format("<img style=\"max-width:%d\"", width);
		String newStr = str.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&#xd;", "").replaceAll("&#xD;", "")
				.replaceAll("&nbsp;", " ").replaceAll("&quot;", "\"")
				.replaceAll("<img", imgStyle).replaceAll("<IMG", imgStyle);
		return newStr;
	}

	/**
	 * Calls a public no-argument WebView method by name; any failure, including a missing method,
	 * is ignored.
	 */
	public void callHiddenWebViewMethod(String name){
		try{
			Method method = WebView.class.getMethod(name);
			method.invoke(this);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Below SDK 11, onResume is reached through reflection; otherwise the public method is called
	 * directly.
	 */
	public void onCusResume(){
		if(Utils.getAndroidSDKVersion() < 11)
			callHiddenWebViewMethod("onResume");
		else
			onResume();
	}
	
	public void onCusPause(Context context){
		if(Utils.getAndroidSDKVersion() < 11){
			pauseTimers();
			// On old SDKs a finishing Activity is first given a blank page before pausing; context
			// must be an Activity.
			if (((Activity) context).isFinishing()) {
				loadUrl("about:blank");
			}
			
			callHiddenWebViewMethod("onPause");
		}else{
			onPause();
		}
		
	}
	
	
	/**
	 * 处理页面内链接跳转与加载结果
	 *
	 */
	private class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!Utils.isTextEmpty(url)){
				// Other links open in WebViewActivity if they start with http, and the rest are
				// dropped. Every non-empty URL returns true, so this view never navigates to a
				// link itself.
				if(!url.contains("accessResource://gotopage") && !url.contains("accessresource://gotopage")){
					if(url.startsWith("http")){
						// 浏览器
						Intent intent = new Intent(mContext, WebViewActivity.class); 
				    	intent.putExtra("url", url);
				    	mContext.startActivity(intent);
					}
				}else{
					HashMap<String, String> params = Utils.getUrlParamsMap(url);
					if(params == null || params.size() == 0 || !params.containsKey("type")) return true;
					String type = params.get("type");
					DataLoader.getInstance().openQrcodeSources(mContext, params, type, params.get("id"), false);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			// Script and file access are set again on every load from the URL scheme, so non-file
			// pages run without JavaScript or file access.
			view.getSettings().setJavaScriptEnabled(url.startsWith("file:"));
			view.getSettings().setAllowFileAccess(url.startsWith("file:"));
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if(!Utils.isTextEmpty(failingUrl) && failingUrl.contains("file://")){
				File dirFile = new File(CacheHandler.getSaveWebImageCacheDir(mContext), HtmlName); // 存放Html的文件
				if (dirFile.exists()) {
					loadUrl(htmlImgDirs(mContext)+"/"+HtmlName);
				}else{
					loadUrlHtml(mContext, mIntroHtml);
				}
			}
		}
 
	}
}
