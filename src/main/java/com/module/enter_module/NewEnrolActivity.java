/*
 * Hosts FragmentEnrol in frame_content and titles the bar from the title extra, or enrol_title
 * when that extra is empty. Layout click events and activity results are passed on to the
 * fragment.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.common.util.Utils;
import com.zc.hsxy.R;

/**
 * 新生报到
 */
public class NewEnrolActivity extends NavbarActivity {

    FragmentEnrol mFragmentEnrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_enrol);
        if (getIntent() != null) {
            if (Utils.isTextEmptyNull(getIntent().getStringExtra("title"))) {
                titleText(R.string.enrol_title);
            } else {
                titleText(getIntent().getStringExtra("title"));
            }
        }

        // The field is null on every new instance, so each onCreate adds a fresh fragment with
        // replace.
        if (mFragmentEnrol == null) {
            mFragmentEnrol = new FragmentEnrol();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mFragmentEnrol).commit();
        }
    }

    public void onEnrolClick(View view) {
        // Clicks wired in the layout reach the fragment's onEnrolClick; this relies on onCreate
        // having created the fragment.
        mFragmentEnrol.onEnrolClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The fragment sees the result before the superclass handles it.
        if (mFragmentEnrol != null) {
            mFragmentEnrol.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
