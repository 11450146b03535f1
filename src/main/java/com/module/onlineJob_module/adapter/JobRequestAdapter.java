/*
 * Shows one labelled EditText per JobPubLish item and reports typing back to the activity. Each
 * row's EditText is tagged with the item it now shows. A TextWatcher reads that tag, stores the
 * text on the item with setAddText, and calls mListeners.saveEditData. setAddEditText must be
 * called before any text changes, because the watcher calls the listener with no null check. Field
 * height, line count and length limit depend on the item's type.
 */
package com.module.onlineJob_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 顶岗实习要求填写界面Adapter
 */

public class JobRequestAdapter extends BaseAdapter {
    private String TAG = JobRequestAdapter.class.getSimpleName();
    private Integer index = -1;
    private List<JobPubLish.ItemsBean> mDataList;
    private Context mContext;

    /**
     * The list is kept by reference, so setAddText changes the same items the activity passed in.
     */
    public JobRequestAdapter(Context context, List<JobPubLish.ItemsBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * 保存传过来的数据
     */
    public void setData(List<JobPubLish.ItemsBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDataList == null || mDataList.size() == 0)
            return 0;
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_job_request_list, null);
            holder = new ViewHolder();
            holder.tv_job_request_name = (TextView) view.findViewById(R.id.tv_job_request_name_item);
            holder.edit_job_request_name = (EditText) view.findViewById(R.id.edit_job_request_name_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        JobPubLish.ItemsBean mDatas = mDataList.get(position);

        // Tagging the field with its item lets the watcher find which item a recycled row now
        // shows.
        holder.edit_job_request_name.setTag(mDatas);

        // Drops any focus left over from the item this row showed before.
        holder.edit_job_request_name.clearFocus();
        final ViewHolder finalHolder = holder;
        // The previous watcher is removed before a new one is added, so a recycled field keeps
        // a single watcher. It writes to whatever item is currently tagged.
        if (holder.watcher != null) {
            holder.edit_job_request_name.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                JobPubLish.ItemsBean datas = (JobPubLish.ItemsBean) finalHolder.edit_job_request_name.getTag();
                // Saves the text on the item first, so a row scrolled off and back shows the same
                // text. Then it reports the change to the activity.
                datas.setAddText("" + s);
                mListeners.saveEditData(datas ,finalHolder.edit_job_request_name);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.edit_job_request_name.addTextChangedListener(holder.watcher);

        // This runs after the watcher is attached, so restoring the text also fires onTextChanged
        // and sends it again. An item with no text gets an empty field, which clears text left
        // from the row's previous item.
        if (!TextUtils.isEmpty(mDatas.getAddText())) {
            holder.edit_job_request_name.setText(""+mDatas.getAddText());
        } else {
            holder.edit_job_request_name.setText("");
        }

        if (mDatas != null) {
            //岗位要求文字
            holder.tv_job_request_name.setText(mDatas.getName());
            //如果type = 1 文字较多多出滚动
            if (mDatas.getType().equals("1")) {
                // Type "1" gets an 80dp, five-line field limited to 100 characters by
                // MaxTextLengthFilter. Any other type gets a 40dp single-line field limited to 20.
                holder.edit_job_request_name.setHeight(Utils.dipPx(mContext, 80));
                holder.edit_job_request_name.setMaxLines(5);
                holder.edit_job_request_name.setSingleLine(false);
                holder.edit_job_request_name.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 100)});
            } else {
                holder.edit_job_request_name.setHeight(Utils.dipPx(mContext, 40));
                holder.edit_job_request_name.setMaxLines(1);
                holder.edit_job_request_name.setSingleLine(true);
                holder.edit_job_request_name.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 20)});
            }
        }
        return view;
    }

    /**
     * Row views plus the watcher now attached, kept so getView can remove that watcher when the
     * row is reused.
     */
    class ViewHolder {
        TextView tv_job_request_name;
        EditText edit_job_request_name;
        TextWatcher watcher;
    }

    /**
     * Set through setAddEditText; JobRequestActivity registers itself here.
     */
    public EditAddTextListeners mListeners;

    public interface EditAddTextListeners {
        /**
         * Called on every text change with the item and its field.
         */
        void saveEditData(JobPubLish.ItemsBean datas, EditText editText);
    }

    public void setAddEditText(EditAddTextListeners listerners) {
        mListeners = listerners;

    }
}
