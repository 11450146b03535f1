/*
 * Binds JobListData records to item_job_list rows, showing the station name, headcount, formatted
 * publish date and a requirements line. It also provides replaceBlank, which JobHistoryAdapter
 * reuses. setData swaps in the list and redraws, and getCount treats a null list as empty.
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
import android.widget.TextView;

import com.common.util.Utils;
import com.module.onlineJob_module.entity.JobListData;
import com.zc.hsxy.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 顶岗实习申请表Adapter
 */

public class JobListAdapter extends BaseAdapter {
	private Context mContext;
	private List<JobListData> mDataList;

	/**
	 * Row views cached as the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolderJobList {
		TextView tv_job_name;
		TextView tv_job_number;
		TextView tv_job_date;
		TextView tv_job_request;
	}

	public JobListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<JobListData> dataList) {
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
			view.setTag(holder);
		} else {
			holder = (ViewHolderJobList) view.getTag();
		}

		JobListData mDatas = mDataList.get(position);

		if (mDataList != null) {
			// 岗位
			holder.tv_job_name.setText(mDatas.getStationName());
			// 人数
			holder.tv_job_number.setText(String.valueOf(mDatas.getHeadcount()));
			// 发布日期
			String date = Utils.getCurrentDate(mContext, mDatas.getPublishTime());
			holder.tv_job_date.setText(date);

			// The prefix "岗位要求：" is five characters long, so the span from 0 to 5 colours only the
			// prefix #333333.
			SpannableString changeStr = new SpannableString("岗位要求：" + replaceBlank(mDatas.getIntroduce()));
			ForegroundColorSpan foreStr = new ForegroundColorSpan(Color.parseColor("#333333"));
			changeStr.setSpan(foreStr, 0, 5,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tv_job_request.setText(changeStr);

		}
		
		return view;
	}


	/**
	 * 去除所有空白字符
	 */
	public static String replaceBlank(String str) {
		// Null input gives "", so callers can add the result to a string directly.
		String dest = "";
		if (str != null) {
			// The \s* branch matches every run of whitespace, including tabs and newlines, so all
			// of it is removed. For example, "a b\nc" becomes "abc".
			Pattern p = Pattern.compile("\t|\r|\n|\\s*");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

}
