/*
 * Adapter for the "more" list of one search-result resource type. The constructor picks a single
 * row layout from that type, and convert binds each row through the matching branch. Every branch
 * highlights the search key inside the item name in red where it is shown as a span.
 */
package com.elmevia.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.entity.SearchResultEntity;
import com.zc.hsxy.R;

import java.util.List;

public class SearchMoreAdapter extends CommonAdapter<SearchResultEntity.ItemsBeanX.ItemsBean> {
    /**
     * Fixed at construction; it chooses both the layout and the binding branch, so the two must
     * stay in step.
     */
    private int mResourceType;
    /**
     * Search key, matched as given against the lower-cased item name.
     */
    private String mKey;

    // layout per owner resource type
    private static int getLayoutId(int resourceType){
        switch (resourceType) {
            case 4:
            case 9:
            case 19:
                return R.layout.itemcell_newphase_search_4;
            case 3:
                return R.layout.listcell_activities;
            case 5:
                return R.layout.item_serivce_typegroup_cell;
            case 22:
            case 23:
                return R.layout.itemcell_newphase_vote;
            default:
                return 0;
        }
    }

    public SearchMoreAdapter(Context context, List<SearchResultEntity.ItemsBeanX.ItemsBean> datas, int resourceType, String key) {
        super(context, getLayoutId(resourceType), datas);
        mResourceType = resourceType;
        mKey = key;
    }

    @Override
    protected void convert(com.common.view.recyclerviewAdapter.base.ViewHolder holder, SearchResultEntity.ItemsBeanX.ItemsBean itemsBean, int position) {
        String name = itemsBean.getName();
        SpannableString sp = new SpannableString(name);
        // For example, the name "Campus News" with key "news": the lower-cased name "campus news"
        // gives start 7, so the span covers 7 to 11 and colours "News".
        int start = name.toLowerCase().indexOf(mKey);
        if (start < 0) {
            // With no match, the span runs from 0 to 0 and covers no characters, so the name
            // appears without colour.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), start, start + mKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        List<String> logos = itemsBean.getLogos();
        switch (mResourceType) {
            case 4:
            case 9:
            case 19:
                ((TextView) holder.getView(R.id.tv_name)).setText(sp);
                ((TextView) holder.getView(R.id.tv_time)).setText(Utils.getAlmostTime(mContext, itemsBean.getCreateDate()));
                // An empty logo list loads "" instead of indexing into it.
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.imageview));
                break;
            case 3:
                // This branch writes plain text into the title, so the highlight is not shown
                // here. An exception anywhere in the try stops the rest of the fields for this
                // row.
                try {
                    holder.setText(R.id.textview_title, sp.toString());
                    holder.setText(R.id.tv_address, itemsBean.getAddress());
                holder.setText(R.id.tv_time, Utils.getTimeQuantum(mContext, itemsBean.getStartDate(), itemsBean.getEndDate()));
                holder.setText(R.id.textview_date, Utils.getAlmostTimeDay(mContext, itemsBean.getCreateDate()));

                // Statuses 0 and 1 use the red "going" style and 2 and 8 use the grey "finish"
                // style. Any other value leaves the status view as it was.
                switch (itemsBean.getActivityStatus()) {
                    case 0:
                        holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                        ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                        ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_unstart));
                        break;
                    case 1:
                        holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                        ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                        ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_going));
                        break;
                    case 2:
                        holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                        ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                        ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_finish));
                        break;
                    case 8:
                        holder.getView(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                        ((TextView) holder.getView(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                        ((TextView) holder.getView(R.id.textview_statu)).setText(mContext.getResources().getString(R.string.activitylist_aborted));
                        break;
                }

                // The template receives the applicant count and the maximum, and the applicant
                // string is then passed again to Utils.getActivityNum along with the formatted
                // text.
                String countStr = String.format(mContext.getResources().getString(R.string.activitylist_personcount), String.valueOf(itemsBean.getApplicants()), String.valueOf(itemsBean.getMaxNumber()));
                ((TextView) holder.getView(R.id.textview_personcount)).setText(Utils.getActivityNum(countStr, String.valueOf(itemsBean.getApplicants())));
                } catch (Exception e){}
                break;
            case 5:
                ((TextView) holder.getView(R.id.textview_title)).setText(sp);
                ((TextView) holder.getView(R.id.textview_desc)).setText(itemsBean.getDigest());
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.imageview));
                break;
            case 22:
            case 23:
                // These groups are set to visible on every bind, so their visibility does not
                // depend on a recycled row.
                holder.getView(R.id.group_read).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_read)).setText(String.valueOf(itemsBean.getPageView()));
                holder.getView(R.id.group_time).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_time)).setText(Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
                ((TextView) holder.getView(R.id.tv_title)).setText(sp);
                // The tag is shown only for status 1. It is hidden with GONE in every other case,
                // so a reused row never keeps a stale tag.
                if(itemsBean.getActivityStatus() == 1){
                    holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_tag)).setText(R.string.activity_going);
                }else{
                    holder.getView(R.id.tv_tag).setVisibility(View.GONE);
                }
                // Uses the img view of the vote layout, not the imageview used in the other
                // branches.
                ImageLoad.displayDefaultImage(Utils.isNotEmpty(logos) ? logos.get(0) : "", (ImageView) holder.getView(R.id.img));
                break;
        }
    }
}
