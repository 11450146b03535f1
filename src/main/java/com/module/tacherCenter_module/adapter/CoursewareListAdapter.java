/*
 * Shows a list of course items, each with its attachments stacked as child rows, and drives one
 * download action per item. getView binds a recycled ViewHolder: it clears the holder's state,
 * builds one row per attachment tagged with its path, then reattaches listeners to downloads the
 * DownloadManager already knows and sets the button from their status. A click asks for storage
 * permission and starts or reuses a download for every attachment. Download callbacks reach the
 * holder through a SoftReference and call refresh, which updates each row's progress bar and, on
 * completion, the item's button.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.helper.PermissionsHelper;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.callback.MyDownloadListener;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursewareListAdapter extends ContentAdapter
{
    Context mContext;
    /**
     * Items may be null until setDataList is called; getCount then reports 0, so getView is never
     * reached with a null list.
     */
    JSONArray mDataList;

    /**
     * Shared by every holder; attachments are looked up in it by the hash of their path string, so
     * a download started earlier is found again after a row is recycled or the list is rebuilt.
     */
    DownloadManager mDownloadManager;

    public CoursewareListAdapter(Context context, DownloadManager downloadManager)
    {
        this.mContext = context;
        mDownloadManager = downloadManager;
    }

    public void setDataList(JSONArray dataList)
    {
        this.mDataList = dataList;
        // Without this call the list keeps showing the previous rows and counts.
        notifyDataSetChanged();
    }

    public Context getmContext()
    {
        return mContext;
    }

    @Override
    public int getCount()
    {
        // A null or empty array both give 0 rows.
        if (mDataList == null || mDataList.length() <= 0)
        {
            return 0;
        }

        return mDataList.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.listcell_courseware, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The click listener needs a final reference to the holder bound at this moment.
        final ViewHolder mHolder = holder;

        // The listener is set on every bind, so a recycled view always acts on the holder's
        // current attachments.
        holder.downloadTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mHolder.createDownloadInfos();
            }
        });

        // The holder may still carry the previous item's attachments and download records;
        // clearing them first stops the old item's downloads from updating this row.
        holder.resetStatus();

        JSONObject json = mDataList.optJSONObject(position);

        if (json != null)
        {
            holder.nameTV.setText(json.optString("name"));
            holder.nameTV.setTag(json.optString("id"));

            // One upload date, taken from the item's createDate, is shown on every attachment row
            // of the item.
            String uploadDate = Utils.getCurrentDate(mContext, json.optLong("createDate"));
            JSONArray attatchmentArr = json.optJSONArray("attachmentPath");

            // Recycled views still hold the previous item's attachment rows.
            holder.contentLL.removeAllViews();

            if (attatchmentArr != null && attatchmentArr.length() > 0)
            {
                for (int i = 0; i < attatchmentArr.length(); i++)
                {
                    JSONObject tempJson = attatchmentArr.optJSONObject(i);

                    if (tempJson != null)
                    {
                        ViewGroup childV = (ViewGroup) View.inflate(mContext, R.layout.listcell_courseware_content, null);

                        childV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        ((TextView)childV.findViewById(R.id.tv_courseware_name)).setText(tempJson.optString("name"));
                        ((TextView)childV.findViewById(R.id.tv_upload_date)).setText(String.format(mContext.getResources().getString(R.string.courseware_upload_date), uploadDate));

                        // The divider is hidden only under the attachment at the last index.
                        childV.findViewById(R.id.split_line).setVisibility(i < (attatchmentArr.length() - 1) ? View.VISIBLE : View.GONE);

                        ProgressBar progressBar = childV.findViewById(R.id.progressbar);
                        // Rows start with no progress bar; refresh shows it once a tracked
                        // download reports in.
                        progressBar.setVisibility(View.GONE);

                        // The path tag is the key getViewByTag matches, which is how refresh finds
                        // the row for a download.
                        childV.setTag(tempJson.optString("path"));

                        holder.contentLL.addView(childV);
                    }
                }

                // Set only after the rows exist, so the two calls below find them. When there are
                // no attachments it stays null from resetStatus, and both the button click and the
                // status check do nothing.
                holder.attatchmentArr = attatchmentArr;
                holder.initDownloadInfo();
                holder.updateDownloadStatus();
            }
        }

        return convertView;
    }

    class ViewHolder
    {
        TextView nameTV;
        TextView downloadTV;
        LinearLayout contentLL;
        JSONArray attatchmentArr;

        /**
         * Download records for this item, keyed by attachment path. Filled by initDownloadInfo for
         * downloads already known to the manager and by createDownload for new ones. Emptied on
         * each rebind.
         */
        Map<String, DownloadInfo> mDownloadInfos;

        ViewHolder(View view)
        {
            nameTV = view.findViewById(R.id.tv_name);
            downloadTV = view.findViewById(R.id.tv_download);
            contentLL = view.findViewById(R.id.ll_courseware);

            mDownloadInfos = new HashMap<>();
        }

        public boolean isDownloadFile()
        {
            if (attatchmentArr == null || attatchmentArr.length() <= 0)
            {
                return false;
            }

            return true;
        }

        public void resetStatus()
        {
            downloadTV.setVisibility(View.VISIBLE);
            downloadTV.setText(mContext.getString(R.string.download));
            downloadTV.setBackgroundResource(R.drawable.selector_courseware_download);
            downloadTV.setTextColor(mContext.getResources().getColor(R.color.color_main_tone));

            attatchmentArr = null;
            mDownloadInfos.clear();
        }

        public void initDownloadInfo()
        {
            if (!isDownloadFile())
            {
                return;
            }

            final ViewHolder mHolder = this;

            for (int i = 0; i < attatchmentArr.length(); i++)
            {
                JSONObject tempJson = attatchmentArr.optJSONObject(i);
                // Like the first loop, this one skips null entries in attachmentPath.
                if (tempJson == null)
                {
                    continue;
                }

                String filePath = tempJson.optString("path");

                // The same key createDownload uses, so an attachment downloaded before is found
                // here without being started again.
                DownloadInfo downloadInfo = mDownloadManager.getDownloadById(filePath.hashCode());

                if (downloadInfo != null)
                {
                    // Replaces any listener left by an earlier holder. The holder is held only
                    // softly, and onRefresh checks both the reference and its target before
                    // calling refresh.
                    downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(mHolder))
                    {
                        @Override
                        public void onRefresh()
                        {
                            if (getUserTag() != null && getUserTag().get() != null)
                            {
                                ViewHolder viewHolder = ((ViewHolder) getUserTag().get());
                                viewHolder.refresh();
                            }
                        }
                    });

                    mDownloadInfos.put(filePath, downloadInfo);
                }
            }
        }

        public void createDownloadInfos()
        {
            if (!isDownloadFile())
            {
                return;
            }

            // Acts only while the button still reads the download text, compared
            // case-insensitively, so clicking the finished label does nothing.
            if (!downloadTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download)))
            {
                return;
            }

            // The context must be a FragmentActivity, or this cast throws.
            PermissionsHelper.externalPermission(((FragmentActivity) mContext), new PermissionsHelper.PermissionsListener()
            {
                @Override
                public void verifyResult(boolean isGrantedAll, boolean isPermanentlyDenied)
                {
                    if (isGrantedAll)
                    {
                        for (int i = 0; i < attatchmentArr.length(); i++)
                        {
                            JSONObject tempJson = attatchmentArr.optJSONObject(i);

                            if (tempJson == null)
                            {
                                continue;
                            }

                            String filePath = tempJson.optString("path");
                            String name = tempJson.optString("name");
                            createDownload(filePath, name);
                        }

                        // Hidden once downloads are started; updateDownloadStatus shows it again
                        // only when every attachment is finished.
                        downloadTV.setVisibility(View.GONE);
                    }
                    else
                    {
                        ToastUtils.showShort(R.string.permission_phone_tip6);
                    }
                }
            });
        }

        public void updateDownloadStatus()
        {
            if (!isDownloadFile())
            {
                return;
            }

            boolean isFinished = false;

            // Finished needs one record per array entry and every record at status 5. Example: 3
            // attachments with 3 records all at 5 show the finished label; with 2 of 3 tracked the
            // button is hidden.
            if (attatchmentArr.length() == mDownloadInfos.size())
            {
                isFinished = true;

                for (Map.Entry<String, DownloadInfo> entry : mDownloadInfos.entrySet())
                {
                    DownloadInfo downloadInfo = entry.getValue();

                    // status 5: download finished
                    if (downloadInfo.getStatus() != 5)
                    {
                        isFinished = false;
                        break;
                    }
                }
            }

            if (isFinished)
            {
                downloadTV.setVisibility(View.VISIBLE);
                downloadTV.setText(mContext.getString(R.string.download_finished));
                downloadTV.setTextColor(mContext.getResources().getColor(R.color.white));
                downloadTV.setBackgroundResource(R.drawable.shape_courseware_download_finished_n);

                // Sends the item id, stored on nameTV in getView, with message code 7.
                NewPhaseMessageManager.getInstance().sendMessage(7, (String) nameTV.getTag());
            }
            else if (mDownloadInfos.size() > 0)
            {
                downloadTV.setVisibility(View.GONE);
            }
        }

        public void refresh()
        {
            if (!isDownloadFile())
            {
                return;
            }

            for (Map.Entry<String, DownloadInfo> entry : mDownloadInfos.entrySet())
            {
                // Null when the row has no matching child, for example after the holder was
                // rebound; such entries are skipped.
                ViewGroup convertView = getViewByTag(entry.getKey());

                DownloadInfo downloadInfo = entry.getValue();

                if (convertView == null || downloadInfo == null)
                {
                    continue;
                }

                ProgressBar progressBar = convertView.findViewById(R.id.progressbar);
                // Shown by default; the cases below hide it again where needed.
                progressBar.setVisibility(View.VISIBLE);

                switch (downloadInfo.getStatus())
                {
                    case 0:
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        try
                        {
                            // Percent done is progress * 100 / size, e.g. 512 of 2048 bytes gives
                            // 25. Any exception is printed and the bar keeps its previous value.
                            progressBar.setProgress((int) (downloadInfo.getProgress() * 100d / downloadInfo.getSize()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        progressBar.setProgress(0);
                        break;
                    case 4:
                    case 6:
                        try
                        {
                            progressBar.setProgress((int) (downloadInfo.getProgress() * 100d / downloadInfo.getSize()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try
                        {
                            progressBar.setProgress((int) (downloadInfo.getProgress() * 100d / downloadInfo.getSize()));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        progressBar.setVisibility(View.GONE);

                        // Checking the label first keeps repeated completion callbacks from
                        // running updateDownloadStatus, and so sending its message, again once the
                        // finished label is shown.
                        if (!downloadTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download_finished)))
                        {
                            updateDownloadStatus();
                        }

                        break;
                    case 7:
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        progressBar.setProgress(0);
                        break;
                    default:
                        break;
                }
            }

        }

        public ViewGroup getViewByTag(String tag)
        {
            ViewGroup resultV = null;

            // A null or empty tag matches nothing and returns null.
            if (tag == null || tag.length() <= 0)
            {
                return resultV;
            }

            int count = contentLL.getChildCount();

            for (int i = 0; i < count; i++)
            {
                View tempV = contentLL.getChildAt(i);

                if (!(tempV instanceof ViewGroup))
                {
                    continue;
                }

                // Paths are compared case-insensitively and the first matching row wins.
                if (tempV.getTag() != null && ((String) tempV.getTag()).equalsIgnoreCase(tag))
                {
                    resultV = (ViewGroup) tempV;
                    break;
                }
            }

            return resultV;
        }

        private void createDownload(String url, String name)
        {
            final ViewHolder mHolder = this;

            String cacheDir = String.valueOf(CacheHandler.getCoursewareCacheDir(mContext));
            // The file name comes from the attachment data, so the joined path is checked before
            // use.
            String targetFile = cacheDir + "/" + name;

            // Names that resolve outside the cache directory, such as one starting with "../", are
            // dropped: no download is started or tracked.
            if (!isInsideDir(cacheDir, targetFile))
            {
                return;
            }

            DownloadInfo downloadInfo = mDownloadManager.getDownloadById(url.hashCode());

            boolean isDonwload = false;

            // Only an unknown URL gets a new record and a call to download; a known one is reused
            // as it is and only gets a new listener.
            if (downloadInfo == null)
            {
                downloadInfo = new DownloadInfo.Builder()
                        .setUrl(url)
                        .setPath(targetFile)
                        .build();

                isDonwload = true;
            }

            downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(mHolder))
            {
                @Override
                public void onRefresh()
                {
                    if (getUserTag() != null && getUserTag().get() != null)
                    {
                        ViewHolder viewHolder = ((ViewHolder) getUserTag().get());
                        viewHolder.refresh();
                    }
                }
            });

            if (isDonwload)
            {
                mDownloadManager.download(downloadInfo);
            }

            // Records are stored under the URL so refresh can match them to rows by the same path
            // tag.
            mDownloadInfos.put(url, downloadInfo);
        }

        private boolean isInsideDir(String dir, String path)
        {
            try
            {
                String base = new File(dir).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                // A separator is appended so a sibling with a shared prefix is rejected: base
                // /cache/ab does not accept /cache/abc/x. Canonical paths resolve ".." and links
                // first.
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            }
            catch (IOException e)
            {
                // A path that cannot be resolved is treated as outside.
                return false;
            }
        }

    }

}
