/*
 * Shows the user's favorites as tabs, one MyFavoriteFragment per tab name, taken from a string
 * array chosen by Configs.IsShowStoreChannel. Each tab index gets its own id map in mIdListMap,
 * which is handed to the fragment of that index. OnDeleteClick turns the entries of the current
 * tab's map into one batch request. onPostEditClick toggles an edit mode and passes the new mode
 * to every fragment. When a batch request returns a JSON result, the fragment of the tab that sent
 * it refreshes its page.
 */
package com.module.user_module;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.base.TabActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.Configs;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFavoriteActivity extends TabActivity
{
    private String[]          mTabNames;
    private List<Fragment>    mFragments         = new ArrayList<Fragment>();
    /**
     * Edit-mode flag; fragments get its value at creation and learn of later changes only through
     * notifyChange.
     */
    private boolean           mIsCompile         = false;
    /**
     * Tab whose delete was last sent; set in OnDeleteClick and read in taskFinished to pick the
     * fragment to refresh.
     */
    private int               mCurrentTab        = -1;
    /**
     * Keys are tab indexes; the same map objects given to the fragments are read when deleting, so
     * they must not be replaced after getFragmentList.
     */
    private HashMap<Integer, HashMap<String, String>> mIdListMap = new HashMap<Integer, HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mMainLayout.findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
        mMainLayout.findViewById(R.id.textview).setVisibility(View.VISIBLE);
        
        // Order matters: tab names must exist before the id maps and fragments are made, and both
        // must exist before loadView.
        getTabNames();
        getFragmentList();
        loadView(Arrays.asList(mTabNames), mFragments);
        addBottom();

    }

    private void addBottom() {
    	LinearLayout llBottom = (LinearLayout) mMainLayout.findViewById(R.id.ll_bottom_tab);
    	llBottom.addView(View.inflate(this, R.layout.view_bottom_favorite, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void getTabNames() {
        if (Configs.IsShowStoreChannel){
            mTabNames = getResources().getStringArray(R.array.myfavorite_addstore);
        }else{
            mTabNames = getResources().getStringArray(R.array.myfavorite);
        }

        // One empty map per tab, so get(i) is non-null for every valid tab index.
        for (int i = 0; i < mTabNames.length; i++)
        {
            mIdListMap.put(i, new HashMap<String, String>());
        }
    }

    private void getFragmentList() {
     // 添加数据
        for (int i = 0; i < mTabNames.length; i++)
        {
            MyFavoriteFragment fragment = new MyFavoriteFragment();
            fragment.setType(i);
            fragment.setIdList(mIdListMap.get(i));
            fragment.setIsCompile(mIsCompile);
            mFragments.add(fragment);
        }
    }

    @Override
    protected String getTitleStr()
    {
        return getString(R.string.mycenter_cell5);
    }

    public void onPostEditClick(View v)
    {
        mIsCompile = !mIsCompile;

        ((TextView)mMainLayout.findViewById(R.id.textview)).setText(mIsCompile ? getResources().getString(R.string.done) : getResources().getString(R.string.edit));
        // The view with id buttom is shown only in edit mode.
        mMainLayout.findViewById(R.id.buttom).setVisibility(mIsCompile ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mTabNames.length; i++)
        {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment instanceof MyFavoriteFragment)
            {
                ((MyFavoriteFragment)fragment).notifyChange(mIsCompile);
            }
        }
    }

    public void OnDeleteClick(View v)
    {
        // Uses the visible page, so only the current tab's selections are deleted.
        mCurrentTab = mVpContent.getCurrentItem();
        HashMap<String, String> idList = mIdListMap.get(mCurrentTab);
        // With nothing selected, no request is sent, though mCurrentTab has already been updated.
        if (idList == null || idList.size() == 0) return;
        String resourceType = "";
        // Each tab index maps to a fixed resourceType code sent with the request; indexes outside
        // 0–5 send an empty code.
        switch (mCurrentTab)
        {
        case 0:
            resourceType = "4";
            break;
        case 1:
            resourceType = "3";
            break;
        case 2:
            resourceType = "9";
            break;
        case 3:
            resourceType = "8";
            break;
        case 4:
            resourceType = "16";
            break;
        case 5:
            resourceType = "15";

            break;
        default:
            break;
        }
        String resourceIds = "";
        String statuses = "";
        // Only map keys are sent, each paired with status "1", so both lists have the same length;
        // e.g. ids "12" and "30" give "12,30" and "1,1", in HashMap iteration order.
        for (String resourceId : idList.keySet())
        {
            resourceIds += resourceId + ",";
            statuses += "1,";
        }
        // Drops the trailing comma; an empty map never gets here because of the earlier return.
        if (resourceIds.contains(","))
        {
            resourceIds = resourceIds.substring(0, resourceIds.length() - 1);
        }
        if (statuses.contains(","))
        {
            statuses = statuses.substring(0, statuses.length() - 1);
        }

        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("resourceType", resourceType);
        params.put("resourceIds", resourceIds);
        params.put("statuses", statuses);

        TaskType task_type = TaskType.TaskOrMethod_FavoriteApply;
        // Codes "16" and "15" (tabs 4 and 5) use the mall favorite task; all others use the
        // general one.
        if (resourceType.equals("16") || resourceType.equals("15"))
            task_type = TaskType.TaskOrMethod_FavoriteMallApply;
        DataLoader.getInstance().startTaskForResult(task_type, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isHistory)
    {
        super.taskFinished(taskType, object, isHistory);
        // The dialog is removed for every task type, before the switch.
        removeDialogCustom();
        switch (taskType)
        {
        case TaskOrMethod_FavoriteApply:
        case TaskOrMethod_FavoriteMallApply:
            if (object instanceof JSONObject)
            {
                // Refreshes only the tab that sent the delete, even if the user has switched tabs
                // since.
                if (mFragments.get(mCurrentTab) != null) ((MyFavoriteFragment)mFragments.get(mCurrentTab)).refreshCurrentPage();
            }
            break;
        default:
            break;
        }
    }
}
