/*
 * Hosts four HobbyGroupListFragment tabs for one hobby group, whose JSON comes in the intent extra
 * "data". initParams parses that extra; the parsed object gives the title, and every tab fragment
 * shares it. A page-change listener calls initData on each tab as it is selected.
 */
package com.module.campus_module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.base.TabActivity;
import com.common.umeng.UmengStatHandler;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbyGroupListActivity extends TabActivity {
    private List<Fragment> mFragmentList;
    /**
     * Starts as an empty object, so if parsing fails getTitleStr and the fragments work on an
     * object with no fields.
     */
    private JSONObject mGetDataObj = new JSONObject();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.loadView(getTabNames(), getFragmentList());
        initListener();
    }

    private void initListener() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps a selected page with no matching fragment from throwing.
                if (Utils.isNotEmpty(mFragmentList) && mFragmentList.size() > position) {
                    Fragment fragment = mFragmentList.get(position);
                    if (fragment instanceof HobbyGroupListFragment) {
                        ((HobbyGroupListFragment) fragment).initData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected void initParams() {
        try {
            // Stat tracking with the group id runs only when the extra parses; on a JSONException
            // the field keeps its empty default.
            mGetDataObj = new JSONObject(getIntent().getStringExtra("data"));
            UmengStatHandler.getInstance().statEventVisit(this, "BBS_", mGetDataObj.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTopTitle(String topTitle) {
        this.titleText(topTitle);
    }

    @Override
    protected String getTitleStr() {
        return mGetDataObj.optString("name");
    }

    protected List<String> getTabNames() {
        return Arrays.asList(getResources().getStringArray(R.array.hobbygroup_listtab));
    }

    protected List<Fragment> getFragmentList() {
        mFragmentList = new ArrayList<>();
        // Exactly four fragments are built, whatever the length of the hobbygroup_listtab array.
        // Their tab types are 0 to 3, in tab order.
        for (int i = 0; i < 4; i++) {
            HobbyGroupListFragment hobbyGroupListFragment = new HobbyGroupListFragment();
            hobbyGroupListFragment.setTabType(i);
            // Every fragment gets the same mGetDataObj reference, so it has to be assigned before
            // this method runs.
            hobbyGroupListFragment.setGetDataObj(mGetDataObj);
            mFragmentList.add(hobbyGroupListFragment);
        }
        return mFragmentList;
    }
}
