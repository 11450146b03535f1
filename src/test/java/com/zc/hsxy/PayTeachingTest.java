/*
 * Exercises the teaching center: the home feed; video lessons with likes, comments, replies,
 * deletion, playback, search and downloads; and courseware with attachment downloads, search,
 * details and preview. Each test opens a service from the frame, finds views by their text and
 * climbs to the row or click target, then checks both the screen and the server's tables. row,
 * textContaining and findClickable are package-level, and the credit and exam tests also use row
 * to read server tables. Tests that save files grant the storage permissions first, so downloads
 * can write to the cache directories.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;
import com.module.tacherCenter_module.CoursewareDetailActivity;
import com.module.tacherCenter_module.CoursewareListActivity;
import com.module.tacherCenter_module.CoursewareSearchActivity;
import com.module.tacherCenter_module.OnlineTeachingDetailActivity;
import com.module.tacherCenter_module.OnlineTeachingDownloadListActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.OnlineTeachingSearchActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.module.tacherCenter_module.VideoPlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 教学中心：首页、课件、在线教学视频。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PayTeachingTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** 从大厅打开教学中心：轮播、服务宫格、资讯流；满一页时加载下一页。 */
    @Test
    public void teachingHomeShowsBannerGridAndPagedFeed() throws Exception {
        // Adds 21 copies of the second seeded video, with ids 100 to 120, their own titles and
        // decreasing createDate. Together with the seeded videos (at least two, since index 1 is
        // read) this gives the 23 rows the wait below expects.
        JSONArray videos = AppHost.server.data().getJSONArray("videos");
        for (int i = 0; i < 21; i++) {
            videos.put(new JSONObject(videos.getJSONObject(1).toString()).put("id", 100 + i).put("title", "补充视频" + i)
                    .put("createDate", 1700000000000L - i));
        }
        // Opened without logging in, so the teaching home must load for a guest.
        FrameActivity frame = AppHost.startToFrame();
        TeachingCenterHomeActivity home = AppHost.openService(frame, "service_jxzx", TeachingCenterHomeActivity.class);
        ListView list = home.findViewById(R.id.puulto_listview);
        // The adapter count includes header rows, so those are added to the 23 videos. The wait
        // passes once the feed has loaded far enough to hold them all.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 23 + list.getHeaderViewsCount(), 10000));
        assertNotNull(AppHost.findText(home.getWindow().getDecorView(), "Java程序设计第一讲"));
        assertNotNull(AppHost.findText(home.getWindow().getDecorView(), "在线考试"));
        assertNotNull(AppHost.findText(home.getWindow().getDecorView(), "课件下载"));
    }

    /** 在线教学：列表 → 详情，点赞与取消，发评论、回复别人、删自己的，播放。 */
    @Test
    public void videoDetailLikesCommentsAndPlays() throws Exception {
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        OnlineTeachingListActivity list = AppHost.openService(frame, "service_zxjx", OnlineTeachingListActivity.class);
        OnlineTeachingDetailActivity detail = openVideo(list, "Java程序设计第一讲");
        View root = detail.getWindow().getDecorView();
        // Waits for the seeded comment, matched as a substring of a shown TextView.
        assertTrue(AppHost.waitFor(() -> textContaining(root, "讲得很清楚") != null, 10000));
        TextView praise = detail.findViewById(R.id.tv_praise_num);
        // One seeded like exists before the test touches the button.
        assertEquals("1", praise.getText().toString());
        JSONObject video = AppHost.server.find("videos", 1);

        // The praise button toggles. The first click adds user 1001 to the video's likes and the
        // count becomes 2; the second click removes it, and the count returns to 1 with only the
        // seeded like left.
        detail.findViewById(R.id.tv_praise).performClick();
        assertTrue(AppHost.waitFor(() -> "2".equals(praise.getText().toString()), 10000));
        assertTrue(video.getJSONArray("likes").toString().contains("\"1001\""));
        detail.findViewById(R.id.tv_praise).performClick();
        assertTrue(AppHost.waitFor(() -> "1".equals(praise.getText().toString()), 10000));
        assertEquals(1, video.getJSONArray("likes").length());

        // 回复别人的评论
        rowOf(textContaining(root, "讲得很清楚")).performClick();
        send(detail, "谢谢分享");
        assertTrue(AppHost.waitFor(() -> textContaining(root, "谢谢分享") != null, 10000));
        JSONObject reply = row("discussions", "content", "谢谢分享");
        assertEquals("1002", reply.optString("toUserId"));
        assertEquals("1", reply.optString("resourceId"));

        // 删除自己的评论
        rowOf(textContaining(root, "谢谢分享")).performClick();
        AppHost.latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.waitFor(() -> row("discussions", "content", "谢谢分享") == null, 10000));
        assertTrue(AppHost.waitFor(() -> textContaining(root, "谢谢分享") == null, 10000));

        // The play control is found by the name of its XML onClick handler rather than by text or
        // id.
        findClickable(root, "onPlayClick").performClick();
        VideoPlayActivity play = AppHost.follow(VideoPlayActivity.class, 10000);
        VideoView videoView = play.findViewById(R.id.buffer);
        // Playback streams the server URL ending in files/video/1.mp4, since nothing is downloaded
        // in this test.
        assertTrue(shadowOf(videoView).getVideoURIString().endsWith("files/video/1.mp4"));
    }

    /** 搜索视频，下载一个，下载列表按拼音筛选，播放本地文件。 */
    @Test
    public void videoSearchDownloadAndDownloadedList() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FrameActivity frame = AppHost.startLoggedIn("20230001");
        OnlineTeachingListActivity list = AppHost.openService(frame, "service_zxjx", OnlineTeachingListActivity.class);
        ListView listView = list.findViewById(R.id.puulto_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(listView, "数据结构：链表") != null, 10000));
        // The last header row of the list opens the search screen.
        listView.getChildAt(listView.getHeaderViewsCount() - 1).performClick();
        OnlineTeachingSearchActivity search = AppHost.follow(OnlineTeachingSearchActivity.class, 10000);
        EditText key = search.findViewById(R.id.editview);
        key.setText("链表");
        // Sends the search action to the field, the same path as pressing search on the keyboard.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.pullto_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(found, "数据结构：链表") != null, 10000));
        // Only titles containing the key are returned.
        assertEquals(null, AppHost.findText(found, "Java程序设计第一讲"));
        search.finish();

        OnlineTeachingDetailActivity detail = openVideo(list, "Java程序设计第一讲");
        findClickable(detail.getWindow().getDecorView(), "onDownloadClick").performClick();
        // The download is saved in the teaching cache directory under the video's title; the wait
        // passes once the file has content.
        java.io.File file = new java.io.File(com.elmevia.model.CacheHandler.getOnlineTeachingCacheDir(detail), "Java程序设计第一讲");
        assertTrue(AppHost.waitFor(() -> file.length() > 0, 10000));
        detail.finish();

        list.findViewById(R.id.ico_download_list).performClick();
        OnlineTeachingDownloadListActivity downloads = AppHost.follow(OnlineTeachingDownloadListActivity.class, 10000);
        ListView rows = downloads.findViewById(R.id.listView);
        // Only the one downloaded video is listed.
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getCount() == 1, 10000));
        ((EditText) downloads.findViewById(R.id.editview)).setText("shuju");
        // The filter runs as soon as the text is set and matches the pinyin of titles: shuju
        // matches no downloaded title, while chengxu matches the Java lesson.
        assertEquals(0, rows.getAdapter().getCount());
        ((EditText) downloads.findViewById(R.id.editview)).setText("chengxu");
        assertEquals(1, rows.getAdapter().getCount());

        // 已下载的视频播放本地文件
        AppHost.waitFor(() -> AppHost.findText(rows, "播放") != null, 3000);
        AppHost.findText(rows, "播放").performClick();
        VideoPlayActivity play = AppHost.follow(VideoPlayActivity.class, 10000);
        // A downloaded video plays from its local path, the same file as above.
        assertEquals(file.getPath(), shadowOf((VideoView) play.findViewById(R.id.buffer)).getVideoPath());
    }

    /** 课件：列表，一行下载全部附件，按名称搜索，详情与附件预览。 */
    @Test
    public void coursewareDownloadSearchDetailAndPreview() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FrameActivity frame = AppHost.startToFrame();
        CoursewareListActivity list = AppHost.openService(frame, "service_kjxz", CoursewareListActivity.class);
        ListView listView = list.findViewById(R.id.puulto_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(listView, "大学英语听力材料") != null, 10000));
        View row = rowOfList(listView, AppHost.findText(listView, "高等数学第一章课件"));
        assertNotNull(AppHost.findText(row, "函数与极限.pdf"));
        // One tap on the row's download button fetches every attachment of that row, here both the
        // pdf and the doc, into the courseware cache directory.
        row.findViewById(R.id.tv_download).performClick();
        java.io.File dir = CacheHandler.getCoursewareCacheDir(list);
        java.io.File pdf = new java.io.File(dir, "函数与极限.pdf"), doc = new java.io.File(dir, "习题.doc");
        assertTrue(AppHost.waitFor(() -> pdf.length() > 0 && doc.length() > 0, 10000));
        // The server's file content includes the attachment's name, which shows the file on disk
        // holds that attachment's bytes.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "UTF-8").contains("函数与极限.pdf"));
        // When all downloads end, the row shows the finished label.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(listView, list.getString(R.string.download_finished)) != null, 10000));

        list.findViewById(R.id.ico_search).performClick();
        CoursewareSearchActivity search = AppHost.follow(CoursewareSearchActivity.class, 10000);
        EditText key = search.findViewById(R.id.editview);
        key.setText("英语");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.pullto_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(found, "大学英语听力材料") != null, 10000));
        assertEquals(null, AppHost.findText(found, "高等数学第一章课件"));
        search.finish();

        // The row is found again rather than reused, because ListView may have rebound its row
        // views while search was open.
        row = rowOfList(listView, AppHost.findText(listView, "高等数学第一章课件"));
        listView.performItemClick(row, listView.getPositionForView(row), 0);
        CoursewareDetailActivity detail = AppHost.follow(CoursewareDetailActivity.class, 10000);
        View root = detail.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "习题.doc") != null, 10000));
        assertNotNull(AppHost.findText(root, "王老师"));
        // The details screen shows the same finished label for the attachments already downloaded
        // from the list.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, detail.getString(R.string.download_finished)) != null, 10000));
        AppHost.findText(root, "函数与极限.pdf").performClick();
        // Tapping an attachment opens WebViewActivity with the attachment's server URL, ending in
        // files/courseware/1/limit.pdf, not the local copy.
        android.content.Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("url").endsWith("files/courseware/1/limit.pdf"));
    }

    /**
     * Waits for the title, clicks its row with the position as id, then waits until the details
     * screen shows that title, so callers start from loaded details.
     */
    private OnlineTeachingDetailActivity openVideo(OnlineTeachingListActivity list, String title) {
        ListView listView = list.findViewById(R.id.puulto_listview);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(listView, title) != null, 10000));
        View row = rowOfList(listView, AppHost.findText(listView, title));
        int position = listView.getPositionForView(row);
        listView.performItemClick(row, position, position);
        OnlineTeachingDetailActivity detail = AppHost.follow(OnlineTeachingDetailActivity.class, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(detail.getWindow().getDecorView(), title) != null, 10000));
        return detail;
    }

    /** 服务器表中 key 为 value 的行，没有时为 null */
    static JSONObject row(String table, String key, String value) {
        // A missing table gives null. Rows are scanned in order and the first whose key, read as a
        // string, equals value is returned, so numeric fields match their text form.
        JSONArray rows = AppHost.server.data().optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    private static void send(OnlineTeachingDetailActivity detail, String text) {
        // The comment bar holds its own edit text and send button, so both ids are looked up
        // inside it.
        View special = detail.findViewById(R.id.view_comment_special);
        ((EditText) special.findViewById(R.id.edittext)).setText(text);
        special.findViewById(R.id.tv_sendview).performClick();
    }

    private static View rowOfList(ListView list, View v) {
        // v must lie inside list; stops at the direct child of the list, the row view.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** 评论行中可点的内容区 */
    private static View rowOf(View v) {
        // Climbs until group_content; the starting view must sit inside a comment row.
        while (v.getId() != R.id.group_content) {
            v = (View) v.getParent();
        }
        return v;
    }

    static TextView textContaining(View root, String text) {
        // Hidden views are skipped, so text in a view that is not shown is never matched. The
        // search is depth-first in child order and returns the first match.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textContaining(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** 布局里 android:onClick 为 handler 的视图 */
    static View findClickable(View root, String handler) {
        // Only shown views that have a click listener are inspected.
        if (root.isShown() && root.hasOnClickListeners()) {
            try {
                // Reads View's private listener holder and its click listener by reflection. A
                // listener made from android:onClick has an mMethodName field holding the
                // handler's name, which is compared with handler.
                java.lang.reflect.Field f = View.class.getDeclaredField("mListenerInfo");
                f.setAccessible(true);
                Object info = f.get(root);
                java.lang.reflect.Field l = info.getClass().getDeclaredField("mOnClickListener");
                l.setAccessible(true);
                Object listener = l.get(info);
                // Listeners set in code have no mMethodName field, so getDeclaredField throws; the
                // catch below skips this view, and the search goes on into its children.
                java.lang.reflect.Field m = listener.getClass().getDeclaredField("mMethodName");
                m.setAccessible(true);
                if (handler.equals(m.get(listener))) {
                    return root;
                }
            } catch (ReflectiveOperationException ignored) {
                // not an XML onClick
            }
        }
        // When this view does not match, its children are searched in order and the first match is
        // returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findClickable(((ViewGroup) root).getChildAt(i), handler);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
