package com.module.user_module;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.ColorProgressBar;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 积分
 **/
public class IntegralWebViewActivity extends NavbarActivity {
    /**
     * Page-load bar: shown at the start of initWebView, updated by onProgressChanged and hidden on
     * a load error.
     */
    private ColorProgressBar mColorProgressBar;
    private WebView mWebView;
    private String mUrl = null;
    /**
     * Created on the first share link and reused for later ones; released in onDestroy.
     */
    private ShareHander shareHander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_webview);
        titleText(R.string.mycenter_cell4);
        initWebView();
    }


    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Read here but loaded only at the end of this method, after both clients are attached, so
        // the first load already reports progress and passes through the URL interception.
        mUrl = getIntent().getStringExtra("url");
        mColorProgressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.webview);
        // This branch runs only on API levels below 11.
        if (Utils.getAndroidSDKVersion() < 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBredge_");
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Universal file access and render priority are set only on API 16 and above.
        if (Utils.getAndroidSDKVersion() >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        // Mixed content mode is set only on levels strictly above 21.
        if (Utils.getAndroidSDKVersion() > 21) {
            mWebView.getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        try {
            // Switching to a software layer is wrapped so that a failure only prints the stack
            // trace and setup continues.
            if (Utils.getAndroidSDKVersion() >= 11) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mColorProgressBar.setVisibility(View.VISIBLE);
        // Starts at 1 so the bar shows a small nonzero value before the first progress callback.
        mColorProgressBar.setProgress(1);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mColorProgressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Asks the user before granting the origin geolocation; false means the answer is not
                // remembered.
                DialogUtils.showGeolocationDialog(IntegralWebViewActivity.this, origin, callback);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                mColorProgressBar.setVisibility(View.GONE);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate check fails instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching uses contains, so the marker may appear anywhere in the URL; returning
                // true keeps the WebView from trying to load the custom scheme itself.
                if (url.contains("localaccess://description")) {
                    Intent intent = new Intent(IntegralWebViewActivity.this, WebViewActivity.class);
                    String integralUrl = DataLoader.getInstance().getSettingKey("integralUrl");
                    intent.putExtra("url", integralUrl);
                    startActivity(intent);
                    return true;
                }
                if (url.contains("localaccess://integralshare")) {//分享
                    try {
                        // The share link's query parameters supply name (URL-decoded below),
                        // integral, image, id and url.
                        final HashMap<String, String> urlParamsMap = Utils.getUrlParamsMap(url);
                        if (urlParamsMap != null && urlParamsMap.size() > 0) {
                            // The share item is built only from the first share link; later taps
                            // reopen the board of the existing handler.
                            if (shareHander == null) {
                                ShareItem sharItem = new ShareItem(ShareItem.ShareType.Share_Integral
                                        , URLDecoder.decode(urlParamsMap.get("name"), "UTF-8")
                                        , String.format(getResources().getString(R.string.umeng_share_integral), "" + urlParamsMap.get("integral"))
                                        , urlParamsMap.get("image"));
                                sharItem.setResource("27", urlParamsMap.get("id"));
                                // The share target joins the url parameter and id with "=", e.g.
                                // url "a?id" and id "9" give "a?id=9".
                                sharItem.setUrl(urlParamsMap.get("url") + "=" + urlParamsMap.get("id"));
                                shareHander = ShareHander.openShare(IntegralWebViewActivity.this, sharItem, new ShareHander.ShareListener() {
                                    @Override
                                    public void onResult(final ShareHander.CustomMedia customMedia) {
                                        // Only the in-app friend option needs extra handling: for
                                        // a logged-in user it opens ContactListActivity with the
                                        // same resource type and id as the share item.
                                        if (customMedia == ShareHander.CustomMedia.FRIEND) {
                                            if (logined()) {
                                                ContactListActivity.startupActivity(IntegralWebViewActivity.this, "27", urlParamsMap.get("id"));
                                            }
                                        }
                                    }
                                });
                            }
                            shareHander.openSharboard();
                        }
                    } catch (Exception e) {
                        // Any failure while parsing, decoding or opening the share is printed, and
                        // the link is still consumed by the return below.
                        System.out.println("==23444=== " + e);
                    }
                    return true;
                }
                //如上状态之外
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println(view);
                // Without a "title" extra, the page's own title replaces the title set in onCreate
                // after each load.
                if (!getIntent().hasExtra("title")) {
                    titleText(view.getTitle());
                }
            }
        });
        mWebView.loadUrl(mUrl);
    }


    @Override
    public void onBackClick(View v) {
        // The navbar back button behaves like the hardware back key: it goes back in page history
        // if possible, otherwise it closes the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of BACK is consumed here; its key-down and every other key go to the
        // default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Looks up a public no-argument WebView method by name through reflection and calls it; any
     * exception, including a missing method, is swallowed, so the call then does nothing.
     */
    private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                //noinspection JavaReflectionMemberAccess
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Below API 11 the WebView is resumed through reflection; otherwise onResume is called
            // directly.
            if (Utils.getAndroidSDKVersion() < 11) {
                callHiddenWebViewMethod("onResume");
            } else {
                mWebView.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            if (Utils.getAndroidSDKVersion() < 11) {
                // On old versions timers are paused for all WebViews in the process, and when the
                // screen is finishing the page is blanked and the layout replaced by an empty
                // FrameLayout.
                mWebView.pauseTimers();
                if (isFinishing()) {
                    mWebView.loadUrl("about:blank");
                    setContentView(new FrameLayout(this));
                }
                callHiddenWebViewMethod("onPause");
            } else {
                mWebView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is hidden and removed from mMainLayout before its children are cleared
            // and it is destroyed.
            mWebView.setVisibility(View.GONE);
            if (mMainLayout != null) {
                mMainLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share flows that return through an activity result are passed to the
        // handler; nothing is forwarded if no share was opened.
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }
}
