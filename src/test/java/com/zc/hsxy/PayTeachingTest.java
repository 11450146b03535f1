package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elmevia.FrameActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;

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
        JSONArray videos = AppHost.server.data().getJSONArray("videos");
        for (int i = 0; i < 21; i++) {
            videos.put(new JSONObject(videos.getJSONObject(1).toString()).put("id", 100 + i).put("title", "补充视频" + i)
                    .put("createDate", 1700000000000L - i));
        }
        FrameActivity frame = AppHost.startToFrame();
        TeachingCenterHomeActivity home = AppHost.openService(frame, "service_jxzx", TeachingCenterHomeActivity.class);
        ListView list = home.findViewById(R.id.puulto_listview);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 23 + list.getHeaderViewsCount(), 10000));
        assertNotNull(AppHost.findText(home.getWindow().getDecorView(), "Java程序设计第一讲"));
        assertNotNull(AppHost.findText(home.getWindow().getDecorView(), "在线考试"));
        assertNotNull(AppHost.findText(home.getWindow().getDecorView(), "课件下载"));
    }
}
