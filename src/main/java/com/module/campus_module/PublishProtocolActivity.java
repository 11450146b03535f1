/*
 * Shows a local HTML agreement page in a WebView and lets the user go on only after ticking a
 * checkbox. The caller's int extra "protocol" is read twice: in onCreate it picks the title and
 * the asset page, and when continue is pressed it picks what to record and where to go next.
 * onKeyClick receives clicks from the layout by view id. It flips mIsCheck, and setBottomView
 * keeps the check icon and the continue button in step with that flag. Accepting writes a "1" flag
 * into the cached user info through DataLoader, then finishes the screen.
 */
package com.module.campus_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.service_module.oneCard.OneCardSolutionActivity;
import com.zc.hsxy.R;

public class PublishProtocolActivity extends Activity {
    /**
     * Whether the agreement box is ticked. It starts false, which matches the continue button
     * being disabled in onCreate, and only the check group click in onKeyClick changes it.
     */
    boolean mIsCheck = false;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_protocol);
        findViewById(R.id.textview_continue).setEnabled(false);

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        try {
            // setLayerType exists only from API 11, so the version check keeps older devices from
            // calling it, and the try block keeps a failure here from aborting setup. On newer
            // devices the WebView is rendered in software.
            if (Utils.getAndroidSDKVersion() >= 11) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback page: an extra other than 112 or 113 keeps the layout's title and loads
        // protocol.html. A missing extra counts as 112, so by default the title is set and
        // protocol_g.html is loaded.
        String html = "protocol";

        switch (getIntent().getIntExtra("protocol", 112)) {
            case 112:
                ((TextView) findViewById(R.id.textview_title)).setText(R.string.publish_protocol_title);
                html = "protocol_g";
                break;
            case 113: // 一卡通
                ((TextView) findViewById(R.id.textview_title)).setText(R.string.publish_protocol_onecard_title);
                html = "ecardProtocol";
                break;
        }

        mWebView.loadUrl("file:///android_asset/" + html + ".html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After the page loads, the page's own replaceName function is called with the app
                // name as a javascript: URL. This depends on JavaScript being enabled above, and
                // it is posted so it runs on a later pass of the UI thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String js = "javascript:replaceName('" + getApplication().getString(R.string.app_name) + "')";
                        mWebView.loadUrl(js);
                    }
                });
            }
        });
    }

    public void onKeyClick(View v) {
        switch (v.getId()) {
            case R.id.group_left:
                finish();
                break;
            case R.id.group_check:
                mIsCheck = !mIsCheck;
                setBottomView();
                break;
            case R.id.textview_continue:
                // Reads the same extra and default as onCreate, so the action matches the page
                // that was shown. Any other value records nothing and only reaches finish below.
                switch (getIntent().getIntExtra("protocol", 112)) {
                    // Sets the cached hobbyGroup key to "1". Returns RESULT_OK to a caller that
                    // started this screen for a result. Starts the HobbygroupAgrenPosts task with
                    // null arguments.
                    case 112:
                        //更新本地缓存数据
                        DataLoader.getInstance().updateUsetInfoKey("hobbyGroup", "1");
                        //返回
                        setResult(Activity.RESULT_OK);
                        //更新用户社群协议查询
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupAgrenPosts, null, null);


                        break;
                    case 113: // 一卡通
                        //更新本地缓存数据
                        DataLoader.getInstance().updateUsetInfoKey("eCard", "1");
                        // This path records eCard as "1" and opens the one-card solution screen;
                        // it sets no result.
                        Intent intent = new Intent(PublishProtocolActivity.this, OneCardSolutionActivity.class);
                        startActivity(intent);
                        break;
                }

                // Reached for every extra value, so pressing continue always closes this screen.
                finish();
                break;
        }
    }

    /**
     * Both branches set the icon, the button background and the enabled state, so the button is
     * enabled exactly when mIsCheck is true.
     */
    private void setBottomView() {
        if (mIsCheck) {
            findViewById(R.id.view_check).setBackgroundResource(R.drawable.checktrue);
            findViewById(R.id.textview_continue).setBackgroundResource(R.drawable.btn_red_button_selector);
            findViewById(R.id.textview_continue).setEnabled(true);
        } else {
            findViewById(R.id.view_check).setBackgroundResource(R.drawable.checkflase);
            findViewById(R.id.textview_continue).setBackgroundResource(R.drawable.bg_publish_protocol_continue_false);
            findViewById(R.id.textview_continue).setEnabled(false);
        }
    }
}
