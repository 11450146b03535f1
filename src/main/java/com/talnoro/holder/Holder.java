/*
 * Subclasses supply view lookup and data binding, and construction performs the lookup once.
 */
package com.talnoro.holder;

import android.view.View;

/**
 * Binds one banner page: initView finds the page's views, updateUI shows one data item.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        // This runs before the subclass's field initializers, so a subclass field with an
        // initializer loses whatever initView assigned to it.
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
