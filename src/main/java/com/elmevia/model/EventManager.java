/*
 * Broadcasts an event code and its arguments to every registered Handler. Each Handler gets its
 * own Message, with what set to the code and obj set to the same Object[] of arguments. Each
 * Message is handled on its Handler's own thread.
 */
package com.elmevia.model;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 全局消息分发，msg.obj 为发送的参数数组 Object[]
 */
public class EventManager {

    private static EventManager mEventManager = null;

    private ArrayList<Handler> mHandlerList = new ArrayList<Handler>();

    public static EventManager getInstance() {
        if (mEventManager == null) {
            mEventManager = new EventManager();
        }
        return mEventManager;
    }

    public void setHandlerListenner(Handler handler) {
        // Adding the same Handler twice makes it receive each event twice; remove takes out one
        // entry per call.
        mHandlerList.add(handler);
    }

    public void removeHandlerListenner(Handler handler) {
        if (handler != null) {
            mHandlerList.remove(handler);
        }
    }

    public void sendMessage(int what, Object... args) {
        for (Handler handler : mHandlerList) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = args;
            msg.sendToTarget();
        }
    }
}
