/*
 * Gets QR content without a camera, either by decoding a gallery image with ZXing or from text
 * typed into the field, and passes both through handleResult. When the caller asked for a result
 * through the intent extras, the text is returned. Otherwise it is opened as an in-app resource
 * link or a web page, or just shown. Decoding and lookup failures show the same failure toast and
 * leave the page open.
 */
package com.common.widget.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zc.hsxy.R;

import java.util.HashMap;

/**
 * 扫一扫：本机无摄像头取景，识别相册中的二维码图片或手动输入内容
 */
public class QRcodeCaptureActivity extends NavbarActivity {

    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        titleText(R.string.qrcode_title);
        findViewById(R.id.btn_qrcode_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_qrcode_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of spaces counts as empty and shows the
                // hint.
                String text = ((EditText) findViewById(R.id.et_qrcode)).getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort(R.string.qrcode_input_hint);
                    return;
                }
                handleResult(text);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a missing result intent.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null)
            return;
        try {
            // Any failure in this block, such as an image that decodes to a null bitmap or pixels
            // with no code found, lands in the catch and shows the failure toast.
            Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            // ZXing takes the ARGB pixels as one int per pixel, row by row, with a row stride
            // equal to the width.
            int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
            bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
            handleResult(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (Exception e) {
            ToastUtils.showShort(R.string.qrcode_fail);
        }
    }

    /**
     * 为结果而来的（网页、素拓报名）返回 result；否则按内容打开资源或网页
     */
    private void handleResult(String text) {
        // Callers that set either extra get the raw text back under "result", whatever it
        // contains, and the page then closes.
        if (getIntent().getBooleanExtra("isWebViewScanCode", false) || getIntent().getBooleanExtra("isFromQualityCredit", false)) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else if (text.toLowerCase().contains("accessresource://gotopage")) {
            HashMap<String, String> map = Utils.getUrlParamsMap(text);
            if (map == null || !map.containsKey("type")) {
                ToastUtils.showShort(R.string.qrcode_fail);
                return;
            }
            DataLoader.getInstance().openQrcodeSources(this, map, map.get("type"), map.get("id"), false);
        } else if (text.startsWith("http")) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", text));
        } else {
            // Other content is only shown as a toast, and the page stays open for another try.
            ToastUtils.showShort(text);
            return;
        }
        finish();
    }
}
