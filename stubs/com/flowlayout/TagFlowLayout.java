// Stand-in for the flow layout library's TagFlowLayout (com.flowlayout): a FlowLayout of the adapter's
// tags. A tap goes to the click listener first; unless it returns true, the tap selects the tag (with
// a maximum of one it replaces the selection, otherwise it toggles, up to the maximum). Selected tags
// have View.setSelected(true), for their state_selected backgrounds.
package com.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(v -> onTagClick(v, position));
            addView(view);
        }
        refreshSelected();
    }

    void refreshSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(adapter.selected.contains(i));
        }
    }

    private void onTagClick(View view, int position) {
        if (onTagClickListener != null && onTagClickListener.onTagClick(view, position, this)) return;
        if (maxSelectCount == 1) {
            adapter.selected.clear();
            adapter.selected.add(position);
        } else if (adapter.selected.contains(position)) {
            adapter.selected.remove(position);
        } else if (maxSelectCount <= 0 || adapter.selected.size() < maxSelectCount) {
            adapter.selected.add(position);
        }
        refreshSelected();
    }
}
