/*
 * Hosts one online-consultation chat fragment inside the tab container, with a fixed title. The
 * intent's "type" extra is given to the fragment before the single-entry fragment list is loaded.
 */
package com.module.service_module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询
 */
public class SingleOnLineConsultChatActivity extends TabActivity {

    OnlineConsultChatFragment mFragment;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mFragment = OnlineConsultChatFragment.getInstance();
        // The chat type must be set before loadView attaches the fragment.
        mFragment.setConsultChatType(getIntent().getStringExtra("type"));
        mFragmentList.add(mFragment);
        loadView(mFragmentList);
    }


    @Override
    protected String getTitleStr() {
        return getString(R.string.online_consult_title);
    }


}
