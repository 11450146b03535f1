/*
 * Shows the signed-in user's privacy switches and account actions, and keeps those switches in
 * step with the server. onCreate loads the cached user info and closes the screen when there is
 * none; initView fills each checkbox from that object. Each row tap flips one checkbox and sends
 * the full set of flags. A successful reply in taskFinished copies the checkbox states back into
 * mUserInfo and saves it to shared preferences. The same callback handles logout, which notifies
 * the rest of the app and closes the screen; other rows open the password, about and feedback
 * screens or clear cached images on a background thread.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingActivity extends NavbarActivity {

    /**
     * Cached user info: read at start and updated only after a properties update succeeds.
     */
    private JSONObject mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below reads mUserInfo, so without user info the screen closes before any
        // layout is inflated.
        mUserInfo = DataLoader.getInstance().getUserInfoObj();
        if (mUserInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_setting);
        initView();
    }

    protected void initView() {
        titleText(getString(R.string.setting_title));
        // The class row is shown only when DataLoader.isBindingStu() is true, and the same check
        // gates "classVisible" in every request and save below. optBoolean yields false for a
        // missing key, so an absent flag shows as unchecked.
        if (DataLoader.getInstance().isBindingStu()) {
            findViewById(R.id.setting_class).setVisibility(View.VISIBLE);
            ((CheckBox) findViewById(R.id.class_check)).setChecked(mUserInfo.optBoolean("classVisible"));
        } else
            findViewById(R.id.setting_class).setVisibility(View.GONE);
        ((CheckBox) findViewById(R.id.friend_check)).setChecked(mUserInfo.optBoolean("needApproval"));
        ((CheckBox) findViewById(R.id.search_check)).setChecked(mUserInfo.optBoolean("findable"));
        ((CheckBox) findViewById(R.id.phone_check)).setChecked(mUserInfo.optBoolean("phoneVisible"));
        ((CheckBox) findViewById(R.id.album_check)).setChecked(mUserInfo.optBoolean("imagesVisible"));
        ((CheckBox) findViewById(R.id.stranger_check)).setChecked(mUserInfo.optBoolean("attentionable"));

        // The share-logout button starts grayed and disabled. The cache label then shows the size
        // of the whole cache folder, formatted by CacheHandler.
        findViewById(R.id.setting_sharesina_logout).setBackgroundResource(R.drawable.send_bg_gray);
        findViewById(R.id.setting_sharesina_logout).setEnabled(false);
        ((TextView) findViewById(R.id.tv_cache)).setText(CacheHandler.getCacheSizeMb(CacheHandler.getFolderSize(CacheHandler.getCacheDir(this))));

        findViewById(R.id.setting_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the user confirms, and the progress dialog stays up until
                // taskFinished gets the logout reply.
                DialogUtils.showCommonDialog(SettingActivity.this, "确认退出账号吗？", new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        showDialogCustom(1001);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogout, null, SettingActivity.this);
                    }

                    @Override
                    public void cancel() {

                    }
                });

            }
        });
    }

    public void onPageItemClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.group_changepsw:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.group_about:
                intent = new Intent(this, WebViewActivity.class);
                // The about page opens only when the settings hold an "aboutUrl"; when it is null,
                // the tap does nothing.
                String url = DataLoader.getInstance().getSettingKey("aboutUrl");
                if (url != null) {
                    // The version is added as a query parameter, with "?" or "&" chosen by whether
                    // the URL already has a query. For example, a/about becomes
                    // a/about?version=NAME(CODE), and a/about?x=1 becomes
                    // a/about?x=1&version=NAME(CODE), where NAME and CODE come from Utils.
                    url += (url.contains("?") ? "&version=" : "?version=");
                    intent.putExtra("url", url + Utils.getVersionName(this) + "(" + Utils.getVersionNumber(this) + ")");
                    intent.putExtra("isQues", true);
                    intent.putExtra("isAboutMe", true);
                    startActivity(intent);
                }
                break;
            case R.id.group_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("isFeedback", true);
                startActivity(intent);
                break;
            case R.id.group_cleancache:
                DialogUtils.show(new DialogEntity.Builder(this)
                        .message(getString(R.string.mycenter_cell11_cleancache))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                //清除缓存
                                showDialogCustom(1001);
                                // Deletion runs off the main thread, and the progress dialog
                                // covers it until onPostExecute.
                                AsyncTask task = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        //删除webview图片缓存
                                        CacheHandler.deleteDirAndFile(CacheHandler.getSaveWebImageCacheDir(SettingActivity.this).getAbsolutePath());
                                        // Only the steps inside this try have their exceptions
                                        // caught and printed; the web image delete above runs
                                        // outside it.
                                        try {
                                            CacheHandler.deleteDirAndFile(CacheHandler.getSaveImageCacheDir(SettingActivity.this).getAbsolutePath());//清除图片等缓存
                                            //删除广告图片
                                            String advertisePath = CacheHandler.getCacheDir(SettingActivity.this) + "/advertise.jpg";
                                            // The advertise image is a single file in the cache
                                            // directory and is deleted only if it exists.
                                            File f = new File(advertisePath);
                                            if (f.exists()) {
                                                f.delete();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        // Back on the main thread, the dialog closes and the size
                                        // label is recomputed from the folder as it stands after
                                        // deletion.
                                        removeDialogCustom();
                                        ((TextView) findViewById(R.id.tv_cache)).setText(CacheHandler.getCacheSizeMb(CacheHandler.getFolderSize(CacheHandler.getCacheDir(SettingActivity.this))));
                                    }
                                };
                                // From API 11 on, executeOnExecutor with the thread pool lets this
                                // task run alongside other AsyncTasks instead of queuing on the
                                // default serial executor; older versions use plain execute.
                                if (Utils.getAndroidSDKVersion() >= 11)
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else
                                    task.execute();

                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .build());
                break;
        }
    }

    public void onRightBtnClick(View v) {
        // Sends every flag from the current checkbox states, not only the changed ones, so the
        // server receives the full set at once.
        HashMap<String, Object> params = new HashMap<>();
        params.put("needApproval", ((CheckBox) findViewById(R.id.friend_check)).isChecked());
        params.put("findable", ((CheckBox) findViewById(R.id.search_check)).isChecked());
        params.put("phoneVisible", ((CheckBox) findViewById(R.id.phone_check)).isChecked());
        // "classVisible" is sent only when the class row is shown.
        if (DataLoader.getInstance().isBindingStu())
            params.put("classVisible", ((CheckBox) findViewById(R.id.class_check)).isChecked());
        params.put("imagesVisible", ((CheckBox) findViewById(R.id.album_check)).isChecked());
        params.put("attentionable", ((CheckBox) findViewById(R.id.stranger_check)).isChecked());

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProperties, params, this);
    }

    public void onChangeClick(View view) {
        switch (view.getId()) {
            // Each row toggles only its own checkbox, and the request below then sends all flags.
            case R.id.view_album:
                ((CheckBox) findViewById(R.id.album_check)).setChecked(!((CheckBox) findViewById(R.id.album_check)).isChecked());
                break;
            case R.id.view_friend:
                ((CheckBox) findViewById(R.id.friend_check)).setChecked(!((CheckBox) findViewById(R.id.friend_check)).isChecked());
                break;
            case R.id.view_phone:
                ((CheckBox) findViewById(R.id.phone_check)).setChecked(!((CheckBox) findViewById(R.id.phone_check)).isChecked());
                break;
            case R.id.view_search:
                ((CheckBox) findViewById(R.id.search_check)).setChecked(!((CheckBox) findViewById(R.id.search_check)).isChecked());
                break;
            case R.id.view_stranger:
                ((CheckBox) findViewById(R.id.stranger_check)).setChecked(!((CheckBox) findViewById(R.id.stranger_check)).isChecked());
                break;
            case R.id.view_class:
                ((CheckBox) findViewById(R.id.class_check)).setChecked(!((CheckBox) findViewById(R.id.class_check)).isChecked());
                break;
        }
        // This is the same full parameter set as onRightBtnClick. mUserInfo is updated only in
        // taskFinished, and only when the reply reports success.
        HashMap<String, Object> params = new HashMap<>();
        params.put("needApproval", ((CheckBox) findViewById(R.id.friend_check)).isChecked());
        params.put("findable", ((CheckBox) findViewById(R.id.search_check)).isChecked());
        params.put("phoneVisible", ((CheckBox) findViewById(R.id.phone_check)).isChecked());
        if (DataLoader.getInstance().isBindingStu())
            params.put("classVisible", ((CheckBox) findViewById(R.id.class_check)).isChecked());
        params.put("imagesVisible", ((CheckBox) findViewById(R.id.album_check)).isChecked());
        params.put("attentionable", ((CheckBox) findViewById(R.id.stranger_check)).isChecked());

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProperties, params, this);
    }

    public void logOut(final Context context, final SHARE_MEDIA plat) {
    }

    public void onShareLogoutClick(View view) {
        switch (view.getId()) {
            case R.id.setting_sharesina_logout:
                logOut(this, SHARE_MEDIA.SINA);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Dismisses the progress dialog shown before logout; replies of both types pass through
        // here.
        removeDialogCustom();
        JSONObject obj;
        switch (type) {
            case TaskOrMethod_UserLogout:
                if (result instanceof JSONObject) {
                    obj = (JSONObject) result;
                    // Success means a "result" field whose string value equals "1", ignoring case;
                    // any other reply leaves the screen open.
                    if (obj != null && obj.has("result") && obj.optString("result").equalsIgnoreCase("1")) {
                        // On success, login-state listeners are told three ways, by a broadcast
                        // with action "LoginStateChange", an EventBus EventMessage and an
                        // EventManager message, and then the screen closes.
                        Intent intent = new Intent();
                        intent.setAction("LoginStateChange");
                        sendBroadcast(intent);
                        EventBus.getDefault().post(new EventMessage(null, 2, true));
                        EventManager.getInstance().sendMessage(1, new Object());
                        finish();
                    }
                }
                break;
            case TaskOrMethod_UserSetProperties:
                if (result instanceof JSONObject) {
                    obj = (JSONObject) result;
                    // Uses the same success test as logout.
                    if (obj != null && obj.has("result") && obj.optString("result").equalsIgnoreCase("1")) {
                        try {
                            // The checkbox states at reply time are copied into mUserInfo, then
                            // the whole object is saved as a string through
                            // SharedPreferenceHandler.
                            mUserInfo.put("needApproval", ((CheckBox) findViewById(R.id.friend_check)).isChecked());
                            mUserInfo.put("findable", ((CheckBox) findViewById(R.id.search_check)).isChecked());
                            mUserInfo.put("phoneVisible", ((CheckBox) findViewById(R.id.phone_check)).isChecked());
                            if (DataLoader.getInstance().isBindingStu())
                                mUserInfo.put("classVisible", ((CheckBox) findViewById(R.id.class_check)).isChecked());
                            mUserInfo.put("imagesVisible", ((CheckBox) findViewById(R.id.album_check)).isChecked());
                            mUserInfo.put("attentionable", ((CheckBox) findViewById(R.id.stranger_check)).isChecked());
                            SharedPreferenceHandler.saveUserInfo(this, mUserInfo.toString());
                        } catch (Exception e) {
                            // A failure while writing the flags or saving is only printed, and the
                            // checkboxes keep their current state.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
