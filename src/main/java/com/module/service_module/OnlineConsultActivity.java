/*
 * Shows the consultation chat as the only page of the inherited tab layout. The typeNum extra is
 * passed to the fragment as its consultation type, and getTitleStr supplies the header text.
 */
package com.module.service_module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询（extra typeNum 为咨询类型 DefineHandler.QAType_*，resourceType 为 13）
 */
public class OnlineConsultActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineConsultChatFragment fragment = OnlineConsultChatFragment.getInstance();
        // Must run before loadView, because the fragment sends this type as resourceId when it
        // loads data in its own onCreate.
        fragment.setConsultChatType(getIntent().getStringExtra("typeNum"));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        loadView(fragments);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.online_consult_title);
    }
}
