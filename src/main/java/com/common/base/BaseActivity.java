/*
 * Wraps each subclass screen in one shared vertical root layout holding a status-bar strip and a
 * nav bar, and gives subclasses a progress dialog, a reused toast and default handling of network
 * task results. onCreate installs that root and styles the status bar. Later calls to
 * setContentView(int) append the subclass layout below what the root already holds, so they only
 * work after super.onCreate. onResume and onPause report to the analytics SDK, and onResume hands
 * this activity to the shared DataLoader. onDestroy unregisters mBroadcastReceiver and drops
 * mHandler from EventManager, so subclasses only assign these two fields.
 */
package com.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.StatusBarUtil;
import com.common.util.ToastUtils;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.dialog.PictureDialog;
import com.module.onlineJob_module.JobListActivity;
import com.umeng.analytics.MobclickAgent;
import com.zc.hsxy.R;

public class BaseActivity extends FragmentActivity implements TaskListener {
    
    /**
     * Passing this id to showDialogCustom makes the dialog cancelable; any other id, such as
     * DIALOG_UnCancel, makes it not cancelable.
     */
    protected static final int DIALOG_CUSTOM = 1001;
    protected static final int DIALOG_UnCancel = 1002;
    /**
     * Only one dialog is tracked: showDialogCustom dismisses the current one before replacing it.
     */
    private PictureDialog mDialog;
    /**
     * Assigned and registered by subclasses; onDestroy unregisters it only when it is non-null.
     */
    protected BroadcastReceiver mBroadcastReceiver;
    protected LinearLayout mMainLayout;
    protected Context context;
    /**
     * Assigned by subclasses; onDestroy removes it from EventManager.
     */
    protected  Handler mHandler;


    /**
     * The strip's height is set to the system status bar height so it fills exactly the area made
     * transparent. The layout must contain status_bar_view_id, or getLayoutParams throws a
     * NullPointerException.
     */
    protected void statusBar(boolean red){
        StatusBarUtil.transparencyBar(this);
        View statusbar=findViewById(R.id.status_bar_view_id);
        ViewGroup.LayoutParams params = statusbar.getLayoutParams();
        int statusBarHeight= NavbarActivity.getStatusBarHeight(getBaseContext());
        params.height =statusBarHeight;
        statusbar.setLayoutParams(params);
        if(red){
            statusbar.setBackgroundColor(getResources().getColor(R.color.color_main_tone));
        }else{
            statusbar.setBackgroundColor(getResources().getColor(R.color.color_navbar_color));
            // Only the light navbar colour gets light mode; the main-tone colour keeps the default
            // status bar text.
            StatusBarUtil.StatusBarLightMode(this);//文字为黑色
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the base context, not the activity itself.
        context = getBaseContext();
        mMainLayout = (LinearLayout) View.inflate(this, R.layout.activity_base, null);
        // This is the View overload, which goes to the framework, not the int override below.
        setContentView(mMainLayout);
        // Must follow setContentView, because findViewById searches only the installed content.
        statusBar(false);
        // Fires on every layout pass, so onGlobalChange can be called many times in a row with the
        // same value.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int a = mMainLayout.getRootView().getHeight();
                int b = mMainLayout.getHeight();
                int i = a - b;
                // Only a positive soft-input height from UIHelper counts as the keyboard being
                // shown.
                if (UIHelper.getSupportSoftInputHeight(BaseActivity.this) > 0)
                    onGlobalChange(true); //Virtual keyboard is shown
                else
                    onGlobalChange(false); //Virtual keyboard is hidden
            }
        });
    }

    /**
     * Empty hook; subclasses override it to react to the keyboard.
     */
    protected void onGlobalChange(boolean isShowKeyboard) {

    }

    /**
     * Appends instead of replacing, so the base status bar and nav bar stay above. Calling it
     * before onCreate throws a NullPointerException, because mMainLayout is still null.
     */
    @Override
    public void setContentView(int layoutResID) {
        mMainLayout.addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Single Toast reused by toast(), so quick calls update one message instead of queueing
     * several.
     */
    Toast toast = null;


    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @return navibar的View
     */
    public View getNavibar() {
        return mMainLayout.findViewById(R.id.navbar_base);
    }


    /**
     * Hands the right-hand text view to the listener so the listener can set its click; a null
     * listener does nothing.
     */
    public void setRightText(JobListActivity.ButtonListener mListener) {
        if (mListener != null) {
            TextView tv = (TextView) mMainLayout.findViewById(R.id.textview_right_text);
            mListener.setOnClick(tv);
        }
    }

    /**
     * displayState is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setBottonViewLine(int displayState) {
        mMainLayout.findViewById(R.id.view_botton).setVisibility(displayState);
    }

    /**
     * Returns without showing anything while the activity is finishing, so no dialog is attached
     * to a closing window.
     */
    public void showDialogCustom(int id) {
        if (isFinishing())
            return;
        removeDialogCustom();
        mDialog = new PictureDialog(this);
        mDialog.setCanceleble(id == DIALOG_CUSTOM);
        mDialog.show();
    }

    /**
     * 移除自定义对话框
     */
    public void removeDialogCustom() {
        // A failing dismiss is only printed, so callers can always call this.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
        // Runs on every resume, so the activity in front is the one handed to DataLoader.
        DataLoader.getInstance().pushApplication(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskStarted(TaskType task) {

    }

    @Override
    public void taskFinished(TaskType task, Object data, boolean isHistory) {
        // The three checks are independent, but at most one matches, because a String is not a
        // Throwable. Any other type, such as a parsed result, is ignored here.
        if (data instanceof Exception) {
            try {
                ToastUtils.showShort(((Exception) data).getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(data instanceof Error){
            try {
                ToastUtils.showShort(((Error) data).getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(data instanceof String){
            try {
                ToastUtils.showShort((String)data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void taskIsCanceled(TaskType task) {

    }

    /**
     * 显示Toast
     */
    public void toast(CharSequence content) {
        // The first call creates the toast with the application context; later calls only replace
        // its text.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), content,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    public boolean logined(){
        return UIHelper.checkLogin(this);
    }


}
