/*
 * Immutable event carrying a payload, an integer type to switch on and an extra value; obj has no
 * getter.
 */
package com.elmevia.model;

/**
 * EventBus 事件消息
 */
public class EventMessage {
    private Object obj;
    private int type;
    private Object ext;

    public EventMessage(Object obj, int type, Object ext) {
        this.obj = obj;
        this.type = type;
        this.ext = ext;
    }

    public int getType() {
        return type;
    }

    public Object getExt() {
        return ext;
    }
}
