/*
 * Drives the service hall under Robolectric, with the server started before each test and finished
 * after it. The test switches channel tabs on the main frame, taps a grid tile and a grouped list
 * row, and checks which activity each tap opens. The last step skips the UI and calls
 * DataLoader.openQrcodeSources directly with an id map, checking that this path still reaches the
 * expected activity.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;
import com.module.service_module.ServiceTypeListActivity;
import com.module.service_module.ServicesListActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ServiceHallTest {

    @Before
    public void setUp() {
        // The tests wait for server-backed text such as tile and type names, so the server must be
        // up before any activity is created.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** Job 4: the hall's type grid lists one type's services; home "all" lists all, grouped; a service opens by id. */
    @Test
    public void servicesByTypeAllServicesAndOneById() throws Exception {
        FrameActivity frame = AppHost.startToFrame();
        TabBarView bar = frame.findViewById(R.id.view_channel_tabbar);
        // Child 1 of the tab bar is used for the hall and child 0 later for home, so the test
        // depends on this tab order.
        bar.getChildAt(1).performClick();
        View root = frame.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "信息查询") != null, 10000));
        View tile = AppHost.findText(root, "信息查询");
        // The matched text sits inside the cell's layout, so the loop climbs until the parent is
        // the AdapterView; the view it reaches is the cell that performItemClick expects.
        while (!(tile.getParent() instanceof AdapterView)) {
            tile = (View) tile.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        // indexOfChild gives the position among laid-out children, which matches the adapter
        // position only while the grid has not scrolled.
        grid.performItemClick(tile, grid.indexOfChild(tile), 0);
        ServiceTypeListActivity types = AppHost.follow(ServiceTypeListActivity.class, 5000);
        View typeRoot = types.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(typeRoot, "图书馆开放时间与借阅") != null, 10000));

        bar.getChildAt(0).performClick();
        // The label is read from the string resource rather than written as a literal, so the test
        // still works if that resource changes.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, frame.getString(R.string.unlinkage_homeservice_all)) != null, 10000));
        View all = AppHost.findText(root, frame.getString(R.string.unlinkage_homeservice_all));
        // Climbs to the nearest ancestor with a click listener, because the label view itself has
        // none; the same climb is used for the service row below.
        while (!all.hasOnClickListeners()) {
            all = (View) all.getParent();
        }
        all.performClick();
        ServicesListActivity list = AppHost.follow(ServicesListActivity.class, 5000);
        View listRoot = list.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(listRoot, "教务服务") != null, 10000));
        // This row needs no wait of its own, because the wait on the group title above already
        // shows that the grouped list has loaded.
        View survey = AppHost.findText(listRoot, "在线教学");
        while (!survey.hasOnClickListeners()) {
            survey = (View) survey.getParent();
        }
        survey.performClick();
        assertNotNull(AppHost.follow(OnlineTeachingListActivity.class, 5000));

        // a scanned link names only the type and id: the service is fetched first
        HashMap<String, String> link = new HashMap<>();
        link.put("id", "5");
        // The "5" arguments and the false flag are passed as they stand; the test only checks that
        // SecondHandandLostActivity opens.
        DataLoader.getInstance().openQrcodeSources(frame, link, "5", "5", false);
        assertNotNull(AppHost.follow(SecondHandandLostActivity.class, 5000));
    }
}
