/*
 * Shows the app's custom AlertDialog for common situations such as tips, finishing an Activity,
 * login prompts and web geolocation requests. Each helper fills a DialogEntity through its Builder
 * and hands it to show(), which copies the entity's settings onto a new dialog and displays it.
 * The helpers differ only in message, button mode, outside-touch behaviour and the listener
 * attached.
 */
package com.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;

import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.interfaces.OnDialogClickListener;
import com.common.view.AlertDialog;
import com.zc.hsxy.R;

/**
 *
 *         dialog类
 */
public class DialogUtils {

    public static void showCommonDialog(Activity activity, String message, OnDialogClickListener listener) {
        show(new DialogEntity.Builder(activity).message(message).mOnDialogClickListener(listener).build());
    }

    /**
     * 操作数据成功后的往Activity中返回一个RESULT_OK
     */
    public static void showFinishSetResultOKDialog(final Activity activity, String message) {
        // The dialog has only a confirm button and ignores outside touches. Its only way out is to
        // confirm, which reports success and closes the Activity.
        show(new DialogEntity.Builder(activity)
                .confirmOnly(true)
                .outSideCancelable(false)
                .message(message)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // The result must be set before finish(), or the calling Activity would
                        // not receive RESULT_OK.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }


    /**
     * 操作数据成功后finish
     */
    public static void showFinishDialog(final Activity activity, String message) {
        // This works like the success-result dialog but finishes without setting a result, so the
        // caller gets whatever result was already set.
        show(new DialogEntity.Builder(activity)
                .confirmOnly(true)
                .outSideCancelable(false)
                .message(message)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        activity.finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }

    /**
     * 无数据Dialog
     * 点击确定finish该Activity
     */
    public static void showEmptyDataDialog(final Activity activity) {
        // Unlike the two finish dialogs above, this one does not call outSideCancelable(false), so
        // the dialog may be dismissed without confirming, leaving the Activity open.
        show(new DialogEntity.Builder(activity)
                .confirmOnly(true)
                .message(activity.getString(R.string.no_data_inmediatery))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        activity.finish();
                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }


    public static void showLoginDialog(final Activity activity) {
        // Confirming opens the login screen. Cancelling does nothing, and the dialog cannot be
        // dismissed by touching outside it.
        show(new DialogEntity.Builder(activity)
                .outSideCancelable(false)
                .message(activity.getString(R.string.login_notify))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        UIHelper.presentLoginActivity(activity);
                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }

    public static void showTip(Context activity, String msg) {
        // No listener is supplied, so show() attaches none and confirming has no action beyond
        // what the dialog itself does.
        show(new DialogEntity.Builder(activity)
                .message(msg)
                .confirmOnly(true)
                .build());
    }

    /**
     * 网页请求定位时先询问用户：确定授权，取消拒绝，都不记住
     */
    public static void showGeolocationDialog(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // Asks the user whether the requesting web origin may use the device location. Outside
        // touches are disabled, so the user must pick one of the two buttons.
        show(new DialogEntity.Builder(context)
                .outSideCancelable(false)
                .message(origin + " 请求获取您的位置信息")
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // The second argument grants access. Passing false as the third argument
                        // tells WebView not to retain the decision, so the page will ask again
                        // next time.
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void cancel() {
                        callback.invoke(origin, false, false);
                    }
                }).build());
    }

    /**
     * Builds the dialog from the entity and shows it right away.
     */
    public static void show(DialogEntity dialogEntity) {
        final AlertDialog dialog = new AlertDialog(dialogEntity.getContext());
        // Empty or null text fields are skipped, so the dialog keeps its own default title,
        // message and button labels.
        if (!TextUtils.isEmpty(dialogEntity.getTitle())) dialog.setTitle(dialogEntity.getTitle());
        if (!TextUtils.isEmpty(dialogEntity.getMessage()))
            dialog.setMessage(dialogEntity.getMessage());
        if (!TextUtils.isEmpty(dialogEntity.getCancleStr()))
            dialog.setCancelStr(dialogEntity.getCancleStr());
        if (!TextUtils.isEmpty(dialogEntity.getConfirmStr()))
            dialog.setConfimStr(dialogEntity.getConfirmStr());
        if (dialogEntity.getOnDialogClickListener() != null)
            dialog.setOnDialogClickListener(dialogEntity.getOnDialogClickListener());
        // Unlike the text fields, the two flags are always applied, so their entity values
        // override the dialog's own settings.
        dialog.setOutSideCancelable(dialogEntity.isOutSideCancelable());
        dialog.setConfirmOnly(dialogEntity.isConfirmOnly());
        dialog.show();
    }


}
