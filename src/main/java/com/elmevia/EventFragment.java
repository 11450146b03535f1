/*
 * Registers every instance with the default EventBus in onCreate and unregisters it in onDestroy,
 * so messages arrive only between those two calls. Each EventMessage is delivered on the main
 * thread to eventHandle, which does nothing unless a subclass overrides it.
 */
package com.elmevia;

import android.os.Bundle;

import com.common.base.BaseFragment;
import com.elmevia.model.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收EventBus消息的Fragment，子类重写eventHandle处理
 */
public class EventFragment extends BaseFragment {

    /** 收到消息后，下次onResume时强制刷新 */
    protected boolean updataForce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        eventHandle(event);
    }

    protected void eventHandle(EventMessage event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
