/*
 * Shows a live camera preview, captures one JPEG when the shutter button is pressed, and shows the
 * shot in an overlay for review. On confirm, it writes the bytes to the path given in the intent's
 * MediaStore.EXTRA_OUTPUT extra and returns RESULT_OK. The capture callback builds the Jpeg on a
 * background thread, then posts back to the image view to show the overlay and store imageData,
 * which the confirm handler later writes. The lifecycle and permission overrides forward each
 * callback to the camera view, so its preview follows the activity.
 */
package com.luck.picture.lib;

import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.camerakit.CameraKitView;
import com.jpegkit.Jpeg;
import com.jpegkit.JpegImageView;
import com.zc.hsxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureTakePhotoActivity extends PictureBaseActivity{
    CameraKitView camera;
    AppCompatImageButton photoButton;
    JpegImageView imageView;
    FrameLayout flRetry,flCancel,flSure;
    /**
     * Destination path for the confirmed photo, read once in onCreate and opened as a file by the
     * confirm handler.
     */
    private String filePath ;
    /**
     * Bytes of the most recent capture, assigned on the view's thread after each shot; a retry
     * does not clear them, and the next capture replaces them.
     */
    private byte[] imageData;
    FrameLayout flPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        filePath =  getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);

        setContentView(R.layout.activity_picture_take_photo);
        camera = (CameraKitView) findViewById(R.id.camera);
        photoButton = (AppCompatImageButton) findViewById(R.id.photoButton);
        imageView =  findViewById(R.id.imageView);
        flRetry = findViewById(R.id.fl_retry);
        flSure = findViewById(R.id.fl_sure);
        flCancel = findViewById(R.id.fl_cancle);
        flPreview=findViewById(R.id.fl_preview);

        // Asks the camera view for a capture size of about 1.9 megapixels.
        camera.setImageMegaPixels(1.9f);
        // The permission outcome comes back through onRequestPermissionsResult, which hands it on
        // to the camera view.
        camera.requestPermissions(this);
        initListener();
    }

    private void initListener() {
        photoButton.setOnClickListener(photoOnClickListener);

        // The permission, camera and preview listeners only log their events.
        camera.setPermissionsListener(new CameraKitView.PermissionsListener() {
            @Override
            public void onPermissionsSuccess() {
                Log.v("CameraKitView", "CameraListener: onPermissionsSuccess()");
            }

            @Override
            public void onPermissionsFailure() {
                Log.v("CameraKitView", "CameraListener: onPermissionsFailure()");
            }
        });

        camera.setCameraListener(new CameraKitView.CameraListener() {
            @Override
            public void onOpened() {
                Log.v("CameraKitView", "CameraListener: onOpened()");
            }

            @Override
            public void onClosed() {
                Log.v("CameraKitView", "CameraListener: onClosed()");
            }
        });

        camera.setPreviewListener(new CameraKitView.PreviewListener() {
            @Override
            public void onStart() {
                Log.v("CameraKitView", "PreviewListener: onStart()");
            }

            @Override
            public void onStop() {
                Log.v("CameraKitView", "PreviewListener: onStop()");
            }
        });
        flSure.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File  outputFile = new File(filePath);

                try {
                    // The stream overwrites any existing file at filePath. The result is set and
                    // the activity closed only after the write and close both succeed, so after an
                    // IOException the activity stays open with no result set.
                    FileOutputStream fOut = new FileOutputStream(outputFile.getPath());
                    fOut.write(imageData);
                    fOut.close();
                    setResult(RESULT_OK);
                    closeActivity();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        flCancel.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flRetry.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only hides the review overlay and exposes the live preview again;
                // imageData keeps the previous shot until the next capture.
                flPreview.setVisibility(View.GONE);
            }
        });

    }



    private View.OnClickListener photoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            camera.captureImage(new CameraKitView.ImageCallback() {
                @Override
                public void onImage(CameraKitView cameraKitView,final byte[] photo) {
                    // The Jpeg is built off the UI thread. The overlay, the image view and
                    // imageData are then updated inside the posted Runnable, so they change
                    // together on the view's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Jpeg jpeg = new Jpeg(photo);
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    flPreview.setVisibility(View.VISIBLE);
                                    imageView.setJpeg(jpeg);
                                    imageData = photo;
                                }
                            });
                        }
                    }).start();

                }
            });
        }
    };

    /*
     **camera关键生命周期， 一定要在Activity的各个声明周期回调中添加！！
     */
    @Override
    protected void onStart() {
        // Start and resume call the camera after super, while pause and stop call it before super,
        // so the camera comes up after the activity and is released before it.
        super.onStart();
        camera.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.onResume();
    }

    @Override
    public void onPause() {
        camera.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        camera.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to the camera view, which made the request in onCreate.
        camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
