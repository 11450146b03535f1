/*
 * Loads one service item by platform_id or id, then shows its header and three tabbed fragments.
 * onCreate creates the fragments and starts a DataLoader request behind a progress dialog.
 * taskFinished closes the dialog, stores the response's "item" in mDataObj and calls setDataInfo.
 * setDataInfo either hides the content or fills the header, passes the item to the online-transact
 * fragment and builds the tab bar. The getters read fields of mDataObj and fall back to defaults
 * before an item has loaded.
 */
package com.module.service_module.unioffices;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.TabBarView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UniOfficesActivity extends NavbarActivity {
    Fragment[] mFragment;
    String[] mTabNames;
    TabBarView mTabBarView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Fragment mCurrentFragment;
    /**
     * Tab positions already put on the fragment back stack; each position is added at most once.
     */
    ArrayList<Integer> mIdList = new ArrayList<>();
    JSONObject mDataObj;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_unioffices);
        titleText(R.string.unioffices_title);
        mTabNames = getResources().getStringArray(R.array.unioffices);
        mFragmentManager = getSupportFragmentManager();
        // The array is sized from the tab names but slots 0 to 2 are filled directly, so the
        // tab-name array must have at least three entries.
        mFragment = new Fragment[mTabNames.length];
        mFragment[0] = new InstructionsFragment();
        mFragment[1] = new OnLineTransactFragment();
        mFragment[2] = new OnLineConsultFragment();
        // The request starts after the fragments exist, because taskFinished hands the item to
        // mFragment[1].
        getCommonWork();
    }

    private HashMap<String, Object> mParams;
    private boolean mError;

    private void getCommonWork() {
        showDialogCustom(1001);
        // The parameters are built once and reused on later calls; a non-empty platform_id is sent
        // as "orderNum", otherwise the "id" extra is sent.
        if (mParams == null) {
            mParams = new HashMap<String, Object>();
            if (getIntent()!=null&&!Utils.isTextEmpty(getIntent().getStringExtra("platform_id"))) {
                mParams.put("orderNum", getIntent().getStringExtra("platform_id"));
            } else {
                mParams.put("id", getIntent().getStringExtra("id"));
            }
        }
        // The response comes back through taskFinished under this task type.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork, mParams, this);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    private void initTabBarView() {
        mTabBarView = (TabBarView) findViewById(R.id.tabbar);
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public View getSeletedView(int pos, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(UniOfficesActivity.this, R.layout.itemcell_unioffices_tab, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_tab)).setText(mTabNames[pos]);
                ((TextView) convertView.findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#ffffff"));
                // A recycled cell may have belonged to the last tab, so the divider is made
                // visible again before the position switch decides.
                convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                // Positions 0, 1 and 2 get the left, center and right backgrounds; only the last
                // tab hides its divider.
                switch (pos) {
                    case 0:
                        convertView.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_left);
                        break;
                    case 1:
                        convertView.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_center);
                        break;
                    case 2:
                        convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
                        convertView.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_right);
                        break;
                }

                return convertView;
            }

            @Override
            public View getNOSeletedView(int pos, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(UniOfficesActivity.this, R.layout.itemcell_unioffices_tab, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_tab)).setText(mTabNames[pos]);
                ((TextView) convertView.findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#bababa"));
                // Background 0 clears a selected-state drawable left on a recycled cell.
                convertView.findViewById(R.id.tv_tab).setBackgroundResource(0);
                convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                if (pos == 2) {
                    convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return mTabNames.length;
            }
        });

        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {
            @Override
            public void onItemSelected(int arg0) {
                mCurrentFragment = mFragment[arg0];
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.layout_content, mFragment[arg0]);

                // Only a tab's first visit adds a back-stack entry; selecting tabs 0, 1, 0, 2 adds
                // entries for 0, 1 and 2 only.
                if (!mIdList.contains(arg0)) {
                    mIdList.add(arg0);
                    mFragmentTransaction.addToBackStack(null);
                }
                // This commit goes through even after the activity has saved its state, at the
                // cost of the change possibly being lost on restore.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Starts on the first tab, the InstructionsFragment slot.
        mTabBarView.selectItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setDataInfo() {
        // With no item the whole content layout is hidden and the tab bar is never built.
        if (mDataObj == null) {
            findViewById(R.id.activity_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_name)).setText(mDataObj.optString("name"));
            ((TextView) findViewById(R.id.tv_introduction)).setText(mDataObj.optString("introduction"));
            ImageLoad.displayImage(context,mDataObj.optString("image"),(ImageView)findViewById(R.id.imageview), ImageLoad.Type.Server);
            ((OnLineTransactFragment) mFragment[1]).setData(mDataObj);
            // Built after the item reaches mFragment[1], so that fragment has its data before any
            // tab is selected.
            initTabBarView();
        }
    }

    public String getDescription() {
        // Returns "" when no item has loaded.
        if (mDataObj == null) return "";
        return mDataObj.optString("description");
    }

    public String getId() {
        if (mDataObj == null) return "";
        return mDataObj.optString("id");
    }

    public String getTypeNum(){
        // Falls back to DefineHandler.QAType_TYBS when no item has loaded.
        if (mDataObj==null) return DefineHandler.QAType_TYBS;
        return mDataObj.optString("typeNum");
    }

    public double getCost(){
        // Gives 0 when no item has loaded, and optDouble also gives 0 when "cost" is missing or
        // not a number.
        if(mDataObj==null) return 0;
        return mDataObj.optDouble("cost",0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is handled; the press still goes to super. Returning true keeps the
        // release from reaching super, so the activity closes instead of popping fragment
        // back-stack entries.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean fromCache) {
        super.taskFinished(taskType, result, fromCache);
        // The dialog is closed for every finished task, before the switch on its type.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_CommonWorkGetCommonWork:
                // If the result is not a JSONObject with "item", mDataObj keeps its old value
                // (null on first load) and setDataInfo hides the layout.
                if (result instanceof JSONObject&&((JSONObject) result).has("item")) {
                    mDataObj = ((JSONObject) result).optJSONObject("item");
                }
                setDataInfo();
                break;
        }
    }
}
