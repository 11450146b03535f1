/*
 * Shows a full-screen, focusable popup with two linked lists of goods categories: parents on one
 * side and the children of the selected parent on the other. showPop stores the data and the
 * initial parent id. setListener then marks the matching parent, fills the shared children list
 * and wires both adapters. Picking parent 0 or any child reports a (parentId, childId, name)
 * triple to the registered listener and closes the popup; picking another parent only swaps the
 * children shown. parentSelectPosition and the children list are state shared by both click
 * handlers.
 */
package com.module.store_module.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.GoodsTypeChildrenAdapter;
import com.module.store_module.adapter.GoodsTypeParentsAdapter;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsTypePopView {

    private List<GoodsTypeListEntity> mGoodsTypeData;
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private String mParentType;//二级列表的父类型
    /**
     * The child adapter is built on this very list, so it must only be cleared and refilled, never
     * reassigned, or the adapter would stop seeing updates.
     */
    private List<GoodsTypeListEntity.ChildrenBean> children = new ArrayList<>();
    /**
     * Index into mGoodsTypeData of the highlighted parent; it is not reset between showPop calls
     * on the same instance.
     */
    private int parentSelectPosition = 0;
    private OnGoodsTypeSelectListener mOnGoodsTypeSelectListener;
    private GoodsTypeChildrenAdapter mGoodsTypeChildrenAdapter;

    public void showPop(Activity activity, List<GoodsTypeListEntity> goodsTypeData, String type) {
        mActivity = activity;
        mGoodsTypeData = goodsTypeData;
        mParentType = type;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //初始化指定布局
        View inflate = inflater.inflate(R.layout.view_pop_goods_type, null, false);
        setListener(inflate);
        //初始化mPopupWindow
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View parentView = LayoutInflater.from(activity).inflate(R.layout.activity_base, null);
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void setListener(View inflate) {
        // The type is compared against each parent id as a string, and the first match becomes the
        // selected parent. When type is empty or nothing matches, the position keeps its current
        // value, which is 0 on a new instance.
        if (!TextUtils.isEmpty(mParentType)) {
            for (int i = 0; i < mGoodsTypeData.size(); i++) {
                if (TextUtils.equals(String.valueOf(mGoodsTypeData.get(i).getId()), mParentType)) {
                    parentSelectPosition = i;
                    mGoodsTypeData.get(i).setSelect(true);
                    break;
                }
            }
        }

        RecyclerView rvParent = inflate.findViewById(R.id.rv_pop_goods_type_parent);
        rvParent.setLayoutManager(new LinearLayoutManager(mActivity));
        GoodsTypeParentsAdapter adapter = new GoodsTypeParentsAdapter(mActivity, mGoodsTypeData);
        rvParent.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Clearing the old flag before setting the new one, and notifying both rows, moves
                // the highlight from the previously selected parent row to the tapped one.
                mGoodsTypeData.get(parentSelectPosition).setSelect(false);
                mGoodsTypeData.get(position).setSelect(true);
                adapter.notifyItemChanged(parentSelectPosition);
                adapter.notifyItemChanged(position);
                parentSelectPosition = position;
                // Parent 0 is handled as a final choice: it reports parentId 0, childId 0 and its
                // own name, then closes the popup.
                if (position == 0) {
                    if (mOnGoodsTypeSelectListener != null) {
                        mOnGoodsTypeSelectListener.selectGoodsType(0, 0,mGoodsTypeData.get(0).getName());
                    }
                    mPopupWindow.dismiss();
                    return;
                }

                GoodsTypeListEntity goodsTypeListEntity = mGoodsTypeData.get(position);
                List<GoodsTypeListEntity.ChildrenBean> temp = goodsTypeListEntity.getChildren();
                children.clear();

                if (Utils.isNotEmpty(temp)) {
                    children.addAll(temp);
                }

                if (mGoodsTypeChildrenAdapter != null) {
                    mGoodsTypeChildrenAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        RecyclerView rvChildren = inflate.findViewById(R.id.rv_pop_goods_type_children);
        rvChildren.setLayoutManager(new LinearLayoutManager(mActivity));

        // The initial children come from the selected parent, so on a fresh instance an unmatched
        // type shows the children of entry 0.
        List<GoodsTypeListEntity.ChildrenBean> childrenBeans = mGoodsTypeData.get(parentSelectPosition).getChildren();
        children.clear();
        if (Utils.isNotEmpty(childrenBeans)) {
            children.addAll(childrenBeans);
        }
        mGoodsTypeChildrenAdapter = new GoodsTypeChildrenAdapter(mActivity, children);
        rvChildren.setAdapter(mGoodsTypeChildrenAdapter);

        mGoodsTypeChildrenAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The result is only computed, and the popup only dismissed, when a listener is
                // registered; otherwise the tap does nothing.
                GoodsTypeListEntity.ChildrenBean childrenBean = children.get(position);
                if (mOnGoodsTypeSelectListener != null) {
                    int parentId = 0;
                    int childId = childrenBean.getId();
                    String typeName;
                    // With parent 0 selected, the owning parent is found by searching every parent
                    // except id 0 for this child id. break leaves only the inner loop, so the last
                    // matching parent wins. Example: child id 7 listed under parents with ids 0,
                    // 15 and 20 gives parentId 20.
                    if (parentSelectPosition == 0) {
                        mGoodsTypeData.get(parentSelectPosition).setSelect(false);
                        // 点击的是所有的二级类型的item
                        typeName = childrenBean.getName();
                        // 遍历所有的大类型，id相同再来取大类型的id
                        for (int i = 0; i < mGoodsTypeData.size(); i++) {
                            GoodsTypeListEntity entity = mGoodsTypeData.get(i);
                            List<GoodsTypeListEntity.ChildrenBean> beans = entity.getChildren();
                            for (int j = 0; j < beans.size(); j++) {
                                GoodsTypeListEntity.ChildrenBean bean = beans.get(j);
                                if (childId == bean.getId() && mGoodsTypeData.get(i).getId() != 0) {
                                    parentId = mGoodsTypeData.get(i).getId();
                                    break;
                                }
                            }
                        }
                    } else {
                        // Under a real parent, child row 0 stands for all of that parent's types
                        // and is labelled with the parent's name; childId is still row 0's own id.
                        if (position == 0) {
                            // 点击该类型下的所有
                            typeName = mGoodsTypeData.get(parentSelectPosition).getName();
                        }else {
                            typeName = childrenBean.getName();
                        }
                        parentId = mGoodsTypeData.get(parentSelectPosition).getId();
                    }
                    mOnGoodsTypeSelectListener.selectGoodsType(parentId, childId,typeName);
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void setOnGoodsTypeSelectListener(OnGoodsTypeSelectListener onGoodsTypeSelectListener) {
        mOnGoodsTypeSelectListener = onGoodsTypeSelectListener;
    }

    /**
     * Receives the chosen parent id, child id and display name; parentId is 0 when parent 0 was
     * picked or no owning parent was found.
     */
    public interface OnGoodsTypeSelectListener {
        void selectGoodsType(int parentId, int childId,String typeName);
    }
}
