/*
 * Builds and runs an online application form for one record. The header of a pull-to-refresh list
 * gets one input view per entry of the record's "items" array, plus optional fee, opinion and
 * action-button views, all driven by mDataObj. A refresh loads the record through DataLoader, and
 * every server reply comes back through taskFinished, which rebuilds the views with initViews.
 * Submitting walks the same items in the same order, finds each view again by the id SpecialId +
 * index, checks required answers, and posts id/value pairs with the chosen fees and cost. Image
 * fields share mImgUrlMap and mImgSelectId, and setData must be called before onCreate because
 * initHeaderView reads mDataObj.
 */
package com.module.service_module.unioffices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.entity.DialogEntity;
import com.common.entity.UploadPhotoBean;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineTransactFragment extends BaseFragment {
    /**
     * Base for generated view ids: the entry at index i of mDataList gets SpecialId + i, so index
     * 3 becomes 1003. onCommitClick finds the views with the same formula, so both loops must
     * index entries the same way.
     */
    static final int SpecialId = 1000;
    static final int SpecialFeesId = 1001;
    static final int SpecialFeesSingleId = 1002;
    /**
     * Local status that onRedoClick sets to reopen a record for editing. initViews shows the
     * opinion view for it as it does for 1, and startCommit sends it to the server as 1.
     */
    static final int AuditStatus101 = 101;

    /**
     * Current record. setData sets it, and the GetCommonWork and submit replies replace it. Its
     * auditStatus, isfree, moreCost, moreCostType and commonStatus keys decide which views
     * initViews builds.
     */
    JSONObject mDataObj;
    //post commit data: key:question id, value: answer
    JSONArray mCommitItems;
    /**
     * Total sent as "cost". It starts from the record's "cost", and when a fee view is shown the
     * sum of the chosen fees replaces it.
     */
    double mPayCost;
    /**
     * Comma-separated ids of the chosen fees, for example "3,7". It stays empty when the record
     * has no fee choice.
     */
    String mCostItems = "";
    /**
     * The record's "items" array. Each usable entry produces one view, and the list is kept when a
     * new record has no "items" key.
     */
    JSONArray mDataList;
    /**
     * Id of the image view whose picker was opened last. Upload replies and deletions from message
     * 3 go to this view's list, so photos always land in the view tapped most recently.
     */
    int mImgSelectId;
    //uploaded image urls of each ImageUploadView, keyed by view id
    HashMap<Integer, ArrayList<String>> mImgUrlMap = new HashMap<>();
    PullToRefreshListView mListView;
    ContentAdapter mAdapter;
    ViewGroup mHeaderView;
    Handler mHandler;
    /**
     * Set when the last upload request of a batch is sent. The next upload reply that sees it set
     * closes the progress dialog and clears it.
     */
    boolean mIsImgUploadFinish = false;
    /**
     * Subscription of the photo-encoding pipeline, kept so onDestroy can dispose it.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_unioffices_onlinetransac_list);
        // initHeaderView must run before initListView, because initListView adds mHeaderView as
        // the list header.
        initHeaderView();
        initListView();
        // The handler is kept in mHandler so onDestroy can unregister the same instance from
        // EventManager.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Senders must put an Object[] or null in msg.obj. Any other type throws a
                // ClassCastException here, before the try blocks below.
                Object[] objs = (Object[]) msg.obj;
                switch (msg.what) {
                    case 29:
                        try {
                            // Message 29 closes any progress dialog and pulls the record again.
                            // startRefresh triggers onRefresh, whose reply rebuilds the form.
                            removeDialogCustom();
                            if (mListView != null) {
                                mListView.startRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            // For message 3, objs[0] maps an image position in the selected view's
                            // list to whether that image is marked for deletion.
                            if (objs != null && objs[0] != null && objs[0] instanceof HashMap) {
                                HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) objs[0];

                                if (map == null || map.size() == 0) {
                                    return;
                                }

                                ArrayList<Integer> mDeleteList = new ArrayList<>();
                                for (int index : map.keySet()) {
                                    if (map.get(index)) {
                                        mDeleteList.add(Integer.valueOf(index));
                                    }
                                }

                                // Removing by position shifts later elements left, so higher
                                // positions are removed first. With keys collected as [1,3] from
                                // [a,b,c,d], removal goes 3 then 1 and leaves [a,c].
                                Collections.reverse(mDeleteList);

                                for (int index : mDeleteList) {
                                    // The cast makes this List.remove(int), which removes by
                                    // position. Passing the boxed Integer would call
                                    // remove(Object) and search for an equal element in a list of
                                    // Strings.
                                    mImgUrlMap.get(mImgSelectId).remove((int) index);
                                }

                                // The view is found by the same id that keys mImgUrlMap, then
                                // redrawn from the shortened list.
                                ImageUploadView imageUploadView = (ImageUploadView) mHeaderView.findViewById(mImgSelectId);
                                imageUploadView.setImgUrlList(mImgUrlMap.get(mImgSelectId));
                                imageUploadView.updateAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }


    private void initHeaderView() {
        mHeaderView = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.fragment_unioffices_onlinetransac, null);
        // When "way" is false, the "offlineMes" text replaces the whole form. When "way" is true
        // but "isUnit" is 0, a fixed string replaces it. The form is built only in the remaining
        // case. A missing "isUnit" defaults to 1, so the form is shown.
        if (mDataObj.optBoolean("way", false)) {
            if (mDataObj.optInt("isUnit",1) == 0) {
                mMainLayout.findViewById(R.id.tv_ungoing).setVisibility(View.VISIBLE);
                ((TextView) mMainLayout.findViewById(R.id.tv_ungoing)).setText(R.string.unioffices_isunit);
                mHeaderView.findViewById(R.id.group_content_frame).setVisibility(View.GONE);
                mMainLayout.findViewById(R.id.group_content_bottom).setVisibility(View.GONE);
                mMainLayout.findViewById(R.id.line_bottom).setVisibility(View.GONE);
            } else {
                mMainLayout.findViewById(R.id.tv_ungoing).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_content_frame).setVisibility(View.VISIBLE);
                mMainLayout.findViewById(R.id.group_content_bottom).setVisibility(View.VISIBLE);
                initViews();
            }
        } else {
            mMainLayout.findViewById(R.id.tv_ungoing).setVisibility(View.VISIBLE);
            ((TextView) mMainLayout.findViewById(R.id.tv_ungoing)).setText(mDataObj.optString("offlineMes"));
            mHeaderView.findViewById(R.id.group_content_frame).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.group_content_bottom).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }

        // cancel click to avoid click content view
        mMainLayout.findViewById(R.id.tv_ungoing).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * Finds the list, attaches the header built by initHeaderView, and wires pull-to-refresh to
     * reload the record.
     */
    private void initListView() {
        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
        // FOCUS_BEFORE_DESCENDANTS lets the list take focus before any of its child views.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.addHeaderView(mHeaderView, null, true);

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The record is requested by "orderNum" when the intent has a non-empty
                // "platform_id", and otherwise by the "id" extra. The reply arrives in
                // taskFinished as TaskOrMethod_CommonWorkGetCommonWork.
                HashMap<String, Object> params = new HashMap<>();
                if (mActivity.getIntent() != null && !Utils.isTextEmpty(mActivity.getIntent().getStringExtra("platform_id"))) {
                    params.put("orderNum", mActivity.getIntent().getStringExtra("platform_id"));
                } else {
                    params.put("id", mActivity.getIntent().getStringExtra("id"));
                }
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork, params, OnLineTransactFragment.this);
            }
        });
        mAdapter = new ContentAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setRemoreable(false);
    }


    /**
     * Stores the record. mDataList is replaced only when the record has "items", so a record
     * without that key keeps the previous list. A null obj sets mDataObj to null.
     */
    public void setData(JSONObject obj) {
        mDataObj = obj;
        if (obj != null && obj.has("items")) {
            mDataList = obj.optJSONArray("items");
        }
    }


    /**
     * Rebuilds the whole form from mDataList and mDataObj in this order: item views, fee view,
     * opinion view, bottom buttons, then the cover. Refresh, submit, cancel and redo all call it
     * again.
     */
    private void initViews() {
        // Without a list nothing is rebuilt, and the views already shown stay in place.
        if (mDataList == null)
            return;

        ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).removeAllViews();
        ((LinearLayout) mMainLayout.findViewById(R.id.group_content_bottom)).removeAllViews();

        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject obj = mDataList.optJSONObject(i);
            // Entries with neither "type" nor "questionType" are skipped, but i still advances.
            // Ids therefore stay tied to list positions, which is what onCommitClick relies on.
            if (obj == null || (!obj.has("type") && !obj.has("questionType"))) {
                continue;
            }
            // questionType 9 builds an avatar or single-image field, 0 dispatches on "type", and
            // any other value builds a QuestionTypeView. A missing questionType counts as 0.
            int questionType = obj.optInt("questionType", 0);
            switch (questionType) {
                case 9: {
                    // A non-empty "gktx" user-info value shows a UserAvatarView. Otherwise an
                    // upload view limited to one image is built, and its answer comes from
                    // mImgUrlMap.
                    if (!Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))) {
                        //user header image
                        UserAvatarView userAvatarView = new UserAvatarView(mActivity);
                        userAvatarView.setData(mActivity, obj);
                        ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(userAvatarView);
                    } else {
                        //user header icon,need user uploading from photo ablum/camera
                        final ImageUploadView imageUploadView = new ImageUploadView(mActivity);
                        // SpecialId + i is both the key into mImgUrlMap and the id onCommitClick
                        // looks up for this entry.
                        imageUploadView.setId(SpecialId + i);
                        imageUploadView.setMaxImgSize(1);
                        imageUploadView.setAuditStatus(mDataObj.optInt("auditStatus"));
                        imageUploadView.setData(mActivity, obj);
                        ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(imageUploadView);
                        // The tap records which view is active before the picker opens, so the
                        // later upload replies are appended to this view's list.
                        imageUploadView.setOnShowListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mImgSelectId = imageUploadView.getId();
                                if (v != null) {
                                    showImgDialog(1);
                                }
                            }
                        });

                        // The list for this id is emptied, or created if absent, so a rebuild does
                        // not add the server's saved images a second time.
                        if (mImgUrlMap.containsKey(imageUploadView.getId())) {
                            mImgUrlMap.get(imageUploadView.getId()).clear();
                        } else {
                            mImgUrlMap.put(imageUploadView.getId(), new ArrayList<String>());
                        }

                        // "result" holds saved image paths separated by commas: "a.jpg,b.jpg"
                        // becomes two entries and "a.jpg" becomes one. An empty result leaves the
                        // list empty and the view unchanged.
                        String imgs = obj.optString("result");
                        if (!Utils.isTextEmpty(imgs)) {
                            if (imgs.contains(",")) {
                                for (String path : imgs.split(",")) {
                                    mImgUrlMap.get(imageUploadView.getId()).add(path);
                                }
                            } else {
                                mImgUrlMap.get(imageUploadView.getId()).add(imgs);
                            }
                            imageUploadView.setImgUrlList(mImgUrlMap.get(imageUploadView.getId()));
                            imageUploadView.updateAdapter();
                        }
                    }
                }
                break;
                case 0: {
                    // Types 0 to 4 build single-select, multi-select, text, spinner and
                    // multi-image views. Any other type builds nothing, and onCommitClick then
                    // submits nothing for it.
                    switch (obj.optInt("type", 0)) {
                        case 0: {
                            //single check view
                            SingleSelectView singleSelectView = new SingleSelectView(mActivity);
                            singleSelectView.setId(SpecialId + i);
                            singleSelectView.setData(mActivity, obj);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(singleSelectView);
                        }
                        break;
                        case 1: {
                            //multiple select view
                            MultiSelectView multiSelectView = new MultiSelectView(mActivity);
                            multiSelectView.setId(SpecialId + i);
                            multiSelectView.setData(mActivity, obj);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(multiSelectView);
                        }
                        break;
                        case 2: {
                            //edittext view:single line/multiple lines
                            TransactEdtTextView transactEdtTextView = new TransactEdtTextView(mActivity);
                            transactEdtTextView.setId(SpecialId + i);
                            // A "row" equal to 1 uses the three-argument setData. Any other value,
                            // including a missing key, uses the two-argument form.
                            if (obj.optInt("row") == 1) {
                                transactEdtTextView.setData(mActivity, obj, true);
                            } else {
                                transactEdtTextView.setData(mActivity, obj);
                            }
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(transactEdtTextView);
                        }
                        break;
                        case 3: {
                            //spinner view
                            SpinnerView spinnerView = new SpinnerView(mActivity);
                            spinnerView.setId(SpecialId + i);
                            spinnerView.setData(mActivity, obj);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(spinnerView);
                        }
                        break;
                        case 4: {
                            //upload image view:take photo by yourself/photo ablum
                            final ImageUploadView imageUploadView = new ImageUploadView(mActivity);
                            imageUploadView.setId(SpecialId + i);
                            imageUploadView.setAuditStatus(mDataObj.optInt("auditStatus"));
                            imageUploadView.setData(mActivity, obj);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(imageUploadView);
                            imageUploadView.setOnShowListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mImgSelectId = imageUploadView.getId();
                                    if (v != null) {
                                        // This view has no setMaxImgSize call here, and its picker
                                        // allows up to 6 images in total.
                                        showImgDialog(6);
                                    }
                                }
                            });

                            if (mImgUrlMap.containsKey(imageUploadView.getId())) {
                                mImgUrlMap.get(imageUploadView.getId()).clear();
                            } else {
                                mImgUrlMap.put(imageUploadView.getId(), new ArrayList<String>());
                            }

                            String imgs = obj.optString("result");
                            if (!Utils.isTextEmpty(imgs)) {
                                if (imgs.contains(",")) {
                                    for (String path : imgs.split(",")) {
                                        mImgUrlMap.get(imageUploadView.getId()).add(path);
                                    }
                                } else {
                                    mImgUrlMap.get(imageUploadView.getId()).add(imgs);
                                }
                                imageUploadView.setImgUrlList(mImgUrlMap.get(imageUploadView.getId()));
                                imageUploadView.updateAdapter();
                            }
                        }
                        break;
                    }
                }
                break;
                default: {
                    //question view
                    QuestionTypeView questionTypeView = new QuestionTypeView(mActivity);
                    questionTypeView.setId(SpecialId + i);
                    questionTypeView.setData(mActivity, obj);
                    ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(questionTypeView);
                }
                break;
            }
        }

        // The fee view is built only when "isfree" is 2 and "moreCost" is present. moreCostType 1
        // builds a single-choice view and 2 builds a multi-choice view; any other value builds
        // none.
        if (mDataObj.optInt("isfree", 0) == 2 && mDataObj.has("moreCost")) {
            //收费特殊处理(0:no shoufei	1:gudingfei	2:duoxuanfei)
            switch (mDataObj.optInt("moreCostType", 0)) {
                case 1: {
                    SingleFeesView singleFeesView = new SingleFeesView(mActivity);
                    // Fixed id that onCommitClick uses to find the single-fee view; 2001 plays the
                    // same role for the multi-fee view.
                    singleFeesView.setId(2002);
                    singleFeesView.setData(mActivity, mDataObj);
                    ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(singleFeesView);
                }
                break;
                case 2: {
                    MultiFeesView multiFeesView = new MultiFeesView(mActivity);
                    multiFeesView.setId(2001);
                    multiFeesView.setData(mActivity, mDataObj);
                    ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(multiFeesView);
                }
                break;
            }
        }

        // A missing auditStatus counts as 0 here, while the button view below defaults it to 5.
        final int auditStatus = mDataObj.optInt("auditStatus");
        if (auditStatus == 1 || auditStatus == AuditStatus101) {
            //显示审核意见
            OpinionView opinionView = new OpinionView(mActivity);
            opinionView.setData(mActivity, mDataObj);
            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(opinionView);
        }

        TransactBottomBtnView transactBottomBtnView = new TransactBottomBtnView(mActivity);
        // The button view chooses which buttons to show from the status, and the listener below
        // maps their codes to actions.
        transactBottomBtnView.setData(mActivity, mDataObj.optInt("auditStatus", 5), mDataObj);
        // The 5dp vertical and 10dp horizontal margins are converted to pixels for the current
        // screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = Utils.dipToPixels(mActivity, 5);
        lp.topMargin = Utils.dipToPixels(mActivity, 5);
        lp.leftMargin = Utils.dipToPixels(mActivity, 10);
        lp.rightMargin = Utils.dipToPixels(mActivity, 10);
        ((LinearLayout) mMainLayout.findViewById(R.id.group_content_bottom)).addView(transactBottomBtnView, lp);
        transactBottomBtnView.setBtnListener(new TransactBottomBtnView.OnBtnListener() {
            @Override
            public void onClick(int trs) {
                // Codes 0 to 3 are submit, cancel, pay and redo. Any other code is ignored.
                switch (trs) {
                    case 0: {
                        //click submit
                        onCommitClick();
                    }
                    break;
                    case 1: {
                        //click cancle
                        onCancleClick();
                    }
                    break;
                    case 2: {
                        //click pay
                        onPayClick();
                    }
                    break;
                    case 3: {
                        //click redo
                        onRedoClick();
                    }
                    break;
                }
            }
        });

        // 0: allow modify | 1: don't allow modify
        switch (mDataObj.optInt("commonStatus", 1)) {
            case 1: {
                //任何情况都弹窗
                mHeaderView.findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
                // The empty listener makes the cover clickable, so taps stop there and never reach
                // the form beneath it.
                mHeaderView.findViewById(R.id.view_cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            break;
            case 2: {
                //取消/完成不弹窗
                if (auditStatus == 4 || auditStatus == 5 || auditStatus == AuditStatus101) {
                    mHeaderView.findViewById(R.id.view_cover).setVisibility(View.GONE);
                } else {
                    mHeaderView.findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
                    mHeaderView.findViewById(R.id.view_cover).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
            break;
            case 3: {
                //任何情况都弹窗
                mHeaderView.findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.view_cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            break;
        }
    }


    private void showTipDialog(String msg) {
        DialogUtils.showTip(mActivity, msg);
    }

    /**
     * Reads each view back in list order and stops at the first unmet requirement with a tip
     * dialog. It then works out fees and cost and calls startCommit only if everything passed.
     */
    public void onCommitClick() {
        // With no items only a toast is shown, and no request is made.
        if (mDataList == null || mDataList.length() == 0) {
            Toast.makeText(getContext(), R.string.unioffices_no_matter, Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the same skip rule and index as initViews, so SpecialId + i finds the view built
        // for this entry.
        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject obj = mDataList.optJSONObject(i);
            if (obj == null || (!obj.has("type") && !obj.has("questionType"))) {
                continue;
            }

            int questionType = obj.optInt("questionType", 0);
            switch (questionType) {
                // A required avatar fails only when there is no "gktx" value and no uploaded
                // image. When "gktx" is set, that value is submitted instead of any upload.
                case 9: {
                    //user avatar
                    if (obj.optBoolean("isRequired", false) && Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))
                            && (mImgUrlMap.get(SpecialId + i) == null || mImgUrlMap.get(SpecialId + i).size() == 0)) {
                        // Every failure path drops the items collected so far, so the next attempt
                        // starts from an empty array.
                        resetCommitItems();
                        String msg = String.format(mActivity.getResources().getString(R.string.unioffices_image_notify), obj.optString("name"));
                        showTipDialog(msg);
                        return;
                    }

                    if (Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))) {
                        if (mImgUrlMap.get(SpecialId + i) != null && mImgUrlMap.get(SpecialId + i).size() > 0) {
                            // Paths are joined with commas and the trailing comma is cut: [a,b]
                            // gives "a,b," and then "a,b".
                            String imgs = "";
                            for (String url : mImgUrlMap.get(SpecialId + i)) {
                                imgs += url + ",";
                            }
                            if (!Utils.isTextEmpty(imgs) && imgs.endsWith(",")) {
                                imgs = imgs.substring(0, imgs.length() - 1);
                            }

                            if (!Utils.isTextEmpty(imgs)) {
                                addCommitItem(obj.optString("id"), imgs);
                            }
                        }
                    } else {
                        addCommitItem(obj.optString("id"), DataLoader.getInstance().getUsetInfoKey("gktx"));
                    }
                }
                break;
                case 0: {
                    switch (obj.optInt("type", 0)) {
                        case 0: {
                            //single check
                            SingleSelectView singleSelectView = (SingleSelectView) mHeaderView.findViewById(SpecialId + i);
                            String radioValues = singleSelectView.getCheckId();
                            // A result of "-1" counts as no choice, the same as an empty one.
                            if (obj.optBoolean("isRequired", false) && (Utils.isTextEmpty(radioValues) || radioValues.equalsIgnoreCase("-1"))) {
                                resetCommitItems();
                                String msg = String.format(mActivity.getResources().getString(R.string.unioffices_multi_notify), obj.optString("name"));
                                showTipDialog(msg);
                                return;
                            }
                            // Unlike optional text, an optional single selection is always added,
                            // even when getCheckId returns empty or "-1".
                            addCommitItem(obj.optString("id"), singleSelectView.getCheckId());
                        }
                        break;
                        case 1: {
                            //multi check
                            MultiSelectView multiSelectView = (MultiSelectView) mHeaderView.findViewById(SpecialId + i);
                            HashMap<Integer, String> map = multiSelectView.getSelectMap();
                            if (obj.optBoolean("isRequired", false) && (map == null || map.size() == 0)) {
                                resetCommitItems();
                                String msg = String.format(mActivity.getResources().getString(R.string.unioffices_multi_notify), obj.optString("name"));
                                showTipDialog(msg);
                                return;
                            }

                            // The selected keys are joined as ids, so keys 2 and 5 give "2,5" in
                            // HashMap iteration order. An optional empty selection adds nothing.
                            String values = "";
                            if (map != null && map.size() > 0) {
                                for (int key : map.keySet()) {
                                    values += key + ",";
                                }

                                if (!Utils.isTextEmpty(values) && values.endsWith(",")) {
                                    values = values.substring(0, values.length() - 1);
                                }
                                addCommitItem(obj.optString("id"), values);
                            }
                        }
                        break;
                        case 2: {
                            //edittext message
                            TransactEdtTextView transactEdtTextView = (TransactEdtTextView) mHeaderView.findViewById(SpecialId + i);
                            String edtvalue = transactEdtTextView.getText();
                            // Optional text is added only when non-empty. Required text that is
                            // empty stops the submit.
                            if (!obj.optBoolean("isRequired", false)) {
                                if (!Utils.isTextEmpty(edtvalue)) {
                                    addCommitItem(obj.optString("id"), transactEdtTextView.getText());
                                }
                            } else {
                                if (Utils.isTextEmpty(edtvalue)) {
                                    resetCommitItems();
                                    String msg = String.format(mActivity.getResources().getString(R.string.unioffices_edt_notify), obj.optString("name"));
                                    showTipDialog(msg);
                                    return;
                                } else {
                                    addCommitItem(obj.optString("id"), transactEdtTextView.getText());
                                }
                            }
                        }
                        break;
                        case 3: {
                            //spinner
                            SpinnerView spinnerView = (SpinnerView) mHeaderView.findViewById(SpecialId + i);
                            // Spinners have no required check, and their selected id is always
                            // added.
                            addCommitItem(obj.optString("id"), spinnerView.getSelectId());
                        }
                        break;
                        case 4: {
                            // Same rule as the upload branch of questionType 9, but with no "gktx"
                            // fallback.
                            if (obj.optBoolean("isRequired", false) && (mImgUrlMap.get(SpecialId + i) == null || mImgUrlMap.get(SpecialId + i).size() == 0)) {
                                resetCommitItems();
                                String msg = String.format(mActivity.getResources().getString(R.string.unioffices_image_notify), obj.optString("name"));
                                showTipDialog(msg);
                                return;
                            }

                            if (mImgUrlMap.get(SpecialId + i) != null && mImgUrlMap.get(SpecialId + i).size() > 0) {
                                String imgs = "";
                                for (String url : mImgUrlMap.get(SpecialId + i)) {
                                    imgs += url + ",";
                                }
                                if (!Utils.isTextEmpty(imgs) && imgs.endsWith(",")) {
                                    imgs = imgs.substring(0, imgs.length() - 1);
                                }

                                if (!Utils.isTextEmpty(imgs)) {
                                    addCommitItem(obj.optString("id"), imgs);
                                }
                            }
                        }
                        break;
                    }
                }
                break;
                default: {
                    //question
                    QuestionTypeView questionTypeView = (QuestionTypeView) mHeaderView.findViewById(SpecialId + i);
                    // The view's own isRequired decides here, not the entry's "isRequired". The
                    // tip joins the view's name with a fixed suffix.
                    if (questionTypeView.isRequired() && Utils.isTextEmpty(questionTypeView.getValue())) {
                        resetCommitItems();
                        showTipDialog(questionTypeView.getName() + "\u4e0d\u80fd\u4e3a\u7a7a!");
                        return;
                    }
                    addCommitItem(obj.optString("id"), questionTypeView.getValue());
                }
                break;
            }
        }

        // Cost and fee ids are reset on each submit, so fees chosen in an earlier attempt do not
        // carry over.
        mPayCost = mDataObj.optDouble("cost", 0);
        mCostItems = "";
        if (mDataObj.optInt("isfree", 0) == 2 && mDataObj.has("moreCost")) {
            //收费特殊处理(0:no shoufei	1:gudingfei	2:duoxuanfei)
            switch (mDataObj.optInt("moreCostType", 0)) {
                case 1: {
                    SingleFeesView singleFeesView = (SingleFeesView) mHeaderView.findViewById(2002);
                    String chargeItemId = singleFeesView.getCheckId();
                    // Whenever a fee view is shown, a fee choice is mandatory, whatever the entry
                    // flags say.
                    if (Utils.isTextEmpty(chargeItemId) || chargeItemId.equalsIgnoreCase("-1")) {
                        resetCommitItems();
                        String msg = String.format(mActivity.getResources().getString(R.string.unioffices_multi_notify), mDataObj.optString("moreCostTitle"));
                        showTipDialog(msg);
                        return;
                    }

                    // The chosen fee replaces the base cost rather than adding to it: with a base
                    // of 10 and a fee of 25, the cost sent is 25.
                    mPayCost = 0;
                    //支持一个多选和单选  为了接口格式统一
                    mCostItems = singleFeesView.getCheckId();
                    mPayCost += singleFeesView.getCheckCost();
                }
                break;
                case 2: {
                    MultiFeesView multiFeesView = (MultiFeesView) mHeaderView.findViewById(2001);
                    HashMap<Integer, Double> feesMap = multiFeesView.getSelectMap();
                    if (feesMap == null || feesMap.size() == 0) {
                        resetCommitItems();
                        String msg = String.format(mActivity.getResources().getString(R.string.unioffices_multi_notify), mDataObj.optString("moreCostTitle"));
                        showTipDialog(msg);
                        return;
                    }

                    mPayCost = 0;
                    //支持一个多选和单选  为了接口格式统一
                    for (int id : feesMap.keySet()) {
                        mCostItems += id + ",";
                        mPayCost += feesMap.get(id);
                    }

                    if (!Utils.isTextEmpty(mCostItems) && mCostItems.endsWith(",")) {
                        mCostItems = mCostItems.substring(0, mCostItems.length() - 1);
                    }
                }
                break;
            }
        }
        startCommit();
    }


    /**
     * Creates the array on first use, so after resetCommitItems the next added item starts a new
     * array.
     */
    private JSONArray getCommitItems() {
        if (mCommitItems == null) {
            mCommitItems = new JSONArray();
        }
        return mCommitItems;
    }

    private void resetCommitItems() {
        if (mCommitItems != null) {
            mCommitItems = null;
        }
    }

    /**
     * Appends {"id", "value"} to the pending items. A JSON error is printed and that item is
     * skipped. A null value leaves out the "value" key, because org.json's put removes the mapping
     * for null.
     */
    private void addCommitItem(String id, String value) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("value", value);
            getCommitItems().put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * commit start
     */
    private void startCommit() {
        // The progress dialog opens first and is closed by taskFinished or by the catch below. The
        // whole payload of id, auditStatus, costItems, items and cost is serialized into the
        // single "items" parameter.
        showDialogCustom();
        try {
            int auditStatus = mDataObj.optInt("auditStatus", 5);
            // Status 101 goes to the server as 1, and a missing status goes as 5.
            if (auditStatus == AuditStatus101) {
                auditStatus = 1;
            }

            JSONObject obj = new JSONObject();
            // The record's id is sent as a long when present, and otherwise the intent's "id"
            // string is used.
            if (mDataObj.has("id") && mDataObj != null) {
                obj.put("id", mDataObj.optLong("id"));
            } else {
                obj.put("id", mActivity.getIntent().getStringExtra("id"));
            }
            obj.put("auditStatus", auditStatus);
            obj.put("costItems", mCostItems);
            obj.put("items", getCommitItems());
            obj.put("cost", mPayCost);

            HashMap<String, Object> values = new HashMap<>();
            values.put("items", obj.toString());
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkSubmitCommonWork, values, this);
        } catch (Exception e) {
            // On failure the dialog is closed and the items are dropped, so the user can submit
            // again.
            e.printStackTrace();
            removeDialogCustom();
            resetCommitItems();
        }
    }

    //cancel the personal factor
    private void onCancleClick() {
        // Sends a cancel request for the record. On success taskFinished sets the status to 5 and
        // rebuilds; on failure it shows a dialog whose confirm reloads the record.
        showDialogCustom();
        HashMap<String, Object> params = new HashMap<>();
        if (mDataObj.has("id") && mDataObj != null) {
            params.put("id", mDataObj.optLong("id"));
        } else {
            params.put("id", mActivity.getIntent().getStringExtra("id"));
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkCancelCommonWork, params, this);
    }

    //re-edit the personal factor（change commit button status）
    private void onRedoClick() {
        // Reopens the form locally without a request: status 101 changes the buttons, the opinion
        // view and the cover, and the item views are rebuilt from mDataList.
        if (mDataObj != null) {
            try {
                mDataObj.put("auditStatus", AuditStatus101);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initViews();
        }
    }

    //create the pay order
    private void onPayClick() {
        // Creates a payment order with resourceType 19 for the record. The reply's "item" and
        // "payTools" open the payment screen.
        showDialogCustom();
        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("resourceType", 19);
        if (mDataObj.has("id") && mDataObj != null) {
            payParams.put("resourceId", mDataObj.optLong("id"));
        } else {
            payParams.put("resourceId", mActivity.getIntent().getStringExtra("id"));
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, payParams, this);
    }


    /**
     * Refuses when the active view already holds maxImgSize images, and otherwise lets the picker
     * select only the remaining count: a limit of 6 with 4 held allows 2. It expects mImgSelectId
     * to have a list, which initViews creates.
     */
    private void showImgDialog(int maxImgSize) {
        if (mImgUrlMap.get(mImgSelectId).size() >= maxImgSize) {
            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.photoalbum_most_pic), "" + maxImgSize), Toast.LENGTH_SHORT).show();
            return;
        }

        PictureSelector.create(this).openDialogInFragment(maxImgSize - mImgUrlMap.get(mImgSelectId).size(), null, true, false);
    }


    /**
     * One request per image, carrying the Base64 data in "imgStr". The reply is appended to the
     * mImgSelectId list in taskFinished.
     */
    private void startUpload(String imgStr) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("imgStr", imgStr);
        params.put("resourceType", "19");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 188 are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188: {
                    final List<LocalMedia> localMediaTemp = PictureSelector.obtainMultipleResult(data);
                    showDialogCustom();
                    // fromArray on one list emits that list once. The map step runs on an io
                    // thread, and the uploads are started on the main thread.
                    mDisposable = Observable.fromArray(localMediaTemp).map(localMedia -> {
                        List<UploadPhotoBean> temp = new ArrayList<>();
                        for (int i = 0; i < localMedia.size(); i++) {
                            try {
                                // Only items whose getImgId is 0 are encoded. An item that fails
                                // to encode is left out and the rest still upload.
                                if (localMedia.get(i).getImgId() == 0) {
                                    // Each bean holds the item's position and the Base64 of its
                                    // compressed file.
                                    temp.add(new UploadPhotoBean(i, Base64.encodeBase64Photo(localMedia.get(i).getCompressPath())));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return temp;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadPhotoBeans -> {
                        for (int i = 0; i < uploadPhotoBeans.size(); i++) {
                            // The flag is set before the last request is sent, so the reply
                            // handling can close the progress dialog.
                            if (i == uploadPhotoBeans.size() - 1) {
                                mIsImgUploadFinish = true;
                            }
                            startUpload(uploadPhotoBeans.get(i).getBase64Str());
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the handler and disposes any pending encoding, so no callback touches this
        // fragment's views after it is destroyed.
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        resetCommitItems();
        if (mListView != null) {
            mListView.complete();
        }

        // A null result only closes the dialog; nothing is rebuilt.
        if (result == null) {
            removeDialogCustom();
            return;
        }

        if (result instanceof Error) {
            removeDialogCustom();
            try {
                // A failed cancel shows a dialog whose confirm reloads the record. Other errors
                // show a toast.
                if (type == TaskType.TaskOrMethod_CommonWorkCancelCommonWork) {
                    DialogUtils.show(new DialogEntity.Builder(mActivity)
                            .message(((Error) result).getMessage())
                            .outSideCancelable(false)
                            .confirmOnly(true)
                            .mOnDialogClickListener(new OnDialogClickListener() {

                                @Override
                                public void confirm() {
                                    //refresh content
                                    mListView.startRefresh();
                                }

                                @Override
                                public void cancel() {
                                }

                            }).build());
                } else {
                    Toast.makeText(mActivity, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        switch (type) {
            case TaskOrMethod_CommonWorkGetCommonWork: {
                removeDialogCustom();
                // The reply's "item" replaces the record. Without it the old record is kept and
                // rebuilt, and setData refreshes mDataList from it.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    mDataObj = ((JSONObject) result).optJSONObject("item");
                }
                setData(mDataObj);
                initViews();

            }
            break;
            case TaskOrMethod_SaveNewOrders: {
                removeDialogCustom();
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    // The payment screen is chosen from "payTools", and the order number,
                    // description and amount are passed as extras. Message 28 is then sent through
                    // EventManager.
                    Intent intent = Utils.getPayIntent(mActivity, ((JSONObject) result).optString("payTools"));
                    intent.putExtra("orderNum", item.optString("orderNum"));
                    intent.putExtra("isTybs", true);
                    intent.putExtra("pay_show", ((JSONObject) result).optString("payTools"));
                    intent.putExtra("name", item.optString("description"));
                    intent.putExtra("money", item.optDouble("money"));
                    intent.putExtra("pay_type", 5);
                    startActivity(intent);
                    EventManager.getInstance().sendMessage(28);
                }
            }
            break;
            case TaskOrMethod_UserUploadPhoto: {
                // Only the reply seen after the batch's last request was sent closes the dialog.
                if (mIsImgUploadFinish) {
                    mIsImgUploadFinish = false;
                    removeDialogCustom();
                }
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    // The returned path is appended to the list of the view selected last and
                    // redrawn there.
                    mImgUrlMap.get(mImgSelectId).add(item.optString("path"));
                    ImageUploadView imageUploadView = (ImageUploadView) mHeaderView.findViewById(mImgSelectId);
                    imageUploadView.setImgUrlList(mImgUrlMap.get(mImgSelectId));
                    imageUploadView.updateAdapter();
                }
            }
            break;
            case TaskOrMethod_CommonWorkCancelCommonWork: {
                removeDialogCustom();
                try {
                    // A successful cancel shows a tip, sends message 28, marks the record locally
                    // with status 5 and rebuilds the form.
                    DialogUtils.showTip(mActivity, getString(R.string.unioffices_auditStatus_7));
                    EventManager.getInstance().sendMessage(28);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDataObj != null) {
                    try {
                        mDataObj.put("auditStatus", 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initViews();
                }
            }
            break;
            case TaskOrMethod_CommonWorkSubmitCommonWork: {
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    //commit succeeded, rebuild the form with the returned data
                    if (((JSONObject) result).optJSONObject("item") != null) {
                        // A reply carrying "item" replaces the record. Without it the current
                        // record is rebuilt, and the success tip is shown either way.
                        setData(((JSONObject) result).optJSONObject("item"));
                    }
                    initViews();

                    try {
                        DialogUtils.showTip(mActivity, getString(R.string.identify_commit_succeed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }
}
