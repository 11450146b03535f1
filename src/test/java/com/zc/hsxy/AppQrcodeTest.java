/*
 * Checks the album path of QRcodeCaptureActivity: a QR picture is drawn with zxing's QRCodeWriter
 * and AWT, served through the shadow content resolver and returned as the album's result. A code
 * with the accessresource scheme opens the named ImageTextActivity and closes the scanner. A
 * server URL opens WebViewActivity with that URL. A picture without a code, or a confirm with
 * nothing typed, only shows a toast.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.FrameActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

/** QR scan from the home tab: a picture of a code is decoded with zxing and opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class AppQrcodeTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.finish();
    }

    /** A PNG of the QR code for text. */
    private static File qrPicture(String text) throws Exception {
        // Encodes to a 240x240 bit matrix, quiet margin included.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // True bits become black pixels on a white ground.
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // A temporary file whose name becomes the last segment of the content URI in pick.
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Picks the picture from the album, as the scan screen asks. */
    private static void pick(QRcodeCaptureActivity scan, File picture) throws Exception {
        scan.findViewById(R.id.btn_qrcode_album).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        // The album button must start ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + picture.getName());
        // The resolver serves this file for the URI, so the activity reads the picture as if it
        // came from the gallery.
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        // Delivers RESULT_OK with the URI to the scanner's activity result, as the gallery would.
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void scannedPictureOpensWhatTheCodeNames() throws Exception {
        FrameActivity frame = AppHost.startToFrame();
        // The home tab's QR entry starts the scanner.
        frame.findViewById(R.id.group_unlinkage_qr).performClick();
        QRcodeCaptureActivity scan = AppHost.follow(QRcodeCaptureActivity.class, 5000);
        pick(scan, qrPicture("accessresource://gotopage?type=7&id=101"));
        ImageTextActivity article = AppHost.follow(ImageTextActivity.class, 5000);
        assertEquals("101", article.getIntent().getStringExtra("id"));
        // The scanner finishes after a successful decode.
        assertTrue(scan.isFinishing());

        // 网址 → 网页；无码的图片、空输入 → 提示
        frame.findViewById(R.id.group_unlinkage_qr).performClick();
        QRcodeCaptureActivity again = AppHost.follow(QRcodeCaptureActivity.class, 5000);
        File blank = File.createTempFile("blank", ".png");
        // A fresh TYPE_INT_RGB image is all black, so this 100x100 picture holds no code.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", blank);
        pick(again, blank);
        // When no code is found, qrcode_fail is shown and the scanner stays open for another pick.
        assertEquals(again.getString(R.string.qrcode_fail), ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.btn_qrcode_confirm).performClick();
        // Confirming with an empty input shows qrcode_input_hint.
        assertEquals(again.getString(R.string.qrcode_input_hint), ShadowToast.getTextOfLatestToast());
        pick(again, qrPicture(AppHost.server.baseUrl() + "web/notice_1.html"));
        WebViewActivity web = AppHost.follow(WebViewActivity.class, 5000);
        // The web view receives the decoded URL unchanged as its url extra.
        assertEquals(AppHost.server.baseUrl() + "web/notice_1.html", web.getIntent().getStringExtra("url"));
    }
}
