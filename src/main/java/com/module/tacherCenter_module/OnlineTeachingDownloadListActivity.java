/*
 * Lists cached teaching videos read from VideoCacheUtil, lets the user filter them by typing, and
 * opens a video's detail screen on tap. The download manager is created first because the adapter
 * is built with it. The adapter is created in initView before initData fills it with the cached
 * list. The full cached array stays in mDataSource, and each search builds a new filtered array
 * from it for the adapter.
 */
package com.module.tacherCenter_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.common.base.NavbarActivity;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.spare.pinyin.PinYin;
import com.zc.hsxy.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTeachingDownloadListActivity extends NavbarActivity {

    private OnlineTeachingListAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds the full cached list; it stays null if reading the cache fails, and the search watcher
     * then does nothing.
     */
    private JSONArray mDataSource;
    private EditText mSearchTV;
    DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.online_teaching_video_download_list));
        setContentView(R.layout.activity_download_list);

        initDownloadData();

        initView();
        initData();

        // The OK result is set as soon as the screen opens, so a caller waiting on request 10025
        // gets RESULT_OK when this screen closes, unless the result is changed later.
        setResult(Activity.RESULT_OK);

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listView);

        mSearchTV = (EditText) findViewById(R.id.editview);
        mSearchTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mDataSource == null) return;

                // Each edit filters the full mDataSource again, not the previous result, so
                // deleting characters widens the list again.
                JSONArray mDataList = new JSONArray();
                for (int i = 0; i < mDataSource.length(); i++) {
                    JSONObject object = mDataSource.optJSONObject(i);
                    if (object != null) {
                        String name = object.optString("title");
                        String str = PinYin.getPinYin(name);
                        // An item matches when either the pinyin of its title or the title itself
                        // contains the typed text. Empty text matches every item, since
                        // contains("") is true.
                        if (str.contains(editable.toString()) || name.contains(editable.toString())) {
                            try {
                                mDataList.put(mDataList.length(), object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                mAdapter.setDataList(mDataList);
            }
        });


        mAdapter = new OnlineTeachingListAdapter(this, mDownloadManager);
        mAdapter.setType(2);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is looked up in the adapter's current, possibly filtered, list, so
                // it matches what the user sees.
                JSONObject object = mAdapter.getDataList().optJSONObject(position);
                if (object != null) {
                    Intent intent = new Intent(OnlineTeachingDownloadListActivity.this, OnlineTeachingDetailActivity.class);
                    intent.putExtra("id",object.optString("id"));
                    intent.putExtra("logoLmg",object.optString("logoLmg"));
                    intent.putExtra("uploadDate",object.optString("uploadDate"));
                    OnlineTeachingDownloadListActivity.this.startActivityForResult(intent, 10025);
                }
            }
        });
    }

    private void initDownloadData() {
        Config config = new Config();
        // Up to 3 downloads run at once, each on 2 threads, and connecting or reading gives up
        // after 10 seconds.
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);

        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);

    }

    private void initData() {
        try {
            mDataSource = VideoCacheUtil.getVideoCacheJsonArray(this);
            mAdapter.setDataList(mDataSource);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on resume lets rows show download state that changed while another screen was
        // in front.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 10025:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
