/*
 * Shows a document whose title and address come from the intent extras. onCreate adds a
 * TbsReaderView to the layout and starts the download. OkHttp writes the response to a file in the
 * cache directory on its own thread, and showResult switches back to the UI thread to close the
 * progress dialog and open the file. Every failure path (network, HTTP status, writing, or an
 * extension the reader rejects) ends in the same failure toast.
 */
package com.common.widget.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.common.base.NavbarActivity;
import com.common.util.ToastUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zc.hsxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文档预览：下载到缓存目录后用 X5 TbsReaderView 打开
 */
public class TbsReaderActivity extends NavbarActivity {

    public static void startActivity(Context context, String name, String url) {
        // The extras "name" (page title) and "url" (document address) are the only inputs onCreate
        // reads.
        context.startActivity(new Intent(context, TbsReaderActivity.class).putExtra("name", name).putExtra("url", url));
    }

    private TbsReaderView mReaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_reader);
        titleText(getIntent().getStringExtra("name"));
        mReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
            }
        });
        ((FrameLayout) findViewById(R.id.fl_reader)).addView(mReaderView);
        download(getIntent().getStringExtra("url"));
    }

    private void download(String url) {
        showDialogCustom(DIALOG_CUSTOM);
        // The cached file is named after the last segment of the URL path, so its extension later
        // decides the reader type. A file of the same name from an earlier download is
        // overwritten.
        final File file = new File(getCacheDir(), Uri.parse(url).getLastPathSegment());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showResult(null);
                    return;
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The whole body is read into memory and written in one call.
                    out.write(response.body().bytes());
                    out.close();
                } catch (IOException e) {
                    showResult(null);
                    return;
                }
                showResult(file);
            }
        });
    }

    private void showResult(final File file) {
        // The callbacks come from OkHttp's background thread, so the dialog and the reader are
        // touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeDialogCustom();
                String name = file == null ? "" : file.getName();
                // The type passed to preOpen is the text after the last dot, so "a.pdf" gives
                // "pdf". With no dot, lastIndexOf gives -1 and the whole name is used.
                if (file == null || !mReaderView.preOpen(name.substring(name.lastIndexOf('.') + 1), false)) {
                    ToastUtils.showShort(R.string.tbs_reader_fail);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
                // The cache directory is also given to the reader as its temporary folder.
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, getCacheDir().getPath());
                mReaderView.openFile(bundle);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReaderView.onStop();
    }
}
