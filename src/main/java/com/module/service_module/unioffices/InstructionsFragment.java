/*
 * Shows the current item's instructions as HTML in a CustomWebView, taking the text from the host
 * activity. The host must be a UniOfficesActivity, or the cast in onCreate fails. onResume and
 * onPause forward lifecycle calls to the web view, and onDestroy tears it down.
 */
package com.module.service_module.unioffices;

import android.os.Bundle;
import android.view.View;

import com.common.base.BaseFragment;
import com.common.http.TaskType;
import com.common.view.CustomWebView;
import com.zc.hsxy.R;

/**
 * 事项说明Fragment
 */
public class InstructionsFragment extends BaseFragment {

    CustomWebView mCustomWebView;
    String mimeType ="text/html";
    String encoding ="UTF-8";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_unioffices_instruction);

        mCustomWebView = (CustomWebView) mMainLayout.findViewById(R.id.webview_custom);
        // The description is read once at creation; later changes in the activity are not
        // reloaded.
        mCustomWebView.loadUrlHtml(mActivity, ((UniOfficesActivity)mActivity).getDescription());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCustomWebView != null) {
            // The web view is hidden and detached from the layout before destroy, so it is out of
            // the view tree when its resources are released.
            mCustomWebView.setVisibility(View.GONE);

            if(mMainLayout != null){
                mMainLayout.removeView(mCustomWebView);
            }

            mCustomWebView.removeAllViews();
            mCustomWebView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCustomWebView != null) {
            mCustomWebView.onCusResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCustomWebView != null) {
            mCustomWebView.onCusPause(mActivity);
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);

    }

}
