/*
 * Binds JobHistoryData records to item_job_list rows. Each row shows the station name, headcount,
 * formatted publish date, a requirements line, and an image chosen from the audit status. The
 * caller supplies the list through setData, which also redraws, and getCount treats a null list as
 * empty.
 */
package com.module.onlineJob_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.onlineJob_module.entity.JobHistoryData;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 顶岗实习申请表Adapter
 */

public class JobHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<JobHistoryData> mDataList;

	/**
	 * Row views cached as the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolderJobList {
		TextView tv_job_name;
		TextView tv_job_number;
		TextView tv_job_date;
		TextView tv_job_request;
		ImageView iv_job_history_state;
	}

	public JobHistoryAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<JobHistoryData> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mDataList == null || mDataList.size() == 0) // 容错空数组
			return 0;
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderJobList holder;
		View view = convertView;
		// 复用convertView
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_job_list, null);
			holder = new ViewHolderJobList();
			holder.tv_job_name = (TextView) view
					.findViewById(R.id.tv_job_name);
			holder.tv_job_number = (TextView)view
					.findViewById(R.id.tv_job_num);
			holder.tv_job_date = (TextView) view
					.findViewById(R.id.tv_job_date2);
			holder.tv_job_request = (TextView) view
					.findViewById(R.id.tv_job_request);
			// Only this adapter looks up the state image in the shared row layout.
			holder.iv_job_history_state = (ImageView)view.findViewById(R.id.iv_job_history_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolderJobList) view.getTag();
		}

		JobHistoryData datas = mDataList.get(position);

		if (mDataList != null) {
			// 岗位
			holder.tv_job_name.setText(datas.getStationName());
			// 人数
			holder.tv_job_number.setText(String.valueOf(datas.getHeadcount()));
			// 发布日期
			String date = Utils.getCurrentDate(mContext, datas.getPublishTime());
			holder.tv_job_date.setText(date);

			// JobListAdapter.replaceBlank strips whitespace from the text. The span from 0 to 5
			// covers exactly the five characters of "岗位要求：" and colours them #333333; the
			// introduce text keeps the view's default colour.
			SpannableString changeStr = new SpannableString("岗位要求：" + JobListAdapter.replaceBlank(datas.getIntroduce()));
			ForegroundColorSpan foreStr = new ForegroundColorSpan(Color.parseColor("#333333"));
			changeStr.setSpan(foreStr, 0, 5,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tv_job_request.setText(changeStr);
			// 审核状态
			holder.iv_job_history_state.setVisibility(View.VISIBLE);
			if (datas.getAuditStatus() != null) {
				switch (datas.getAuditStatus()) {
				case "0":
					holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dinggang_shenhezhong));
					break;
				case "1":
					holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
					break;
				case "2":
					holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_tongguo));
					break;
				case "3":
					holder.iv_job_history_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
					break;
				}
			}
		}
		
		return view;
	}
}
