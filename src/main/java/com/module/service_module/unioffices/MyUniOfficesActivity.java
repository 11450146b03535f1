/*
 * Tab screen with two MyUniOfficesFragment pages, created with types 1 and 2, whose labels come
 * from the myunioffices string array. loadView receives the names and fragments as two parallel
 * lists, so the array order must follow the fragment order.
 */
package com.module.service_module.unioffices;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyUniOfficesActivity extends TabActivity {

    String[] mTabNames;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabNames = getResources().getStringArray(R.array.myunioffices);
        mFragments.add(MyUniOfficesFragment.getInstance(1));
        mFragments.add(MyUniOfficesFragment.getInstance(2));
        loadView(Arrays.asList(mTabNames),mFragments);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.myunioffices_title);
    }
}
