/*
 * Shows the online exam lists as two tabs, each a FragmentOnlineExamList built with an argument of
 * 1 or 2.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.common.base.TabActivity;
import com.module.tacherCenter_module.fragments.FragmentOnlineExamList;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineExamListActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab names from this array and the fragments below are passed in the same order, so
        // the first name goes with getInstance(1).
        String[] mTabNames = getResources().getStringArray(R.array.online_exam);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(FragmentOnlineExamList.getInstance(1));
        fragmentList.add(FragmentOnlineExamList.getInstance(2));

        loadView(Arrays.asList(mTabNames), fragmentList);

    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.online_exam_list_title);
    }
}
