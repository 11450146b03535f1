/*
 * Builds a tabbed screen with four child pages. onCreate inflates the layout, fills mFragmentList,
 * and passes it with tab titles from a string array to a pager adapter. The TabLayout then mirrors
 * that pager. Titles and pages are paired by index, so the order of the titles array must match
 * the order used in initFragmentList.
 */
package com.elmevia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.common.base.BaseFragment;
import com.common.http.TaskType;
import com.common.view.recyclerviewAdapter.BaseViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.module.campus_module.FragmentSchoolFellow;
import com.module.campus_module.FragmentSchoolmateCommunity;
import com.module.campus_module.FragmentSchoolmateHomepage;
import com.module.campus_module.MyClassmateHobbyGroupFragment;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//未关联一卡通的校友界面
public class FragmentSchoolmate extends BaseFragment {

    private TabLayout mTabSchoolMate;
    private ViewPager mVpContent;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_unlinkage_schoolmate);
        mTabSchoolMate = mMainLayout.findViewById(R.id.tab_schoolmate);
        mVpContent = mMainLayout.findViewById(R.id.layout_schoolmate_content);

        String[] mTabNames = getResources().getStringArray(R.array.unlinkage_schoolmate);

        // The child manager is used because these pages live inside this fragment rather than
        // directly in the activity.
        FragmentManager mFragmentManager = getChildFragmentManager();
        // The list must be filled before the adapter is built, because the adapter is handed
        // mFragmentList here.
        initFragmentList();
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(mFragmentManager, mFragmentList, Arrays.asList(mTabNames));
        mVpContent.setAdapter(adapter);
        mTabSchoolMate.setupWithViewPager(mVpContent);
        // With the limit equal to the page count (four), every page is kept alive once created
        // instead of being destroyed when it scrolls away.
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
    }

    /**
     * Each call appends four new pages, so it must run only once per instance or the pager would
     * show duplicates.
     */
    private void initFragmentList() {
        mFragmentList.add(new FragmentSchoolmateHomepage());//校友
        mFragmentList.add(new MyClassmateHobbyGroupFragment());//兴趣圈
        mFragmentList.add(new FragmentSchoolmateCommunity());//校友社区
        mFragmentList.add(new FragmentSchoolFellow());
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);

    }
}
