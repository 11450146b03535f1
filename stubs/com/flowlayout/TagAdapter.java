// Stand-in for the flow layout library's TagAdapter (com.flowlayout): the tags of a TagFlowLayout and
// which of them are selected.
package com.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private List<T> datas;
    final Set<Integer> selected = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setTagDatas(List<T> datas) {
        this.datas = datas;
        selected.clear();
        if (layout != null) layout.changeAdapter();
    }

    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        if (layout != null) layout.refreshSelected();
    }
}
