/*
 * An adapter with no rows: it starts from an empty list, uses the platform's simple_list_item_1
 * layout, and its convert binds nothing.
 */
package com.elmevia.delegate;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;

import java.util.ArrayList;

public class EmptyAdapter extends CommonAdapter{
    public EmptyAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList());
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {

    }
}
