/*
 * A ViewPager adapter that shows one exam question per page, using page views built by the caller.
 * Each page binds its question to an OnlineExamListCellView and wires save, back and previous/next
 * buttons to the host, which must be an OnlineExamDetailActivity because every action casts the
 * context to it. Moving past the last page submits the exam, or leaves it in read-only mode.
 * Option checks from all pages go to one shared listener that asks the host to auto-save after
 * every five distinct options.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.module.tacherCenter_module.OnlineExamDetailActivity;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.module.tacherCenter_module.view.OnlineExamListCellView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineExamPagerAdapter extends PagerAdapter
{
    Context mContenxt;
    /**
     * Page views are kept for the adapter's whole life and reused; the question list is read at
     * the same positions, so it must hold at least as many items.
     */
    List<View> mItemViews;
    List<OnlineExamEntity.QuestionBean> mDataList;
    /**
     * Holds the page bound most recently; it is used only inside instantiateItem.
     */
    View mConvertView;
    boolean mIsReadOnly = false;
    /**
     * Distinct options checked since the last auto-save; contains relies on the option type's
     * equals.
     */
    List<OnlineExamEntity.QuestionBean.OptionsBean> beans = new ArrayList<>();

    public OnlineExamPagerAdapter(Context context, List<View> itemViews, List<OnlineExamEntity.QuestionBean> dataList, boolean isReadOnly)
    {
        this.mContenxt = context;
        this.mItemViews = itemViews;
        this.mDataList = dataList;
        this.mIsReadOnly = isReadOnly;

        // Must run before any page is bound, since instantiateItem passes this listener to each
        // cell view.
        setOnCheckListener();
    }

    @Override
    public int getCount()
    {
        return mItemViews == null ? 0 : mItemViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        OnlineExamEntity.QuestionBean questionBean = mDataList.get(position);

        mConvertView = mItemViews.get(position);

        // A new holder is made on every bind, since these page views carry no stored holder.
        ViewHolder viewHolder = new ViewHolder(mConvertView);

        viewHolder.listCellView.isReadOnly = mIsReadOnly;
        viewHolder.listCellView.setData(mContenxt, questionBean, onExamCheckListener);

        // Position 2 in a list of 10 gives "3/10".
        String numStr = String.format("%d/%d", position + 1, mDataList.size());
        viewHolder.titleTV.setText(String.format(mContenxt.getString(R.string.exam_questions), numStr));

        viewHolder.saveTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((OnlineExamDetailActivity)mContenxt).saveOnlineExam();
            }
        });

        viewHolder.catalogTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((OnlineExamDetailActivity)mContenxt).back();
            }
        });

        // The first page gets the inactive background and no listener is set for its left button.
        if(position == 0)
        {
            viewHolder.leftBtnTV.setBackgroundResource(R.drawable.shape_online_exam_nor);
        }
        else
        {
            viewHolder.leftBtnTV.setOnClickListener(new OnlineExamClickListener(position, false, position - 1, viewHolder));
        }

        // On the last page the right button reads commit, or the read-only label, and its target
        // equals the page count, which the click listener handles as the end.
        if (position == mItemViews.size() - 1)
        {
            viewHolder.rightBtnTV.setText(mIsReadOnly ? mContenxt.getString(R.string.online_exam_raction) : mContenxt.getString(R.string.online_exam_commit));
        }

        viewHolder.rightBtnTV.setOnClickListener(new OnlineExamClickListener(position, true, position + 1, viewHolder));

        container.addView(mItemViews.get(position));

        // The page view itself is the key object, which isViewFromObject compares by identity.
        return mItemViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The view is removed from the pager but stays in mItemViews for when the page is shown
        // again.
        container.removeView(mItemViews.get(position));
    }

    public class ViewHolder
    {
        TextView catalogTV;
        TextView saveTV;
        TextView titleTV;
        TextView leftBtnTV;
        TextView rightBtnTV;
        OnlineExamListCellView listCellView;

        public ViewHolder(View view)
        {
            catalogTV = view.findViewById(R.id.tv_catalog);
            saveTV = view.findViewById(R.id.tv_save);
            titleTV = view.findViewById(R.id.tv_exam_questions_progress);
            leftBtnTV = view.findViewById(R.id.tv_left_btn);
            rightBtnTV = view.findViewById(R.id.tv_right_btn);
            listCellView = view.findViewById(R.id.listcell_view);
        }
    }

    class OnlineExamClickListener implements View.OnClickListener
    {
        private int mPostion;
        private boolean mIsNext;
        private ViewHolder mViewHolder;
        private int mTargetPostion;

        public OnlineExamClickListener(int position, boolean isNext, int targetPostion, ViewHolder viewHolder)
        {
            this.mPostion = position;
            this.mIsNext = isNext;
            this.mTargetPostion = targetPostion;
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v)
        {
            // A target equal to the page count means the right button was pressed on the last
            // page. The range check below then fails, so no page switch follows the submit or back
            // call.
            if(mTargetPostion != 0 && mTargetPostion == mItemViews.size())
            {
                if(mIsReadOnly)
                {
                    ((OnlineExamDetailActivity) mContenxt).back();
                }
                else
                {
                    ((OnlineExamDetailActivity) mContenxt).submitOnlineExam();
                }
            }

            // Example with 5 pages: left on page 1 targets 0, right on page 3 targets 4, and both
            // switch pages.
            if(mTargetPostion >= 0 && mTargetPostion < mItemViews.size())
            {
                ((OnlineExamDetailActivity) mContenxt).setCurrentView(mTargetPostion);
            }
        }
    }

    /**
     * 在线考试checked事件
     */
    public interface OnExamCheckListener
    {
        void onCheckChange(OnlineExamEntity.QuestionBean.OptionsBean bean);
    }

    OnExamCheckListener onExamCheckListener;

    public void setOnCheckListener()
    {
        onExamCheckListener = new OnExamCheckListener()
        {
            @Override
            public void onCheckChange(OnlineExamEntity.QuestionBean.OptionsBean bean)
            {
                // Checking the same option again does not count twice.
                if (!beans.contains(bean))
                {
                    beans.add(bean);
                }

                // Example: after five different options the host auto-saves and the count starts
                // again from empty.
                if (beans.size() >= 5)
                {
                    ((OnlineExamDetailActivity) mContenxt).autoSaveOnlineExam();
                    beans.clear();
                }
            }
        };
    }
}
