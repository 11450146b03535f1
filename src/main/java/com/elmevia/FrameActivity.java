/*
 * Hosts the main tab bar. onCreate starts push handling, builds one TabBarItem and one fragment
 * per configured channel code, and wires a TabBarView whose listener swaps fragments by hiding all
 * of them and showing the chosen one. A Handler registered with EventManager and an EventBus
 * subscriber drive the single-login prompt, which is deferred until onResume while the activity is
 * in the background. Tab switches are counted per channel code in columnClickObj, which is saved
 * when the user exits with a double back press. The registrations made in onCreate are undone in
 * onDestroy.
 */
package com.elmevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.TabBarItem;
import com.elmevia.view.TabBarView;
import com.module.store_module.FragmentLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameActivity extends BaseActivity implements TaskListener {

    /**
     * Holds one fragment per tab, indexed the same way as tabBarItems and Configs.mTabCode.
     */
    protected Fragment[] mFragment;
    protected FragmentManager mFragmentManager;
    protected Fragment mCurrentFragment;
    protected FragmentTransaction mFragmentTransaction;
    int mCurrentTab = 0;
    /**
     * The last selected position, compared against the new one so that only real tab changes are
     * counted.
     */
    int mLastTab = 0;
    private ArrayList<TabBarItem> tabBarItems = new ArrayList<TabBarItem>();//tab item view
    /**
     * Positions already shown once; each tab's first display is the only one that adds a back
     * stack entry.
     */
    private ArrayList<Integer> mIdList = new ArrayList<>();
    private Handler mParentHandler;
    TabBarView mTabBarView;
    /**
     * Static, so it is shared by all instances; it is set by the first back press and cleared by a
     * timer two seconds later.
     */
    private static Boolean isExit = false;//标志位，点击一次再点击一次退出
    /**
     * Created lazily on the first tab change; maps each channel code to the number of times the
     * user switched to it.
     */
    private JSONObject columnClickObj;
    /**
     * Set in onResume and cleared in onPause; it decides whether the single-login dialog is shown
     * now or deferred.
     */
    private boolean isFront = false;//当前界面是否处于前台

    /**
     * Keeps a second single-login dialog from opening; it is cleared only by a type 2 event whose
     * ext is false.
     */
    private boolean showSingleLoginDialog = false;
    JSONObject obj;
    /**
     * Holds a message that arrived while in the background; onResume shows it and then clears it.
     */
    private String singleMag;//单点登录


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventManager.getInstance().removeHandlerListenner(mParentHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        PushAgent.getInstance(this).onAppStart();
        //检查推送
        checkPushId();

        statusBar(true);
        setupTabBarData();
        EventBus.getDefault().register(this);
        // What = 1 returns to the first tab. What = 24 carries an Object[] whose first element is
        // the dialog text; a null or empty array is ignored.
        EventManager.getInstance().setHandlerListenner(mParentHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (mTabBarView != null)
                            mTabBarView.selectItem(0, false);
                        break;
                    case 24:
                        Object[]objects = (Object[]) msg.obj;
                        if(objects!=null&&objects.length!=0){
                            //单点登录
                            singlePointLogin((String)objects[0]);
                        }
                        break;
                }
            }
        });

    }



    /**
    * 单点登录
    * @param mag：弹出框显示信息
    * */
    private void singlePointLogin(String mag) {
        // In the foreground the dialog opens at once. Otherwise the text is stored and the other
        // activities are closed through the application, so the dialog opens when this activity
        // resumes.
        if (isFront) {
            singlePointDialog(mag);
        }else{//不在当前界面提醒；
            singleMag=mag;
            ((PlatformApp)getApplication()).finishActivityListSinglePoint();
        }
        // In both cases the tab bar is moved back to the first tab.
        if (mTabBarView != null)
            mTabBarView.selectItem(0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront=true;
        // Shows a message deferred by singlePointLogin and clears it so it is not shown again on a
        // later resume.
        if(singleMag!=null){
            singlePointDialog(singleMag);
            singleMag=null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront=false;
    }

    /**
     * 提示需要重新登录账户
     */
    private void singlePointDialog(String hint) {
        if(showSingleLoginDialog)
            return;
        showSingleLoginDialog = true;
        // Posts a type 2 event with ext true. This class's own Event handler acts only when ext is
        // false, so the guard flag stays set.
        EventBus.getDefault().post(new EventMessage(null,2,true));
        // The dialog offers only a confirm button and cannot be dismissed by an outside touch;
        // confirming calls logined().
        DialogUtils.show(new DialogEntity.Builder(this)
                .message(hint)
                .confirmOnly(true)
                .outSideCancelable(false)
                .confirmStr(getString(R.string.login_again))
                .mOnDialogClickListener(new OnDialogClickListener(){
                    @Override
                    public void confirm() {
                        logined();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        // Type 2 with ext false means the login is back. It re-enables the dialog guard and
        // selects the last tab; ext true is ignored here.
        switch (message.getType()) {
            case 2:
                if(mTabBarView!=null&&message.getExt()!=null){
                    boolean logout=(boolean) message.getExt();
                    if(!logout){
                        showSingleLoginDialog=false;
                        mTabBarView.selectItem(tabBarItems.size()-1,false);
                    }
                }
                break;
        }
    }

    private void setupTabBarData() {
        // 获取tab文字
        String[] currentTabTitles = getResources().getStringArray(
                R.array.channel_name_unlinkage);

        // 未选中图标
        int[] currentTabInitIcons = new int[]{R.drawable.shouye, R.drawable.ico_xiaoyuan, R.drawable.tab_life_nor, R.drawable.tab_cm_nor,
                R.drawable.tab_me_nor,};
        // Both icon arrays and the title array are indexed by the position derived from the
        // channel code below, not by tab order, so each needs five entries.
        int[] currentTabSelectedIcons = new int[]{R.drawable.shoiuye_p, R.drawable.ico_xiaoyuan_p,R.drawable.tab_life_pre, R.drawable.tab_cm_pre,
                R.drawable.tab_me_pre};
        mFragmentManager = getSupportFragmentManager();

        // The channel arrays are read from saved settings only when Configs has none yet. For
        // example, channelMenus with three entries yields four parallel arrays of length 3, filled
        // from menuCode, name, imageOne and imageTwo.
        if (Configs.mTabCode == null || Configs.mTabCode.length == 0) {
            try {
                String installSetting = SharedPreferenceHandler.getSetting(getApplicationContext());
                JSONObject data = new JSONObject(installSetting);
                JSONArray array = data.optJSONArray("channelMenus");
                if (array != null && array.length() > 0) {
                    Configs.mTabCode = new String[array.length()];
                    Configs.mTabNames = new String[array.length()];
                    Configs.mTabImgs = new String[array.length()];
                    Configs.mTabImgsSeleted = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        Configs.mTabCode[i] = object.optString("menuCode");
                        Configs.mTabNames[i] = object.optString("name");
                        Configs.mTabImgs[i] = object.optString("imageOne");
                        Configs.mTabImgsSeleted[i] = object.optString("imageTwo");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // One fragment slot for each configured channel code.
        mFragment = new Fragment[Configs.mTabCode.length];

        String tabType[] = new String[]{"channel_1", "channel_4", "channel_3", "channel_5"};
        // 循环取值
        for (int i = 0; i < Configs.mTabCode.length; i++) {
            TabBarItem item = new TabBarItem();
            int position = -1;
            // Maps a code to a fixed position. For example, "channel_4" gives 3, which picks the
            // schoolmate fragment and index 3 of the local titles and icons. Any other code leaves
            // -1 and falls to the default branch.
            switch (Configs.mTabCode[i]) {
                case "channel_1":// 首页
                    position = 0;
                    break;
                case "channel_2":// 大厅
                    position = 1;
                    break;
                case "channel_3":// 生活
                    position = 2;
                    break;
                case "channel_4":// 校友
                    position = 3;
                    break;
                case "channel_5":// 个人中心
                    position = 4;
                    break;
            }

            switch (position) {
                case 0:
                    item.setChannelType(TabBarItem.ChannelType_Homepage);
                    mFragment[i] = new FragmentHomepage();
                    break;
                case 2:
                    position = 2;
                    item.setChannelType(TabBarItem.ChannelType_Life);
                    mFragment[i] = new FragmentLife();
                    // Having a life tab also switches on Configs.IsShowStoreChannel as a side
                    // effect.
                    Configs.IsShowStoreChannel = true;
                    break;
                case 3:
                    position = 3;
                    item.setChannelType(TabBarItem.ChannelType_Schoolmate);
                    mFragment[i] = new FragmentSchoolmate();
                    break;
                case 1:
                    position = 1;
                    item.setChannelType(TabBarItem.ChannelType_Hall);
                    mFragment[i] = new FragmentHall();
                    break;
                case 4:
                    position = 4;
                    item.setChannelType(TabBarItem.ChannelType_PersonPage);
                    mFragment[i] = new FragmentPersonPage();
                    break;
                // An unknown code gets an empty fragment, so selecting or hiding that tab still
                // works.
                default:
                    // 未知编码使用第一组文字和图标
                    position = 0;
                    mFragment[i] = new Fragment();
                    break;

            }

            // Server titles and image URLs come from tab index i, while the local fallback title
            // and icons come from position.
            item.setIcon_url(Configs.mTabImgs[i]);
            item.setHighlight_icon_url(Configs.mTabImgsSeleted[i]);
            item.setOnline_title(Configs.mTabNames[i]);
            item.setTitle(currentTabTitles[position]);
            item.setIcon_resourcesId(currentTabInitIcons[position]);
            item.setHighlight_icon_resourcesId(currentTabSelectedIcons[position]);
            ImageLoad.displayImage(context, Configs.mTabImgsSeleted[i]);
            ImageLoad.displayImage(context, Configs.mTabImgs[i]);
            tabBarItems.add(item);
        }

        // fragment 设置
        setupTabBar();
    }

    protected void setupTabBar() {

        // A parse failure is only logged and leaves obj unchanged.
        try {
            String result = SharedPreferenceHandler.getSetting(this);
            obj = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTabBarView = (TabBarView) findViewById(R.id.view_channel_tabbar);
        mTabBarView.setVisibility(View.VISIBLE);

        // Selected and unselected views differ only in icon and text color. Both prefer the online
        // title over the local one, and the remote URL over the local icon resource.
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public View getSeletedView(int position, View convert) {
                if (convert == null) {
                    convert = ViewGroup.inflate(FrameActivity.this, R.layout.channel_item, null);
                }
                ImageView icon_iv = (ImageView) convert.findViewById(R.id.view_tab);
                TextView title_tv = (TextView) convert.findViewById(R.id.textview_tab);
                TabBarItem item = tabBarItems.get(position);

                title_tv.setText(item.getOnline_title() != null ? item.getOnline_title() : item.getTitle());
                ImageLoad.displayLocaImage(context, item.getHighlight_icon_url(), icon_iv,item.getHighlight_icon_resourcesId());
                title_tv.setTextColor(FrameActivity.this.getResources().getColor(R.color.color_main_tone));

                convert.findViewById(R.id.icon_unread).setVisibility(View.GONE);
                // The unread dot appears only on the last tab, and only when the user is logged in
                // and the unread count is nonzero.
                if (position == getCount() - 1 && DefineHandler.getAllUnreadCount(FrameActivity.this) != 0 && DataLoader.getInstance().isLogin())
                    convert.findViewById(R.id.icon_unread).setVisibility(View.VISIBLE);
                return convert;
            }

            @Override
            public View getNOSeletedView(int position, View convert) {
                if (convert == null) {
                    convert = ViewGroup.inflate(FrameActivity.this, R.layout.channel_item, null);
                }
                ImageView icon_iv = (ImageView) convert.findViewById(R.id.view_tab);
                TextView title_tv = (TextView) convert.findViewById(R.id.textview_tab);

                TabBarItem item = tabBarItems.get(position);

                title_tv.setText(item.getOnline_title() != null ? item.getOnline_title() : item.getTitle());
                ImageLoad.displayLocaImage(context, item.getIcon_url(), icon_iv, item.getIcon_resourcesId());
                title_tv.setTextColor(Color.parseColor("#868686"));

                convert.findViewById(R.id.icon_unread).setVisibility(View.GONE);
                if (position == getCount() - 1 && DefineHandler.getAllUnreadCount(FrameActivity.this) != 0 && DataLoader.getInstance().isLogin())
                    convert.findViewById(R.id.icon_unread).setVisibility(View.VISIBLE);
                return convert;
            }

            @Override
            public int getCount() {
                return tabBarItems.size();
            }
        });

        mTabBarView.setOnItemSelectedBeforeListeners(new TabBarView.onItemSelectedBeforeListeners() {
            @Override
            public boolean onItemSelectedBefore(int postion) {
                // Returning true blocks the selection. For a user who is not logged in, the last
                // tab opens the login screen instead of switching.
                if (postion == tabBarItems.size() - 1 && !DataLoader.getInstance().isLogin()) {
                    UIHelper.presentLoginActivity(FrameActivity.this);
                    return true;
                }
                return false;
            }
        });

        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {

            @Override
            public void onItemSelected(int postion, boolean isPassive) {
                // A passive selection returns early, skipping both the click count and the
                // fragment switch.
                if (isPassive)
                    return;
                try {

                    // Only a change of tab is counted. From tab 0, tapping tab 2 raises its code's
                    // count from 0 to 1, and tapping tab 2 again leaves it at 1.
                    if (mLastTab != postion) {

                        if (columnClickObj == null) {
                            columnClickObj = new JSONObject();
                            // On the first counted change, every channel code is seeded with 0.
                            for (int i = 0; i < Configs.mTabCode.length; i++) {
                                columnClickObj.putOpt(Configs.mTabCode[i], 0);
                            }
                        }

                        int number = columnClickObj.optInt(Configs.mTabCode[postion], 0);
                        number++;
                        columnClickObj.putOpt(Configs.mTabCode[postion], number);
                    }
                    mLastTab = postion;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCurrentTab = postion;
                mCurrentFragment = mFragment[postion];
                // Each switch uses a new transaction that hides every fragment, adds the target
                // the first time (tagged with its class simple name) and then shows it.
                mFragmentTransaction = mFragmentManager.beginTransaction();

                for (int i = 0; i < mFragment.length; i++) {
                    mFragmentTransaction.hide(mFragment[i]);
                }

                if (!mFragment[postion].isAdded()) {
                    mFragmentTransaction.add(R.id.layout_content, mFragment[postion], mFragment[postion].getClass().getSimpleName());
                }
                mFragmentTransaction.show(mFragment[postion]);
                // Only the first display of each position goes on the back stack, so the stack
                // holds at most one entry per tab.
                if (!mIdList.contains(postion)) {
                    mIdList.add(postion);
                    mFragmentTransaction.addToBackStack(null);
                }
                // Allowing state loss lets a switch commit even after the activity state has been
                // saved, at the risk of that switch being lost on restore.
                mFragmentTransaction.commitAllowingStateLoss();

            }

        });

        // Selects the first tab so a fragment is visible once setup ends.
        mTabBarView.selectItem(0, false);
    }

    /**
     * 检查友盟的PUSH ID
     */
    private void checkPushId() {
        try {
            String regId = SharedPreferenceHandler.getUmengRegistrar(this);
            // Registers only when no registration id is saved. On success the id is stored; a
            // failure is ignored, so a later launch tries again.
            if (Utils.isTextEmpty(regId)) {//没有才会去注册
                PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            SharedPreferenceHandler.saveUmengRegistrar(FrameActivity.this, s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onPersonPageClick(View v) {
        for (int i = 0; i < tabBarItems.size(); i++) {
            TabBarItem item = tabBarItems.get(i);
            // Only the code mapped to position 4 gets this channel type, and it always creates a
            // FragmentPersonPage, so the cast holds for the first match.
            if (item.getChannelType() == TabBarItem.ChannelType_PersonPage) {
                FragmentPersonPage fragment = (FragmentPersonPage) mFragment[i];
                fragment.onPersonPageClick(v);
                break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)// 跟BACKKEY事件结合
        {
            exitBy2Click();// 调用双击退出函数
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit;
        // The first press sets the flag, shows a toast and schedules its reset after 2000 ms. A
        // second press within that window saves the click counts, clears the saved push message,
        // informs analytics, and ends the process.
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtils.showShort(getString(R.string.exit_tip));
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出标志
        } else {
            try {
                if (columnClickObj != null) {
                    SharedPreferenceHandler.saveColumnClickObj(this, columnClickObj.toString());
                }
                SharedPreferenceHandler.savePushMsg(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 121 with RESULT_OK refreshes the life fragment, but only when it is the
        // current tab.
        if (requestCode == 121) {
            if (mCurrentFragment instanceof FragmentLife) {
                if (resultCode == RESULT_OK) {
                    FragmentLife fsf = (FragmentLife) mCurrentFragment;
                    fsf.refreshEasyBuyAndUseMarket();
                }
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isHistory) {
        super.taskFinished(taskType, result, isHistory);
        switch (taskType) {
            case TaskOrMethod_AppmenubarColumnOneClick:
                // A JSONObject result for the column-click task clears the saved click counts.
                if (result instanceof JSONObject) {
                    SharedPreferenceHandler.saveColumnClickObj(this, null);
                }
                break;
            default:
                break;
        }
    }


}
