/*
 * Drives the web page screen under Robolectric against the local test server that AppHost starts.
 * It opens a page from a service entry and another from an HTML body, then feeds custom-scheme
 * links to the page's WebViewClient and calls the JavaScript bridge objects directly. Each action
 * is checked in one of two ways: by the Intent the app tries to start, read through started(), or
 * by the javascript: URL the page loads back, read through calledBack(). The single test runs in
 * order on one activity, client and bridge, and its last link finishes that activity.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.http.DataLoader;
import com.common.widget.preview.TbsReaderActivity;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.FrameActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureTakePhotoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web page: a url or an HTML body, the links it intercepts and the JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppWebTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /**
     * Each WebViewActivity here keeps its WebView under R.id.webview. Its shadow exposes what was
     * loaded, the WebViewClient and the registered JavaScript interfaces.
     */
    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    /** The next Intent the app started (without creating its activity). */
    private static Intent started() {
        // A one-element array lets the lambda hand out the polled Intent, because a lambda can
        // only capture effectively final locals. getNextStartedActivity takes the head of the
        // queue, so successive calls return successive Intents. If nothing is started within 10
        // seconds, the slot stays null.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static boolean calledBack(Activity a, String js) {
        // The bridge answers the page by loading a javascript: URL, so a callback is found by
        // prefix on the last loaded URL. String.valueOf turns a null URL into "null", so the check
        // fails instead of throwing. Matching only the prefix ignores arguments that vary.
        return AppHost.waitFor(() -> String.valueOf(web(a).getLastLoadedUrl()).startsWith("javascript:" + js), 10000);
    }

    @Test
    public void webPageLoadsInterceptsLinksAndAnswersTheBridge() throws Exception {
        // Logging in first gives the bridge a saved token for the login callback later on.
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        // 服务的链接（H5 服务）；关闭按钮关掉网页
        DataLoader.getInstance().openServer(frame, new JSONObject(AppHost.server.find("services", 8).toString())
                .put("targetUrl", AppHost.server.baseUrl() + "web/library.html"), false);
        // openServer is expected to start the web screen with the replaced targetUrl as its
        // address, which the next assertion compares.
        WebViewActivity page = AppHost.follow(WebViewActivity.class, 5000);
        assertEquals(AppHost.server.baseUrl() + "web/library.html", web(page).getLastLoadedUrl());
        page.findViewById(R.id.ico_webclose).performClick();
        assertTrue(page.isFinishing());
        // HTML 正文
        WebViewActivity html = (WebViewActivity) AppHost.create(new Intent(AppHost.app(), WebViewActivity.class)
                .putExtra("result", "<p>开学须知</p>").putExtra("title", "须知"));
        // With a result extra instead of a url, the body is loaded as data rather than navigated
        // to, so the check reads getLastLoadDataWithBaseURL.
        assertEquals("<p>开学须知</p>", web(html).getLastLoadDataWithBaseURL().data);

        WebViewActivity a = (WebViewActivity) AppHost.create(new Intent(AppHost.app(), WebViewActivity.class)
                .putExtra("url", AppHost.server.baseUrl() + "web/webpay.html").putExtra("title", "电费充值"));
        WebView view = a.findViewById(R.id.webview);
        // Links are tested by calling shouldOverrideUrlLoading directly. A true return means the
        // app handled the link itself and the WebView does not navigate.
        WebViewClient client = web(a).getWebViewClient();
        // gotohtmlpay：订单存到服务器，打开支付页
        assertTrue(client.shouldOverrideUrlLoading(view, "accessresource://gotohtmlpay?description=电费充值&money=50.00&feetype=dorm"
                + "&thirdordernum=E2025001&uniqueid=20230001&clienturl=http://127.0.0.1/done&remark=3号楼"));
        // payByFirstTool takes the Intent that the gotohtmlpay link started and returns the
        // payment step's Intent. The server's first webOrders entry must hold the link's
        // thirdordernum, and its server-assigned orderNum must match that Intent's extra. The
        // money 50.00 from the link arrives as a double.
        Intent pay = AppHost.payByFirstTool(started());
        JSONArray orders = AppHost.server.data().getJSONArray("webOrders");
        JSONObject order = orders.getJSONObject(0);
        assertEquals("E2025001", order.getString("thirdordernum"));
        assertEquals(order.getString("orderNum"), pay.getStringExtra("orderNum"));
        assertEquals(50.0, pay.getDoubleExtra("money", 0), 0.001);
        // gotopage → 资源
        assertTrue(client.shouldOverrideUrlLoading(view, "accessresource://gotopage?type=7&id=101"));
        // A gotopage link with type=7 leads to the image-and-text screen, and the id is passed on
        // as the String "101".
        Intent go = started();
        assertEquals(ImageTextActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("101", go.getStringExtra("id"));
        // tel: 链接打开拨号
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:0816-1234567"));
        Intent dial = started();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0816-1234567", dial.getDataString());

        // The page registers two bridge objects: zcPhone for the zc-prefixed actions and Phone for
        // backToNative.
        WebViewActivity.zcJsInteration js = (WebViewActivity.zcJsInteration) web(a).getJavascriptInterface("zcPhone");
        // 登录 token
        js.zcLoginService();
        // The callback must carry the token saved in preferences at login, wrapped in single
        // quotes.
        assertTrue(calledBack(a, "zc_callbackLogin('" + SharedPreferenceHandler.getXPSToken(a) + "')"));
        // 别处的网页（经返回桥打开）拿不到 token
        ((WebViewActivity.JsInteration) web(a).getJavascriptInterface("Phone")).backToNative("http://elsewhere.example/news.html");
        // After backToNative has moved the page to an outside address, a login request loads no
        // callback, so the last loaded URL is still that page.
        js.zcLoginService();
        assertEquals("http://elsewhere.example/news.html", web(a).getLastLoadedUrl());
        // 打开文档：可识别的类型进阅读页，其他回 0
        js.zcActionOpenFileLink("pdf", "校历.pdf", AppHost.server.baseUrl() + "web/calendar.pdf");
        // A pdf is a recognised type, so the reader screen starts and the page is told 1. The zip
        // request is answered with 0.
        assertEquals(TbsReaderActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(calledBack(a, "zc_callbackReadLink(1,"));
        js.zcActionOpenFileLink("zip", "a.zip", "x");
        assertTrue(calledBack(a, "zc_callbackReadLink(0,"));
        // 扫码：结果回给网页
        js.zcActionOpenQRScan();
        Intent scan = started();
        assertEquals(QRcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The flag marks the scan as coming from a web page. The scanner's result is handed back
        // through receiveResult, and its result extra reaches the page in double quotes.
        assertTrue(scan.getBooleanExtra("isWebViewScanCode", false));
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "E-2025"));
        assertTrue(calledBack(a, "zc_callbackQRCode(\"E-2025\")"));
        // 拍照：选图页 → 拍照页（相机替身）→ 图片以 base64 回给网页
        js.zcActionCamera();
        // The camera path crosses three screens: the bridge starts the picture selector, and the
        // selector starts a chooser whose first EXTRA_INITIAL_INTENTS entry is the in-app camera.
        // Each screen is created by hand, because started() only reads Intents.
        Intent select = started();
        PictureSelectorActivity selector = (PictureSelectorActivity) AppHost.create(select);
        Intent chooser = started();
        Intent camera = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        PictureTakePhotoActivity take = (PictureTakePhotoActivity) AppHost.create(camera);
        take.findViewById(R.id.photoButton).performClick();
        // Taking the photo finishes later, and the preview frame turning visible shows that a
        // picture exists before it is confirmed.
        assertTrue(AppHost.waitFor(() -> take.findViewById(R.id.fl_preview).getVisibility() == View.VISIBLE, 10000));
        take.findViewById(R.id.fl_sure).performClick();
        assertTrue(take.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        // Results travel back by hand: a null data Intent goes to the selector, then the
        // selector's own code and Intent go to the web page, which answers with status 1 and the
        // picture.
        shadowOf(selector).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(selector.isFinishing());
        shadowOf(a).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertTrue(calledBack(a, "zc_callbackPicture(1,'"));
        // 定位（高德 SDK，测试机上没有位置）
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        js.zcActionOpenGPSService();
        assertTrue(calledBack(a, "zc_callbackGPSService("));
        // 支付结果页：回到调用方
        assertTrue(client.shouldOverrideUrlLoading(view, "localaccesshsej://paymentresult?dealNumber=1"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
