/*
 * Drives the rich-text web view and the photo viewer on a Robolectric host activity, checking what
 * each one shows and what it starts. The first test loads HTML whose images are downloaded into
 * the web image cache. It then feeds the finished page back to the web view client and calls the
 * JavaScript interface the page would call to open the viewer. Last, it follows two kinds of link.
 * The other two tests build a PhotoViewer directly, once to swipe and save and once in select
 * mode. Every viewer check reads the most recently shown popup window, so each step acts on
 * whichever viewer is open at that moment.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.common.util.MD5;
import com.common.view.CustomWebView;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Rich text with images (CustomWebView) and the photo viewer: tap an image, swipe, save, select mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRichTextTest {

    private FragmentActivity host;

    @Before
    public void setUp() {
        AppHost.startServer();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The write-storage grant is in place before any viewer opens, because the save test
        // expects the image file to appear on disk.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    private String local(String url) {
        return "file://" + new File(CacheHandler.getSaveWebImageCacheDir(host), MD5.getStringMD5String(url) + ".jpg").getAbsolutePath();
    }

    private static View popup() {
        // Reads the latest popup from the application shadow. The assertion fails the test if the
        // viewer was closed, so callers must reopen it before reading its views.
        PopupWindow w = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    private static String pageTag(View popup) {
        // The page guide reads "current/total", counted from 1; for example the second of three
        // images gives "2/3".
        return ((TextView) popup.findViewById(R.id.textview_pageguide)).getText().toString();
    }

    @Test
    public void richTextDownloadsImagesOpensTheViewerAndFollowsLinks() throws Exception {
        String base = AppHost.server.baseUrl();
        String a = base + "img/rich_a.png", b = base + "img/rich_b.png", online = base + "img/rich_c.png";
        CustomWebView web = new CustomWebView(host, null);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(web);
        // The online list adds a third image that is not in the HTML. The viewer therefore counts
        // two local images plus one online image, 3 in all.
        web.setOnlineImgList(new JSONArray().put(new JSONObject().put("path", online)));
        web.loadUrlHtml(host, "<p>运动会</p><img src=\"" + a + "\"><img src=\"" + b + "\">");
        // 图片下到本地，网页读本地文件
        assertTrue(AppHost.waitFor(() -> new File(local(a).substring(7)).length() > 0 && new File(local(b).substring(7)).length() > 0, 10000));
        String page = shadowOf(web).getLastLoadedUrl();
        // Once the downloads finish, the view loads a local richtext.html page instead of the
        // server URL.
        assertTrue(page, page.startsWith("file://") && page.endsWith("richtext.html"));
        // 页面加载完：本地页开 JavaScript，注入点图的钩子
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The click hook is injected by loading a javascript: URL, so it shows up as the last
        // loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.imagelistner.openImage"));

        // 点第二张图（本地图加上接口给的图）：查看器从 2/3 开始；再点一次数目不变
        CustomWebView.JavascriptInterfaces js = (CustomWebView.JavascriptInterfaces) shadowOf(web).getJavascriptInterface("imagelistner");
        // local(b) is exactly the cached URL of the second image, so it selects index 1 among a, b
        // and the online image, which gives "2/3".
        js.openImage(local(b));
        assertEquals("2/3", pageTag(popup()));
        // 查看器排好页面：缓存的本地图显示出来
        AppHost.settle(200);
        // Takes the first page the pager has attached. A non-null drawable means a cached file was
        // decoded into it after the settle.
        ViewGroup shown = (ViewGroup) ((ViewPager) popup().findViewById(R.id.photoview_viewpager)).getChildAt(0);
        assertTrue(((ImageView) shown.findViewById(R.id.photoview)).getDrawable() != null);
        // Back closes the popup. Reopening the same image must still read "2/3", which shows the
        // total stays 3 rather than growing on a second open.
        popup().findViewById(R.id.back_button_id).performClick();
        js.openImage(local(b));
        assertEquals("2/3", pageTag(popup()));
        popup().findViewById(R.id.back_button_id).performClick();

        // 网页里的链接：网址用网页打开，gotopage 打开资源
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "web/notice_1.html");
        // An ordinary http link opens WebViewActivity with the link in its "url" extra; follow
        // waits up to 5000 ms for that activity.
        assertEquals(base + "web/notice_1.html", AppHost.follow(WebViewActivity.class, 5000).getIntent().getStringExtra("url"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "accessresource://gotopage?type=7&id=101");
        assertEquals("101", AppHost.follow(ImageTextActivity.class, 5000).getIntent().getStringExtra("id"));
    }

    @Test
    public void photoViewerSwipesAndSavesAnImage() throws Exception {
        String base = AppHost.server.baseUrl();
        // 详情页的图集：path 数组
        JSONArray paths = new JSONArray();
        for (String name : new String[]{"view_a", "view_b", "view_c"}) {
            paths.put(new JSONObject().put("path", base + "img/" + name + ".png"));
        }
        // A start index of 1 with three paths opens on the second image, so the guide reads "2/3".
        PhotoViewer viewer = new PhotoViewer(host, 1);
        viewer.setPathArr(paths);
        viewer.showPhotoViewer(host.findViewById(android.R.id.content));
        AppHost.settle(200);
        View popup = popup();
        assertEquals("2/3", pageTag(popup));
        ViewPager pager = popup.findViewById(R.id.photoview_viewpager);
        // setCurrentItem(2) moves straight to the last page, "3/3", without a swipe gesture; the
        // guide follows the pager's page change.
        pager.setCurrentItem(2);
        assertEquals("3/3", pageTag(popup));
        AppHost.settle(200);
        // 长按保存：图片存进用户图片目录
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.photoview).performLongClick();
        }
        // dialog_item1 is the save entry of the long-press dialog. The toast appears before the
        // file exists, so the file check polls for up to 10000 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item1).performClick();
        assertEquals(host.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The saved file keeps the last path segment of the current page's url, view_c.png, inside
        // the user image directory.
        File saved = new File(CacheHandler.getUserSaveImageCacheDir(host), "view_c.png");
        assertTrue(AppHost.waitFor(saved::exists, 10000));
        // 点图关闭
        popup.findViewById(R.id.back_button_id).performClick();
        // The latest popup is still this viewer, so not showing means the back button closed it.
        assertFalse(shadowOf(AppHost.app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void selectModeTogglesTicksAndDoesNotSave() throws Exception {
        String base = AppHost.server.baseUrl();
        HashMap<Integer, Boolean> map = new HashMap<>();
        map.put(0, false);
        map.put(1, false);
        // A start index of 0 plus a selection map puts the viewer in select mode. The map keys are
        // page indexes and the values say whether that page is ticked.
        PhotoViewer viewer = new PhotoViewer(host, 0);
        viewer.setLocalFilePathList(new ArrayList<>(Arrays.asList(base + "img/sel_a.png", base + "img/sel_b.png")));
        viewer.setInvertSelectionMap(map);
        viewer.showPhotoViewer(host.findViewById(android.R.id.content));
        AppHost.settle(200);
        View popup = popup();
        View tick = popup.findViewById(R.id.photoview_colorview);
        assertEquals(View.VISIBLE, tick.getVisibility());
        // One click on page 0 flips its entry from false to true.
        tick.performClick();
        assertTrue(map.get(0));
        ((ViewPager) popup.findViewById(R.id.photoview_viewpager)).setCurrentItem(1);
        // Two clicks on page 1 flip its entry to true and back, so it ends false.
        tick.performClick();
        tick.performClick();
        assertFalse(map.get(1));
        // 选择模式下长按不弹保存
        Dialog before = ShadowDialog.getLatestDialog();
        ViewPager pager = popup.findViewById(R.id.photoview_viewpager);
        AppHost.settle(200);
        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.photoview).performLongClick();
        // The latest dialog is the same instance as before the long press, so the press opened no
        // save dialog.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
