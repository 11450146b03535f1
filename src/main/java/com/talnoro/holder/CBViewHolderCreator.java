/*
 * Pairs a layout resource id with a factory that wraps a page view in a Holder.
 */
package com.talnoro.holder;

import android.view.View;

/**
 * Gives the banner the page layout and the holder that binds it.
 */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
