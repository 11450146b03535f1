/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * PermissionsListener. Each public verify method picks a permission set and hands it to
 * callRxPermissions, either directly or through a private helper. callRxPermissions subscribes
 * once and maps the combined result to verifyResult(granted, false). verifyQRCodeCameraPermissions
 * checks the camera grant first; when it is missing, an explanation dialog appears, and the system
 * request starts only after the user agrees. alertPhoneSetting offers the app's settings page and
 * closes the activity on either button.
 */
package com.common.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.entity.DialogEntity;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zc.hsxy.R;

import io.reactivex.functions.Consumer;

/**
 * 权限申请相关
 */
public class PermissionsHelper {

	//相机权限
	private static void cameraPermission(final RxPermissions rxPermissions, final PermissionsListener listener) {
		// Storage read and write are requested together with the camera, so the listener gets true
		// only when all three are granted.
		String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		callRxPermissions(rxPermissions, permission, listener);
	}

	//相机权限
	private static void cameraQrcodePermission(final RxPermissions rxPermissions, final PermissionsListener listener) {
		String[] permission = {Manifest.permission.CAMERA};
		callRxPermissions(rxPermissions, permission, listener);
	}

	//文件/手机存储权限
	public static void externalPermission(final FragmentActivity activity, final PermissionsListener listener) {
		RxPermissions rxPermissions = new RxPermissions(activity);
		String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		callRxPermissions(rxPermissions, permission, listener);
	}

	/**
	 * request emits one combined Boolean that is true only when every listed permission is
	 * granted; the second argument to verifyResult is false on both branches.
	 */
	private static void callRxPermissions(RxPermissions rxPermissions, String[] permission, final PermissionsListener listener) {
		rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) throws Exception {
				if (aBoolean) {
					listener.verifyResult(true, false);
				} else {
					listener.verifyResult(false, false);
				}
			}
		});
	}

	public static void verifyQRCodeCameraPermissions(final FragmentActivity activity, final PermissionsListener listener) {
		String[] permission = {Manifest.permission.CAMERA};
		if (!checkSelfPermission(activity, permission)) {
			// The cancel button only dismisses the dialog, so the listener is not called at all
			// when the user declines the explanation.
			new AlertDialog.Builder(activity).setCancelable(false).setTitle("温馨提示-权限申请").setMessage(R.string.permission_phone_tip4).setPositiveButton("同意", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RxPermissions rxPermissions = new RxPermissions(activity);
					cameraQrcodePermission(rxPermissions, listener);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			// Already granted: the request still runs, so the listener is told through the same
			// path as after the dialog.
			RxPermissions rxPermissions = new RxPermissions(activity);
			cameraQrcodePermission(rxPermissions, listener);
		}
	}

	/**
	 * 判断权限是否全部允许
	 */
	public static boolean checkSelfPermission(Activity context, String[] permission) {
		// Stops at the first permission that is not granted; an empty array returns true.
		boolean checkSuccess = true;
		for (int i = 0; i < permission.length; i++) {
			if (ActivityCompat.checkSelfPermission(context, permission[i]) != PackageManager.PERMISSION_GRANTED) {
				checkSuccess = false;
				break;
			}
		}
		return checkSuccess;
	}

	//fragment验证相机权限
	public static void verifyCameraPermissions(Fragment fragment, PermissionsListener listener) {
		RxPermissions rxPermissions = new RxPermissions(fragment);
		cameraPermission(rxPermissions, listener);
	}

	//activity验证相机权限
	public static void verifyCameraPermissions(FragmentActivity activity, PermissionsListener listener) {
		RxPermissions rxPermissions = new RxPermissions(activity);
		cameraPermission(rxPermissions, listener);
	}

	//是否申请过手机设备的读取权限
	public static void verifyNeedPermissions(FragmentActivity activity, final PermissionsListener listener) {
		RxPermissions rxPermissions = new RxPermissions(activity);
		String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		callRxPermissions(rxPermissions, permission, listener);
	}

	/**
	 * 跳转到应用详情设置界面
	 */
	public static void gotoOpenNotifySetting(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package URI points the app details screen at this application rather than the system
		// list.
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		activity.startActivity(intent);
	}

	public static void alertPhoneSetting(final Activity activity) {
		DialogEntity dialogEntity = new DialogEntity.Builder(activity).message(activity.getString(R.string.permission_phone_tip)).cancleStr(activity.getString(R.string.version_exit)).confirmStr(activity.getString(R.string.permission_goto_setting)).mOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void confirm() {
				PermissionsHelper.gotoOpenNotifySetting(activity);
				// Both buttons finish the calling activity, so the screen closes whichever choice
				// the user makes.
				activity.finish();
			}

			@Override
			public void cancel() {
				activity.finish();
			}
		}).outSideCancelable(false).build();
		DialogUtils.show(dialogEntity);
	}

	/**
	 * 权限回调监听器
	 */
	public interface PermissionsListener {
		/**
		 * isGranted is true when every requested permission was granted; every call in this class
		 * passes false for isNeverAsk.
		 */
		void verifyResult(boolean isGranted, boolean isNeverAsk);
	}
}
