/*
 * Drives the second-hand, lost-and-found and recruitment screens against the AppHost server,
 * logged in before each test. Tests move from the list to details and to the publish form. They
 * check what the screens show, such as toasts, the spinner selection and highlight spans, and also
 * what the server stored in its secondHand array. publish clicks the publish button and returns
 * the latest toast, so the form's checks can be walked one field at a time in the order the form
 * validates them. Photo picking is simulated by catching the picker's start-for-result intent and
 * answering it with a list of LocalMedia.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmevia.FrameActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.service_module.recruit.GoodsReleaseActivity;
import com.module.service_module.recruit.PublishRecruitDetailsActivity;
import com.module.service_module.recruit.SecondHandSearchActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServiceSecondHandTest {

    /**
     * Home frame of the logged-in user; the list screen is opened from it through its service
     * code.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppHost.startServer();
        frame = AppHost.startLoggedIn("20230001");
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the next setUp starts again from startServer.
        AppHost.finish();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, so if a click shows no new toast, the earlier toast comes back;
     * each step below therefore expects a message that differs from the one before.
     */
    private static String publish(GoodsReleaseActivity a) {
        a.findViewById(R.id.goods_publish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Linear scan of the server's live secondHand array; returns the first post with that exact
     * name, or null when there is none.
     */
    private static JSONObject post(String name) throws Exception {
        JSONArray all = AppHost.server.data().getJSONArray("secondHand");
        for (int i = 0; i < all.length(); i++) {
            if (name.equals(all.getJSONObject(i).optString("name"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Job 7: the second-hand list, the publish form's empty-field checks, a photo picked, uploaded and published. */
    @Test
    public void publishesASecondHandPostWithAPhoto() throws Exception {
        SecondHandandLostActivity list = AppHost.openService(frame, "service_essc", SecondHandandLostActivity.class);
        View root = list.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "二手台灯") != null, 10000));
        // The lost-and-found post must not appear while the second-hand tab is showing.
        assertNull(AppHost.findText(root, "捡到校园卡一张"));
        list.findViewById(R.id.ico_postedit).performClick();
        GoodsReleaseActivity form = AppHost.follow(GoodsReleaseActivity.class, 5000);

        // Each publish stops at the first failing check, in order: name, price, description,
        // contact, phone, phone format, then photo.
        assertEquals("请输入物品名称", publish(form));
        set(form, R.id.goods_name, "九成新篮球");
        assertEquals("请输入价格", publish(form));
        set(form, R.id.goods_price, "40");
        assertEquals("请输入物品描述", publish(form));
        set(form, R.id.goods_detailed, "只用过几次");
        assertEquals("请输入联系人", publish(form));
        set(form, R.id.goods_contact, "李明");
        assertEquals("请输入联系方式", publish(form));
        set(form, R.id.goods_contact_phone, "12345");
        // A five-digit phone fails the format check, while the eleven-digit number set next passes
        // it.
        assertEquals("请输入正确的手机号码", publish(form));
        set(form, R.id.goods_contact_phone, "13800000001");
        assertEquals("请至少选择一张图片", publish(form));

        RecyclerView photos = form.findViewById(R.id.recycler_public_photo);
        // Lets the photo adapter lay out its first cell; getChildAt(0) would be null before that.
        AppHost.settle(100);
        photos.getChildAt(0).performClick();
        // The captured intent must be passed back to receiveResult unchanged so the shadow
        // delivers the result to the request that started the picker.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File file = new File(form.getCacheDir(), "ball.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8×8 JPEG into the cache directory so the upload step has a readable
            // file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file.getPath(), file.getPath(), "image/jpeg"));
        // The form reads the picked media from the extra_result_media extra of the result.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_media", picked));
        // Two items: the picked photo plus the cell that was clicked to pick it.
        assertEquals(2, photos.getAdapter().getItemCount());

        form.findViewById(R.id.goods_publish).performClick();
        // The form finishes only after the save has gone through, so this wait also covers the
        // upload.
        assertTrue(AppHost.waitFor(() -> form.isFinishing(), 10000));
        JSONObject saved = post("九成新篮球");
        assertEquals("40", saved.optString("price"));
        // The trade-mode spinner was never touched, so the post is stored with tradingType 1.
        assertEquals(1, saved.optInt("tradingType"));
        assertEquals(1, saved.getJSONArray("images").length());
        // An upload_ path under img/ shows the photo went through the server's upload and its
        // returned path was saved, not the local file path.
        assertTrue(saved.getJSONArray("images").getJSONObject(0).optString("path").startsWith("img/upload_"));
    }

    /** Job 7: one's own post opens in edit mode with its trade mode kept; lost-and-found tab; search highlights the keyword. */
    @Test
    public void editsOwnPostAndSearches() throws Exception {
        SecondHandandLostActivity list = AppHost.openService(frame, "service_essc", SecondHandandLostActivity.class);
        View root = list.getWindow().getDecorView();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "二手台灯") != null, 10000));
        View row = AppHost.findText(root, "二手台灯");
        // Climbs until the parent is the RecyclerView, so the click reaches the row view rather
        // than the inner text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        SecondHandandLostDetailsActivity details = AppHost.follow(SecondHandandLostDetailsActivity.class, 5000);
        // The edit icon appears only after the details have loaded and show the post as the user's
        // own, so it is waited for before clicking.
        assertTrue(AppHost.waitFor(() -> details.findViewById(R.id.ico_postedit).getVisibility() == View.VISIBLE, 10000));
        details.findViewById(R.id.ico_postedit).performClick();
        GoodsReleaseActivity form = AppHost.follow(GoodsReleaseActivity.class, 5000);
        // Gives the form time to fill its fields from the post before the spinner is read.
        AppHost.settle(200);
        // Spinner position 1 pairs with the stored tradingType 2 that is asserted after saving, so
        // an edit keeps the trade mode.
        assertEquals(1, ((Spinner) form.findViewById(R.id.goods_spinner_mode)).getSelectedItemPosition());
        set(form, R.id.goods_price, "20");
        form.findViewById(R.id.goods_publish).performClick();
        assertTrue(AppHost.waitFor(() -> form.isFinishing(), 10000));
        assertEquals("20", post("二手台灯").optString("price"));
        assertEquals(2, post("二手台灯").optInt("tradingType"));
        // The post keeps its one image even though no photo was picked again during the edit.
        assertEquals(1, post("二手台灯").getJSONArray("images").length());

        // The tab is found by its label and clicked; the list then loads lost-and-found posts
        // instead.
        AppHost.findText(root, "失物招领").performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(root, "捡到校园卡一张") != null, 10000));
        list.findViewById(R.id.ico_search).performClick();
        SecondHandSearchActivity search = AppHost.follow(SecondHandSearchActivity.class, 5000);
        EditText key = search.findViewById(R.id.et_search);
        // Searching with an empty field must only show the hint toast.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        key.setText("雨伞");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = search.findViewById(R.id.lv);
        assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 1, 10000));
        // getView builds a row straight from the adapter, so its text can be read even if the list
        // has not laid it out.
        TextView title = lv.getAdapter().getView(0, null, lv).findViewById(R.id.secend_handend_lost_item_title);
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // The highlight span runs from 4 to 6, end exclusive: the two-character keyword begins at
        // index 4 of the title.
        assertEquals(4, spanned.getSpanStart(spans[0]));
        assertEquals(6, spanned.getSpanEnd(spans[0]));
    }

    /** Job 8: a recruitment post's detail; its full/part time comes from the job type, not the head count. */
    @Test
    public void recruitmentDetail() {
        Intent intent = new Intent(AppHost.app(), PublishRecruitDetailsActivity.class).putExtra("id", "1");
        // The recruitment detail is opened directly by the id extra "1".
        PublishRecruitDetailsActivity a = (PublishRecruitDetailsActivity) AppHost.create(intent);
        TextView status = a.findViewById(R.id.tv_recruit_status);
        assertTrue(AppHost.waitFor(() -> status.getText().length() > 0, 10000));
        assertEquals("图书馆勤工助学岗", ((TextView) a.findViewById(R.id.tv_recruit_name)).getText().toString());
        // The status joins the head count with full or part time, then two spaces and the
        // recruiting state.
        assertEquals("1人/兼职  招募中", status.getText().toString());

        SecondHandSearchActivity search = (SecondHandSearchActivity) AppHost.create(
                new Intent(AppHost.app(), SecondHandSearchActivity.class).putExtra("nativeCode", 3));
        EditText key = search.findViewById(R.id.et_search);
        key.setText("图书馆");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = search.findViewById(R.id.lv);
        assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 1, 10000));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("1人/兼职", ((TextView) row.findViewById(R.id.recruit_service_tv_status)).getText().toString());
        // performItemClick is given the built row and position 0; the detail it opens must carry
        // that post's id.
        lv.performItemClick(row, 0, 0);
        assertEquals("1", AppHost.follow(PublishRecruitDetailsActivity.class, 5000).getIntent().getStringExtra("id"));
    }
}
