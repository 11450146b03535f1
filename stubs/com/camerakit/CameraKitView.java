/*
 * Stands in for CameraKit's CameraKitView (com.camerakit): the camera is a device and is not
 * rebuilt. The view shows a dark preview area; captureImage hands back a JPEG of a blank frame of
 * the view's size, so the app's take-photo flow (review, confirm, write file) runs as it would.
 */
package com.camerakit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    public interface PermissionsListener {
        void onPermissionsSuccess();

        void onPermissionsFailure();
    }

    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface PreviewListener {
        void onStart();

        void onStop();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private float megaPixels = 2f;
    private PermissionsListener permissionsListener;
    private CameraListener cameraListener;
    private PreviewListener previewListener;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setImageMegaPixels(float megaPixels) {
        this.megaPixels = megaPixels;
    }

    /**
     * This stub never asks the system for the camera permission and at once reports success to the
     * listener if one is set, whereas CameraKit requests the runtime permission from the given
     * activity.
     */
    public void requestPermissions(Activity activity) {
        if (permissionsListener != null) {
            permissionsListener.onPermissionsSuccess();
        }
    }

    public void setPermissionsListener(PermissionsListener listener) {
        permissionsListener = listener;
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void setPreviewListener(PreviewListener listener) {
        previewListener = listener;
    }

    /** 拍下一帧（空白画面），按设定的像素数压成 JPEG */
    public void captureImage(ImageCallback callback) {
        int w = Math.max(getWidth(), 480), h = Math.max(getHeight(), 640);
        float scale = (float) Math.min(1.0, Math.sqrt(megaPixels * 1000000 / ((double) w * h)));
        Bitmap frame = Bitmap.createBitmap(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), Bitmap.Config.RGB_565);
        frame.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        callback.onImage(this, out.toByteArray());
    }

    public void onStart() {
        if (cameraListener != null) {
            cameraListener.onOpened();
        }
        if (previewListener != null) {
            previewListener.onStart();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        if (previewListener != null) {
            previewListener.onStop();
        }
        if (cameraListener != null) {
            cameraListener.onClosed();
        }
    }

    /**
     * This is empty in the stub because requestPermissions never shows a system prompt; in
     * CameraKit this receives the activity's permission result and passes it on to the
     * PermissionsListener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
