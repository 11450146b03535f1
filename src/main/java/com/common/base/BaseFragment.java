/*
 * Base fragment that takes its host BaseActivity in onAttach, listens for "LoginStateChange"
 * broadcasts and turns them into onReceive calls, and shows task errors as toasts. A subclass
 * builds its view with setContentView(int) before onCreateView runs, because onCreateView returns
 * mMainLayout. onAttach must run before onCreate, which reads mActivity to get the screen width
 * and register the receiver. The paging fields and the list reference are shared with subclasses
 * and onLoginLogoutRefreah.
 */
package com.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.view.PullToRefreshListView;
import com.luck.picture.lib.dialog.PictureDialog;

public class BaseFragment extends Fragment implements TaskListener {

    protected BaseActivity mActivity;
    /**
     * Set by subclasses; onLoginLogoutRefreah clears it and refreshes once.
     */
    protected boolean mIsNeedRefresh=false;;
    protected int mWidth;
    protected BroadcastReceiver mBroadcastReceiver;
    protected ViewGroup mMainLayout;
    /**
     * Pages are counted from 1.
     */
    protected int mPageNo=1;

    /**
     * PullRefreshFragment sends this value as pageSize.
     */
    protected static final int PageSize=20;

    protected boolean mIsReadMore=false;

    protected PullToRefreshListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width in pixels of the default display, read once when the fragment is created.
        mWidth=mActivity.getWindowManager().getDefaultDisplay().getWidth();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginStateChange");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "LoginStateChange" is registered, so that is the only action passed on.
                BaseFragment.this.onReceive(intent.getAction());
            }
        };
        // Registered on the activity, so onDestroy must unregister it from that same activity.
        mActivity.registerReceiver(mBroadcastReceiver, filter);
    }

    protected void onReceive(String brodecast){
    }

    /**
     * 设置layout
     * @param layoutResID
     */
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the view has no layout params until onCreateView sets
        // them.
        mMainLayout= (ViewGroup) ViewGroup.inflate(mActivity, layoutResID, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // When the fragment view is created again, mMainLayout may still sit in the old container.
        // Detaching it first avoids the IllegalStateException for a child that already has a
        // parent.
        ViewGroup viewGroup= (ViewGroup) mMainLayout.getParent();
        if(viewGroup!=null){
            viewGroup.removeAllViews();
        }
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        return mMainLayout;
    }

    public void onClick(View v) {

    }
    
    /**
     * Unlike BaseActivity, this always shows the dialog with PictureDialog's default cancel
     * setting.
     */
    private PictureDialog mDialog;
    
    /**
     * showDialog Custom
     */
    public void showDialogCustom() {
        if (mActivity.isFinishing())
            return;
        removeDialogCustom();
        mDialog = new PictureDialog(mActivity);
        mDialog.show();
    }

    /**
     * 移除自定义对话框
     */
    public void removeDialogCustom() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆 登出后刷新数据
     */
    protected void onLoginLogoutRefreah(){
        // The flag is cleared before posting, so a second call made within the 300 ms delay
        // schedules nothing more. The runnable checks mListView again because it may have been
        // cleared by then. Setting stack-from-bottom to true and back always leaves it false
        // before startRefresh.
        if(mIsNeedRefresh&&mListView!=null){
            mIsNeedRefresh=false;
            Handler mHandler=new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mListView!=null){
                        if (!mListView.isStackFromBottom()) {
                            mListView.setStackFromBottom(true);
                        }
                        mListView.setStackFromBottom(false);
                        mListView.startRefresh();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a ClassCastException if the host is not a BaseActivity.
        mActivity= (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Fragment onDestroy runs before onDetach, so mActivity is still set when the receiver is
        // unregistered.
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null)
            mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Any exception from the push is swallowed.
            DataLoader.getInstance().pushApplication(mActivity);
        }catch(Exception e){

        }
    }

    @Override
    public void taskStarted(TaskType task) {

    }

    @Override
    public void taskFinished(TaskType task, Object data, boolean isHistory) {
        // One try covers all three cases; if showing a message fails, the failure's own message is
        // shown instead.
        try {
            if (data instanceof Exception) {
                ToastUtils.showShort( ((Exception) data).getMessage());
            }
            if (data instanceof Error) {
                ToastUtils.showShort(((Error) data).getMessage());
            }
            if (data instanceof String) {
                ToastUtils.showShort( (String) data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
        }
    }

    @Override
    public void taskIsCanceled(TaskType task) {

    }
}
