/*
 * Renders one row of a payment list from the JSONObject at that position in the inherited mList,
 * and reuses row views through a ViewHolder kept in each view's tag. The isRefund flag is read on
 * every getView call. It chooses which timestamp a row shows (refund_time or pay_time) and which
 * set of status strings it uses. Rows flagged TitleFirst also show a section header whose text
 * depends on displayType. Within each mode, status and is_platform together choose the status
 * badge's text and style.
 */
package com.module.pay_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.MyBaseAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * android 功能模块 ：适配器
 */
public class WaitPayNewListAdapter extends MyBaseAdapter {
    /**
     * Used for inflating rows, reading resources, formatting times and loading icons.
     */
    private final Context mContext;
    // 是否为过去缴费
    private boolean isRefund;

    public WaitPayNewListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public boolean isRefund() {
        return isRefund;
    }

    /**
     * Only rows drawn afterwards pick up the new mode; rows already on screen keep their text
     * until the adapter redraws them.
     */
    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    /**
     * A convertView may be a recycled row that still shows another item's text and style. For that
     * reason the branches below set values explicitly on both the empty and the non-empty path.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, so its root layout_ attributes are not
            // resolved against the list. The holder is built only once for each newly inflated
            // view and stored as its tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paylist_child_layout_new, null);
            viewHolder = new ViewHolder();
            viewHolder.mIv1 = convertView.findViewById(R.id.iv_1);
            viewHolder.viewSpace = convertView.findViewById(R.id.view_space);
            viewHolder.mTvTitle = convertView.findViewById(R.id.tv_title);
            viewHolder.mRlTitle = convertView.findViewById(R.id.rl_title);
            viewHolder.mIvImage = convertView.findViewById(R.id.iv_image);
            viewHolder.mTvContentTitle = convertView.findViewById(R.id.tv_contentTitle);
            viewHolder.mTvTime = convertView.findViewById(R.id.tv_time);
            viewHolder.mTvMoney = convertView.findViewById(R.id.tv_money);
            viewHolder.mTvStatus = convertView.findViewById(R.id.tv_status);
            viewHolder.mLineBottom = convertView.findViewById(R.id.line_bottom);

            convertView.setTag(viewHolder);
        } else {
            // On reuse, the holder stored at creation saves repeating the findViewById lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // mList is expected to hold one JSONObject per row.
        final JSONObject itemObj = mList.get(position);

        // Views are recycled, so when a field is empty its text is cleared rather than left from
        // the previous row; this holds for title, amount and time alike.
        if (!Utils.isTextEmpty(itemObj.optString("title"))) {
            viewHolder.mTvContentTitle.setText(itemObj.optString("title"));
        } else {
            viewHolder.mTvContentTitle.setText("");
        }
        if (!Utils.isTextEmpty(itemObj.optString("amount"))) {
            // The pattern groups thousands and always shows two decimals: an amount of 1234.5
            // shows as 1,234.50, and 0.5 shows as 0.50.
            DecimalFormat df = new DecimalFormat("###,###,##0.00");
            // Emptiness is tested on the string form, but the value is read as a double for
            // formatting.
            viewHolder.mTvMoney.setText(df.format(itemObj.optDouble("amount")));
        } else {
            viewHolder.mTvMoney.setText("");
        }

        // Refund mode shows refund_time and the other mode shows pay_time. Both are read as longs
        // and formatted by Utils.getAlmostTimeDay.
        if (isRefund) {
            if (!Utils.isTextEmpty(itemObj.optString("refund_time"))) {
                String timeValue = Utils.getAlmostTimeDay(mContext, itemObj.optLong("refund_time"));
                viewHolder.mTvTime.setText(timeValue);
            } else {
                viewHolder.mTvTime.setText("");
            }
        } else {
            if (!Utils.isTextEmpty(itemObj.optString("pay_time"))) {
                String timeValue = Utils.getAlmostTimeDay(mContext, itemObj.optLong("pay_time"));
                viewHolder.mTvTime.setText(timeValue);
            } else {
                viewHolder.mTvTime.setText("");
            }

        }


        ImageLoad.displayImage(mContext, itemObj.optString("icon"), viewHolder.mIvImage, ImageLoad.Type.PayCenter);
        // TitleFirst marks the first row of a section, so its header becomes visible. The spacer
        // above the header is hidden only at position 0, which keeps the list from starting with a
        // gap.
        if (itemObj.optBoolean("TitleFirst")) {
            viewHolder.mRlTitle.setVisibility(View.VISIBLE);

            if (position == 0) {
                viewHolder.viewSpace.setVisibility(View.GONE);
            } else {
                viewHolder.viewSpace.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mRlTitle.setVisibility(View.GONE);
            viewHolder.viewSpace.setVisibility(View.GONE);
        }


        // displayType sets the header text. waitingDue_type uses a fixed label and hides the time.
        // year_type shows the time and puts school_year in front of the year suffix string.
        String displayType = itemObj.optString("displayType");
        switch (displayType) {
            case "waitingDue_type":  //待处理
                viewHolder.mTvTime.setVisibility(View.GONE);
                viewHolder.mTvTitle.setText(mContext.getResources().getString(R.string.pay_my_pay_list_wait_handle));
                break;
            case "year_type": //学年
                viewHolder.mTvTime.setVisibility(View.VISIBLE);
                viewHolder.mTvTitle.setText(itemObj.optString("school_year") + mContext.getResources().getString(R.string.pay_my_pay_list_year));
                break;


        }

        // A status of 1 gets muted gainsboro text with no background, because
        // setBackgroundResource(0) removes the drawable. Any other value takes the red badge
        // branch, including a missing status, which optInt reads as 0.
        if (itemObj.optInt("status") == 1) {  //已缴费

            viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.gainsboro));
            viewHolder.mTvStatus.setBackgroundResource(0);

            if (isRefund) {  //  过去缴费
                // is_platform defaults to 2. A row without the field is therefore treated like any
                // value other than 1 and gets status5.
                if (itemObj.optInt("is_platform", 2) == 1) { //是否是平台缴费
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status4);

                } else {
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status5);

                }


            } else {   //待处理缴费
                if (itemObj.optInt("is_platform", 2) == 1) { //是否是平台缴费
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status6);

                } else {
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status7);

                }
            }

        } else {   //待缴费

            // The red rounded badge and white text are set first, so that the overdue check below
            // can overwrite them.
            viewHolder.mTvStatus.setBackgroundResource(R.drawable.shape_pay_red_corners);
            viewHolder.mTvStatus.setTextColor(Color.parseColor("#ffffff"));

            if (isRefund) {  //  过去缴费
                if (itemObj.optInt("is_platform", 2) == 1) { //是否是平台缴费
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status1);

                } else {
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status2);

                }
                // When overdue is "0", this overrides the text just chosen and restores the muted
                // style. It has to run after the lines above, or the red badge would remain.
                if (itemObj.optString("overdue").equals("0")) {
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status8);
                    viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.gainsboro));
                    viewHolder.mTvStatus.setBackgroundResource(0);
                }

            } else {  //待处理缴费
                // Here too, a missing is_platform falls back to 2 and selects status3.
                if (itemObj.optInt("is_platform", 2) == 1) { //是否是平台缴费
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status9);

                } else {
                    viewHolder.mTvStatus.setText(R.string.pay_my_pay_list_status3);
                }
            }
        }


        return convertView;
    }

    /**
     * Holds the row's child views so that each lookup runs once per inflated row.
     */
    static class ViewHolder {
        TextView mTvTitle;
        TextView mTvContentTitle;
        TextView mTvTime;
        TextView mTvMoney;
        TextView mTvStatus;
        ImageView mIv1;
        ImageView mIvImage;
        View mLineBottom;
        RelativeLayout mRlTitle;
        View viewSpace;
    }
}
