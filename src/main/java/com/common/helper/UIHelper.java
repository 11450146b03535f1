/*
 * Static helpers for login gating, the soft keyboard height, and the agreement text on the login
 * and sign-up screens. checkLogin asks DataLoader for the login state; when logged out, it opens
 * the login screen with a slide-up animation and returns false. getSupportSoftInputHeight measures
 * the keyboard from the visible window frame and subtracts the navigation bar height found by
 * getSoftButtonsBarHeight. setUserAgreement turns two phrases of a string resource into coloured
 * links, and each link opens its agreement page in WebViewActivity through toSettingUrl.
 */
package com.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.user_module.xt_login.XT_LoginActivity;
import com.zc.hsxy.R;

public class UIHelper {
	/**
	 * 检查用户登录状态
	 * @return 是否已登录
	 */
	public static boolean checkLogin(Activity activity) {
		// On false the login screen has already been started, so callers only need to stop their
		// own action.
		if (DataLoader.getInstance().isLogin()) {
			return true;
		} else {
			presentLoginActivity(activity);
			return false;
		}
	}

	private static Intent getLoginIntent(Context context) {
		return new Intent(context, XT_LoginActivity.class);
	}

	/**
	 * 需要登陆的操作
	 * @param flag 是否来自推送，是则以新任务启动并清除推送消息
	 */
	public static void loadNeedLogin(Context context, boolean flag) {
		Intent intent = getLoginIntent(context);
		// Coming from a push, NEW_TASK lets a non-activity context start the screen and the stored
		// push message is cleared; a failure while clearing is only logged.
		if (flag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				SharedPreferenceHandler.savePushMsg(context, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context.startActivity(intent);
		// The cast fails for a non-activity context, as in the push case; the exception is
		// swallowed, so only the transition is skipped.
		try {
			((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		} catch (Exception e) {
		}
	}

	/**
	 * 未登录时，弹框进行登陆操作
	 */
	public static void presentLoginActivity(Activity activity) {
		activity.startActivity(getLoginIntent(activity));
		activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	/**
	 * 获取界面中显示虚拟按键时的高度
	 */
	private static int getSoftButtonsBarHeight(Activity mActivity) {
		DisplayMetrics metrics = new DisplayMetrics();
		//这个方法获取可能不是真实屏幕的高度   
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		//获取当前屏幕的真实高度
		mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		// Example: a real height of 2340 and a usable height of 2208 give a 132 px bar; equal
		// heights give 0.
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取软键盘高度
	 */
	public static int getSupportSoftInputHeight(Activity mActivity) {
		Rect r = new Rect();   
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);   
		int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();  //获取屏幕的高度   
		// r.bottom is the bottom of the visible area, so the gap down to the root view's height is
		// what the keyboard covers, e.g. 2340 - 1400 = 940.
		int softInputHeight = screenHeight - r.bottom;   //获取软键盘的高度

		//减去导航栏高度
		if (Build.VERSION.SDK_INT >= 20) {   
			// When SDK Level >= 20, the softInputHeight will contain the height of softButtonsBar (if has)
			softInputHeight = softInputHeight - getSoftButtonsBarHeight(mActivity);
		}   
		// From API 20 on, the bar height has been taken off, e.g. 940 - 132 = 808 for the keyboard
		// alone.
		return softInputHeight;   
	}

	/**
	 * 用户登录注册界面文字修饰
	 */
	public static void setUserAgreement(final Context context, TextView tvAgreement, AppCompatCheckBox compatCheckBox) {
		int checkColor = context.getResources().getColor(R.color.blue_4E7ADD);
		//设置选择框背景色
		compatCheckBox.setSupportButtonTintList(ColorStateList.valueOf(checkColor));
		// Either path may be empty; toSettingUrl then shows a toast instead of opening a page.
		final String mPrivacyUrl = Utils.getPrivacyPath();  //隐私协议url
		final String userAgreement = Utils.getUserAgreementPath(); //用户协议url
		SpannableStringBuilder style = new SpannableStringBuilder();
		String privacyTip = context.getString(R.string.privacy_register_tip);
		style.append(privacyTip);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				toSettingUrl(context, userAgreement);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The links keep the span colour but drop the default underline.
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				toSettingUrl(context, mPrivacyUrl);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		String agreementStr = context.getString(R.string.privacy_user_agreement);
		String privacyStr = context.getString(R.string.privacy);
		// The agreement phrase is found from the start and the privacy phrase from the end; both
		// must occur in the tip text, because indexOf returns -1 otherwise and setSpan rejects
		// that range.
		int startFirst = privacyTip.indexOf(agreementStr);
		int secoundFirst = privacyTip.lastIndexOf(privacyStr);
		style.setSpan(clickableSpan, startFirst, startFirst+agreementStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(clickableSpan2, secoundFirst, secoundFirst+privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(checkColor);
		style.setSpan(foregroundColorSpan, startFirst, startFirst+agreementStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(checkColor);
		style.setSpan(foregroundColorSpan2, secoundFirst, secoundFirst+privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod is what makes the ClickableSpans respond to taps.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		tvAgreement.setText(style);
		tvAgreement.setHighlightColor(context.getResources().getColor(android.R.color.transparent));//点击时的高亮背景色置为透明
	}

	private static void toSettingUrl(Context context, String targetUrl) {
		if (!TextUtils.isEmpty(targetUrl)) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", targetUrl);
			context.startActivity(intent);
		} else {
			ToastUtils.showShort(R.string.credit_building);
		}
	}
}
