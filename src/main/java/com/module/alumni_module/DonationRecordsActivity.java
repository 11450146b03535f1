/*
 * Builds a two-page tab screen of donation records, with type 1 first and type 2 second. The
 * titles come from a string array whose order must match the fragment order. It then opens on the
 * page index passed in the "tab" extra.
 */
package com.module.alumni_module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.common.base.TabActivity;
import com.module.alumni_module.fragments.FragmentDonationRecords;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 捐赠记录：校友捐赠（type 1）和我要捐赠（type 2）两页；extra tab 为初始页
 */
public class DonationRecordsActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FragmentDonationRecords.getInstance(1));
        fragments.add(FragmentDonationRecords.getInstance(2));
        loadView(Arrays.asList(getResources().getStringArray(R.array.donation_records_tab)), fragments);
        // This runs after loadView so that the pages exist. A missing extra means 0, the first
        // page, and the value must be 0 or 1.
        mVpContent.setCurrentItem(getIntent().getIntExtra("tab", 0));
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.donation_records_title);
    }
}
