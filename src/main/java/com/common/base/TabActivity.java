/*
 * Base screen that hosts a tab strip over a pager of fragments, for subclasses to fill in.
 * onCreate calls initParams before the layout is inflated, sets the title from getTitleStr, finds
 * the tab strip and pager, and forwards each page selection to pageChange. A subclass then calls
 * one of the two loadView overloads. Each one copies the fragments into the shared list, builds a
 * new adapter and attaches it. The single-list form hides the tab strip, and the named form links
 * the tabs to the pager.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.BaseViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TabLayout 内容界面
 */
public abstract class TabActivity extends NavbarActivity {

	protected TabLayout mTabTitle;
	protected ViewPager mVpContent;

	private BaseViewPagerAdapter adapter;
	/**
	 * The list the adapter pages over; each loadView clears and refills it from the caller's list
	 * instead of handing that list to the adapter.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();

	protected abstract String getTitleStr();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout exists, so an override must not touch mTabTitle or mVpContent,
		// which are still null here.
		initParams();
		setContentView(R.layout.activity_tab);
		titleText(getTitleStr());
		mTabTitle = (TabLayout) mMainLayout.findViewById(R.id.tab_title);
		mVpContent = (ViewPager) mMainLayout.findViewById(R.id.vp_container);
		mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				pageChange(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 页面改变
	 */
	protected void pageChange(int position) {
	}

	/**
	 * 设置Tab标题
	 * @param titles 标题集合
	 */
	protected void setTabTitle(List<String> titles) {
		// adapter stays null until a loadView call gets past its empty check, so this must only be
		// called after one.
		adapter.setTitle(titles);
	}

	/**
	 * 初始化参数
	 */
	protected void initParams() {
	}

	/**
	 * 加载无Tab界面
	 */
	protected void loadView(List<Fragment> mFragments) {
		// When Utils.isNotEmpty rejects the list, the pager keeps any earlier adapter and
		// fragments as they were.
		if (!Utils.isNotEmpty(mFragments)) {
			return;
		}
		mFragmentList.clear();
		mFragmentList.addAll(mFragments);
		adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mTabTitle.setVisibility(View.GONE);
		mVpContent.setAdapter(adapter);
		// Every page is kept alive off screen, so swiping never tears fragments down; with 3
		// fragments the limit is 3.
		mVpContent.setOffscreenPageLimit(mFragmentList.size());
	}

	/**
	 * 加载带Tab界面
	 * @param mFragments Tab对应的界面
	 */
	protected void loadView(List<String> tabNames, List<Fragment> mFragments) {
		if (!Utils.isNotEmpty(mFragments)) {
			return;
		}
		mFragmentList.clear();
		mFragmentList.addAll(mFragments);
		adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList, tabNames);
		mTabTitle.setVisibility(View.VISIBLE);
		mTabTitle.setupWithViewPager(mVpContent);
		mVpContent.setAdapter(adapter);
		mVpContent.setOffscreenPageLimit(mFragmentList.size());
		// Five or more tabs scroll sideways and four or fewer share the width, e.g. 4 names stay
		// fixed and 5 switch to scrollable.
		if (tabNames.size() > 4) {
			mTabTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
		} else {
			mTabTitle.setTabMode(TabLayout.MODE_FIXED);
		}
	}
}
