/*
 * Builds a full-width dialog from dialog_saveimg once, at construction, and places it toward the
 * bottom of the screen with a window animation. show() runs PermissionsHelper.externalPermission
 * first and opens the dialog only if the permission is granted; if not, it shows a toast instead.
 * The first item reports its id to the listener, and both items close the dialog.
 */
package com.common.widget.photoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.common.helper.PermissionsHelper;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

public class SaveImgDialog {

    private Dialog mDialog;
    private Context mContext;

    private OnItemSelectListener mOnItemSelectListener;

    /**
     * A null listener is allowed; item one then only closes the dialog.
     */
    public void setItemSelectListener(final OnItemSelectListener l) {
        mOnItemSelectListener = l;
    }

    /**
     * context is cast to Activity here and to FragmentActivity in show(), so any other Context
     * throws ClassCastException.
     */
    public SaveImgDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_saveimg, null);
        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the window toward the bottom edge.
        wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(wl);
        // A tap outside the dialog cancels it.
        mDialog.setCanceledOnTouchOutside(true);

        layout.findViewById(R.id.dialog_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectListener != null) {
                    // The id passed is that of the clicked view, R.id.dialog_item1, and the dialog
                    // closes afterwards.
                    mOnItemSelectListener.onItemClick(v.getId());
                }
                cancel();
            }
        });

        layout.findViewById(R.id.dialog_item2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second item only closes the dialog and never calls the listener.
                cancel();
            }
        });
    }

    public void show() {
        cancel();
        if(mDialog != null && !mDialog.isShowing()) {
            // The dialog appears only from the permission callback, so a denied permission leaves
            // it hidden.
            PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                @Override
                public void verifyResult(boolean verifyResult, boolean showDialog) {
                    if (verifyResult) {
                        mDialog.show();
                    } else {
                        ToastUtils.showShort(R.string.permission_phone_tip6);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls are harmless.
     */
    public void cancel(){
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    public interface OnItemSelectListener{
        public void onItemClick(int id);
    }

}
