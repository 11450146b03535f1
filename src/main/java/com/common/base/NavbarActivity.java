/*
 * Gives BaseActivity screens a navigation bar: onCreate makes the bar from getNavibar visible. The
 * title and the right-side text views are looked up by id in mMainLayout on every call instead of
 * being cached, so each read or write reaches whatever view is in the layout at that moment.
 */
package com.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 带导航栏（返回、标题、右侧文字）的界面
 */
public class NavbarActivity extends BaseActivity {

    /** 系统状态栏高度 */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means the
        // resource was not found, so the method returns 0 instead of a pixel size.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavibar().setVisibility(View.VISIBLE);
    }

    public void titleText(int resId) {
        titleText(getString(resId));
    }

    public void titleText(String title) {
        ((TextView) mMainLayout.findViewById(R.id.navbar_title)).setText(title);
    }

    public String getTitleText() {
        return ((TextView) mMainLayout.findViewById(R.id.navbar_title)).getText().toString();
    }

    /** 导航栏右侧文字按钮（布局 onClick），需要的页面覆盖 */
    public void onRightBtnClick(View v) {
    }

    public TextView getRightText() {
        return (TextView) mMainLayout.findViewById(R.id.textview_right_text);
    }
}
