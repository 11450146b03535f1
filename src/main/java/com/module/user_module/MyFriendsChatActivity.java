/*
 * A plain host screen: it sets the shared fragment-host layout and the chats title, then adds a
 * MyFriendsChatFragment into fl_content, which does all the work.
 */
package com.module.user_module;

import android.os.Bundle;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 好友消息：承载 MyFriendsChatFragment（个人中心进入）
 */
public class MyFriendsChatActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        titleText(R.string.person_page_chats);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MyFriendsChatFragment()).commit();
    }
}
