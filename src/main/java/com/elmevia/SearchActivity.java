/*
 * Runs a keyword search screen. The query typed into the edit box is sent to DataLoader as a
 * search task, and taskFinished stores the returned "items" array in mResultList. The anonymous
 * expandable-list adapter reads mResultList on every call. Each top-level entry becomes a group
 * headed by its resource type name, and its own "items" become up to four child rows; the fourth
 * is a "more" row that opens SearchMoreActivity. Rows use one of eight view types chosen from
 * resourceType, with the matched part of each name tinted. A Handler registered with EventManager
 * in onCreate re-runs the last search on certain events and is unregistered in onDestroy.
 */
package com.elmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the last submitted query in mSearchKey and the last result array in mResultList. The
 * adapter, the child click listener and the event handler all read these fields, and neither is
 * copied, so a change to either shows on the next redraw.
 */
public class SearchActivity extends NavbarActivity {

    private ExpandableListView mExpandableListView;

    /**
     * Top-level result entries, one per group, each read for resourceType, total and an items
     * array. This stays null until the first result that has an items key arrives, and the adapter
     * treats null as zero groups.
     */
    private JSONArray mResultList;

    private BaseExpandableListAdapter mAdapter;

    private Handler mHandler;

    /**
     * Set only when a non-empty query is submitted, just before the request starts, so it is in
     * place when those results are drawn. It is also reused by the event handler and passed on to
     * SearchMoreActivity.
     */
    private String mSearchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getNavibar().setVisibility(View.GONE);
        statusBar(true);

        // The adapter and list are set up before any search can start, so taskFinished always
        // finds mAdapter and mExpandableListView assigned.
        this.initExpandableListView();

        ((EditText) this.findViewById(R.id.editview)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on any key event carrying Enter. IME
                // actions can arrive with a null event, hence the null check before reading the
                // key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    String key = ((EditText) SearchActivity.this.findViewById(R.id.editview)).getText().toString();
                    // An empty query only shows the hint toast; nothing is sent and mSearchKey
                    // keeps its previous value.
                    if (!Utils.isTextEmpty(key)) {
                        mSearchKey = key;
                        Utils.removeSoftKeyboard(SearchActivity.this);
                        // The progress dialog opened here is closed at the start of taskFinished
                        // when the result comes back.
                        SearchActivity.this.showDialogCustom(1001);
                        // This activity is passed as the receiver, and its taskFinished handles
                        // TaskOrMethod_SearchSearch by loading the results into the list.
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch,
                                        DataLoader.getInstance().getSearchAllParams(key),
                                        SearchActivity.this);
                    } else {
                        Toast.makeText(SearchActivity.this, SearchActivity.this.getResources().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true consumes every editor action, including ones that do not start a
                // search.
                return true;
            }
        });

        // Created in onCreate on the main thread, so its messages are handled on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reload the results when these notifications arrive
                switch (msg.what) {
                    // Message codes 10 and 15 repeat the search for mSearchKey without showing the
                    // progress dialog; all other codes are ignored.
                    case 10:
                    case 15:
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch,
                                DataLoader.getInstance().getSearchAllParams(mSearchKey),
                                SearchActivity.this);
                        break;
                }
            }

        };
        // Registered here and removed in onDestroy, so this handler receives events only while the
        // activity exists.
        EventManager.getInstance().setHandlerListenner(mHandler);

        // Focus and the soft keyboard are applied to the edit box in a task posted 300 ms after
        // onCreate, not during onCreate itself.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ((EditText) SearchActivity.this.findViewById(R.id.editview)).requestFocus();
                InputMethodManager inputManager = (InputMethodManager) ((EditText) SearchActivity.this.findViewById(R.id.editview)).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state: it shows the keyboard if
                // hidden, and HIDE_NOT_ALWAYS is the hide flag used if it is already showing.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Builds the adapter, attaches it, and wires group and child clicks. The adapter holds no copy
     * of the data and reads mResultList on each call, so replacing that field and resetting the
     * adapter is enough to redraw.
     */
    private void initExpandableListView() {
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        mAdapter = new BaseExpandableListAdapter() {

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {

                return true;
            }

            @Override
            public boolean hasStableIds() {

                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(SearchActivity.this, R.layout.listcell_search_group, null);
                    // Group headers get a fixed 40 dp height through AbsListView.LayoutParams,
                    // because the view is inflated without a parent.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 40)));
                }

                // The header text is the name Definds gives for the group's resourceType; a null
                // group leaves a recycled header's old text.
                JSONObject object = (JSONObject) getGroup(groupPosition);
                if (object != null) {
                    ((TextView) convertView.findViewById(R.id.textview)).setText(Definds.getSearchResourceName(SearchActivity.this, object.optInt("resourceType")));
                }

                return convertView;
            }

            @Override
            public long getGroupId(int groupPosition) {

                return 0;
            }

            @Override
            public int getGroupCount() {
                // Null or empty results give zero groups, so the list is blank before the first
                // search.
                if (mResultList != null && mResultList.length() > 0) {
                    return mResultList.length();
                }
                return 0;
            }

            @Override
            public Object getGroup(int groupPosition) {
                if (mResultList != null && mResultList.length() > 0) {
                    // optJSONObject returns null for an entry that is not an object. getGroupView,
                    // getChildrenCount, getChildType and getChild check for that null.
                    return mResultList.optJSONObject(groupPosition);
                }
                return null;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // The child count comes from the group's total, not from the length of items, and
                // is capped at four. For example, total 2 gives 2 rows, total 3 gives 3 rows, and
                // total 10 gives 4 rows, the fourth being the "more" row. A group without an items
                // key shows no children.
                JSONObject object = (JSONObject) getGroup(groupPosition);
                if (object != null && object.has("items")) {
                    return (object.optInt("total") > 3 ? 4 : object.optInt("total"));
                }
                return 0;
            }

            @Override
            public int getChildType(int groupPosition, int childPosition) {

                JSONObject object = (JSONObject) getGroup(groupPosition);

                if (object == null) {
                    return 7;
                }

                // A fourth row exists only when total exceeds 3, and it always uses type 7, the
                // "more" layout, whatever the resourceType.
                if (getChildrenCount(groupPosition) == 4 && childPosition == 3) {
                    return 7;
                }

                // resourceType values 3, 4, 5, 9, 19, 22 and 23 map to view types 0 through 6. Any
                // other value falls back to 7, the same type as the "more" row.
                switch (object.optInt("resourceType")) {
                    case 3:
                        return 0;
                    case 4:
                        return 1;
                    case 5:
                        return 2;
                    case 9:
                        return 3;
                    case 19:
                        return 4;
                    case 22:
                        return 5;
                    case 23:
                        return 6;
                }

                return 7;
            }

            @Override
            public int getChildTypeCount() {

                // Must cover every value getChildType returns, 0 to 7, so the list recycles a row
                // only into a view of the same type.
                return 8;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {
                // One holder variable per type; only the one matching this row's type is filled in
                // below, and the rest stay null.
                ViewHolder3 viewHolder3 = null;
                ViewHolder4 viewHolder4 = null;
                ViewHolder5 viewHolder5 = null;
                ViewHolder9 viewHolder9 = null;
                ViewHolder19 viewHolder19 = null;
                ViewHolder22 viewHolder22 = null;
                ViewHolder23 viewHolder23 = null;
                ViewHolderMore viewHolderMore = null;

                int type = getChildType(groupPosition, childPosition);

                // A recycled view is reused through its tag. Since recycling is per child type,
                // the tag is the holder class for this type. A failed cast is logged and leaves
                // that holder null.
                if (convertView != null) {
                    try {
                        switch (type) {
                            case 0:
                                viewHolder3 = (ViewHolder3) convertView.getTag();
                                break;
                            case 1:
                                viewHolder4 = (ViewHolder4) convertView.getTag();
                                break;
                            case 2:
                                viewHolder5 = (ViewHolder5) convertView.getTag();
                                break;
                            case 3:
                                viewHolder9 = (ViewHolder9) convertView.getTag();
                                break;
                            case 4:
                                viewHolder19 = (ViewHolder19) convertView
                                        .getTag();
                                break;
                            case 5:
                                viewHolder22 = (ViewHolder22) convertView
                                        .getTag();
                                break;
                            case 6:
                                viewHolder23 = (ViewHolder23) convertView.getTag();
                                break;
                            case 7:
                                viewHolderMore = (ViewHolderMore) convertView
                                        .getTag();
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // New rows inflate a layout per type. Types 1, 3 and 4 share one layout at 100
                    // dp, types 5 and 6 share another at 90 dp, and type 2 is set to 80 dp. Types
                    // 0 and 7 get no explicit height.
                    switch (type) {
                        case 0:

                            convertView = View.inflate(SearchActivity.this, R.layout.listcell_activities, null);

                            viewHolder3 = new ViewHolder3();
                            viewHolder3.convertView = convertView;

                            convertView.setTag(viewHolder3);
                            break;
                        case 1:

                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));

                            viewHolder4 = new ViewHolder4();
                            viewHolder4.convertView = convertView;

                            convertView.setTag(viewHolder4);
                            break;

                        case 2:

                            convertView = ViewGroup.inflate(SearchActivity.this, R.layout.item_serivce_typegroup_cell, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 80)));

                            viewHolder5 = new ViewHolder5();
                            viewHolder5.convertView = convertView;

                            convertView.setTag(viewHolder5);
                            break;
                        case 3:

                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));

                            viewHolder9 = new ViewHolder9();
                            viewHolder9.convertView = convertView;

                            convertView.setTag(viewHolder9);
                            break;

                        case 4:

                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));

                            viewHolder19 = new ViewHolder19();
                            viewHolder19.convertView = convertView;

                            convertView.setTag(viewHolder19);
                            break;
                        case 5:

                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_vote, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 90)));

                            viewHolder22 = new ViewHolder22();
                            viewHolder22.convertView = convertView;

                            convertView.setTag(viewHolder22);
                            break;
                        case 6:

                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_vote, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 90)));

                            viewHolder23 = new ViewHolder23();
                            viewHolder23.convertView = convertView;

                            convertView.setTag(viewHolder23);
                            break;
                        case 7:

                            convertView = View.inflate(SearchActivity.this, R.layout.listcell_searchmore_readmore, null);

                            viewHolderMore = new ViewHolderMore();
                            viewHolderMore.convertView = convertView;

                            convertView.setTag(viewHolderMore);
                            break;
                    }
                }

                // Child data is looked up by position in the group's items array. A "more" row
                // whose position has no item gets null and is left exactly as inflated or
                // recycled.
                JSONObject object = (JSONObject) getChild(groupPosition, childPosition);
                if (object != null) {
                    int startIndex = 0;
                    int endIndex = 0;

                    // The first case-insensitive match of mSearchKey in the name is tinted. For
                    // example, name "Campus Library" with key "lib" gives startIndex 7 and
                    // endIndex 10, which colors "Lib".
                    String key = object.optString("name");
                    SpannableString keySpan = new SpannableString(key);
                    try {
                        // Any exception from this lookup is swallowed, and startIndex keeps its
                        // initial 0.
                        startIndex = key.toLowerCase().indexOf(mSearchKey.toLowerCase());
                    } catch (Exception e) {
                    }

                    // With no match, a zero-length span is set; it colors nothing, so the plain
                    // name shows.
                    if (startIndex < 0) {
                        keySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        endIndex = startIndex + mSearchKey.length();

                        keySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Only the first logo URL is used. A missing or empty logos array makes each
                    // branch pass an empty URL to ImageLoad.
                    JSONArray logo = null;
                    if (object.has("logos")) {
                        logo = object.optJSONArray("logos");
                    }

                    // The binding switch keys on the view type, not on resourceType. Type 7 has no
                    // branch, so the "more" row and unknown types keep their inflated content.
                    switch (type) {
                        case 0:
                            // Each branch runs in its own try, so a failure while binding one row
                            // leaves that row partly filled instead of ending getChildView.
                            try {

                                ((TextView) viewHolder3.convertView.findViewById(R.id.textview_title)).setText(keySpan);
                                ((TextView) viewHolder3.convertView.findViewById(R.id.tv_address)).setText(object.optString("address"));
                                ((TextView) viewHolder3.convertView.findViewById(R.id.tv_time)).setText(Utils.getTimeQuantum(SearchActivity.this, object.optLong("startDate", 0l), object.optLong("endDate", 0l)));
                                ((TextView) viewHolder3.convertView.findViewById(R.id.textview_date)).setText(Utils.getAlmostTimeDay(SearchActivity.this, object.optLong("createDate")));

                                // activityStatus 0 and 1 share the "going" background and red text
                                // but get different labels, while 2 and 8 share the "finished"
                                // style. Other values leave the badge unchanged.
                                switch (object.optInt("activityStatus", 0)) {
                                    case 0:

                                        viewHolder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_unstart));

                                        break;
                                    case 1:

                                        viewHolder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_going));

                                        break;
                                    case 2:

                                        viewHolder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_finish));

                                        break;
                                    case 8:

                                        viewHolder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                                        ((TextView) viewHolder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_aborted));

                                        break;
                                }

                                // Fills the person-count template with applicants and maxNumber,
                                // both defaulting to "0". Utils.getActivityNum then formats that
                                // text again using the applicants value.
                                String string = String.format(SearchActivity.this.getResources().getString(R.string.activitylist_personcount), object.optString("applicants", "0"), object.optString("maxNumber", "0"));
                                ((TextView) viewHolder3.convertView.findViewById(R.id.textview_personcount)).setText(Utils.getActivityNum(string, object.optString("applicants", "0")));
                            } catch (Exception e) {
                            }
                            break;
                        case 1:
                            try {

                                ((TextView) viewHolder4.convertView.findViewById(R.id.tv_name)).setText(keySpan);
                                ((TextView) viewHolder4.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, object.optLong("createDate")));

                                if (logo == null || logo.length() == 0) {
                                    // Types 1, 2 and 3 look up the image view on convertView
                                    // directly, which is the same view their holder keeps.
                                    ImageLoad.displayImage(SearchActivity.this.context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(SearchActivity.this.context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 2:
                            try {

                                ((TextView) viewHolder5.convertView.findViewById(R.id.textview_title)).setText(keySpan);
                                ((TextView) viewHolder5.convertView.findViewById(R.id.textview_desc)).setText(object.optString("digest"));

                                if (logo == null || logo.length() == 0) {
                                    ImageLoad.displayImage(SearchActivity.this.context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(SearchActivity.this.context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // Type 4 wraps its row in a fresh ViewHolder9 and, with no break, falls
                        // through into the type 3 branch. Both types use the same layout and bind
                        // the same name, time and image fields.
                        case 4:
                            viewHolder9 = new ViewHolder9();
                            viewHolder9.convertView = viewHolder19.convertView;
                        case 3:
                            try {

                                ((TextView) viewHolder9.convertView.findViewById(R.id.tv_name)).setText(keySpan);
                                ((TextView) viewHolder9.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, object.optLong("createDate")));

                                if (logo == null || logo.length() == 0) {
                                    ImageLoad.displayImage(SearchActivity.this.context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(SearchActivity.this.context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 5:
                            try {

                                // The time label is made visible and given a relative time built
                                // from createDate.
                                String time = Utils.friendlyTime(SearchActivity.this,
                                        object.optLong("createDate"));

                                viewHolder22.convertView
                                        .findViewById(R.id.group_time)
                                        .setVisibility(View.VISIBLE);
                                ((TextView) viewHolder22.convertView.findViewById(R.id.tv_time)).setText(time);

                                ((TextView) viewHolder22.convertView.findViewById(R.id.tv_title)).setText(keySpan);
                                // The tag is shown only when activityStatus is 1 and explicitly
                                // hidden otherwise, so a recycled row does not keep a previous
                                // row's tag.
                                if (object.has("activityStatus")
                                        && object.optInt("activityStatus", 0) == 1) {
                                    viewHolder22.convertView
                                            .findViewById(R.id.tv_tag)
                                            .setVisibility(View.VISIBLE);
                                    ((TextView) viewHolder22.convertView.findViewById(R.id.tv_tag)).setText(R.string.activity_going);
                                } else {
                                    viewHolder22.convertView
                                            .findViewById(R.id.tv_tag)
                                            .setVisibility(View.GONE);
                                }

                                if (logo == null || logo.length() == 0) {
                                    ImageLoad.displayImage(SearchActivity.this.context, "", (ImageView) viewHolder22.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(SearchActivity.this.context, logo.optString(0), (ImageView) viewHolder22.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // Binds exactly as type 5 does, but through its own holder.
                        case 6:
                            try {

                                String time = Utils.friendlyTime(SearchActivity.this,
                                        object.optLong("createDate"));

                                viewHolder23.convertView
                                        .findViewById(R.id.group_time)
                                        .setVisibility(View.VISIBLE);
                                ((TextView) viewHolder23.convertView.findViewById(R.id.tv_time)).setText(time);

                                ((TextView) viewHolder23.convertView.findViewById(R.id.tv_title)).setText(keySpan);
                                if (object.has("activityStatus")
                                        && object.optInt("activityStatus", 0) == 1) {
                                    viewHolder23.convertView
                                            .findViewById(R.id.tv_tag)
                                            .setVisibility(View.VISIBLE);
                                    ((TextView) viewHolder23.convertView.findViewById(R.id.tv_tag)).setText(R.string.activity_going);
                                } else {
                                    viewHolder23.convertView
                                            .findViewById(R.id.tv_tag)
                                            .setVisibility(View.GONE);
                                }

                                if (logo == null || logo.length() == 0) {
                                    ImageLoad.displayImage(SearchActivity.this.context, "", (ImageView) viewHolder23.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(SearchActivity.this.context, logo.optString(0), (ImageView) viewHolder23.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                }

                return convertView;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {

                return 0;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // Children are read from the group's items array. An index past its end yields
                // null from optJSONObject, which getChildView and onChildClick both check for.
                JSONObject group = (JSONObject) getGroup(groupPosition);
                if (group == null) {
                    return null;
                }

                JSONArray items = group.optJSONArray("items");
                if (items != null && items.length() > 0) {
                    return items.optJSONObject(childPosition);
                }

                return null;
            }

        };
        mExpandableListView.setAdapter(mAdapter);

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes header clicks, so groups cannot be collapsed or expanded
                // by tapping; taskFinished expands them all instead.
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                if (mAdapter == null) {
                    return true;
                }

                JSONObject parentObj = (JSONObject) mAdapter.getGroup(groupPosition);

                // Position 3 exists only in a four-row group, where it is the "more" row. It opens
                // SearchMoreActivity with the group's resourceType and the current query. Any
                // other row passes the type and its item to DataLoader.openResource.
                if (childPosition == 3) {
                    Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                    intent.putExtra("resourceType", parentObj.optInt("resourceType"));
                    intent.putExtra("key", mSearchKey);
                    SearchActivity.this.startActivity(intent);
                } else {

                    JSONObject object = (JSONObject) mAdapter.getChild(groupPosition, childPosition);
                    // A null child, such as an index past the end of items, does nothing on click.
                    if (object != null) {
                        DataLoader.getInstance().openResource(SearchActivity.this, parentObj.optInt("resourceType"), object);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Closes the screen; the View argument is not used.
     */
    public void onCancelClick(View view) {
        finish();
    }

    /**
     * Clears only the query text; the results shown and mSearchKey are kept.
     */
    public void onSearchTextDelete(View view) {
        ((EditText) SearchActivity.this.findViewById(R.id.editview)).setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler registered in onCreate, so EventManager no longer delivers events to
        // this activity.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // The progress dialog is removed for every task type, before the switch checks which task
        // finished.
        this.removeDialogCustom();

        switch (type) {
            case TaskOrMethod_SearchSearch: {
                // A result that is not a JSONObject, or has no items key, leaves mResultList
                // unchanged, so the previous results are redrawn.
                if (result instanceof JSONObject) {
                    if (((JSONObject) result).has("items")) {
                        mResultList = ((JSONObject) result).optJSONArray("items");
                    }
                }

                // Setting the same adapter again makes the list rebuild its groups and children
                // from the current mResultList.
                mExpandableListView.setAdapter(mAdapter);

                // Every group is expanded here, since header clicks are consumed and cannot open
                // them.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
            }
            break;
        }
    }

    /**
     * Each holder keeps only the inflated row view. Its class tells getChildView which child type
     * a recycled row was built for, through the cast on the view's tag.
     */
    class ViewHolder3 {
        View convertView;// 布局
    }

    class ViewHolder4 {
        View convertView;// 布局
    }

    class ViewHolder5 {
        View convertView;// 布局
    }

    class ViewHolder9 {
        View convertView;// 布局
    }

    class ViewHolder19 {
        View convertView;// 布局
    }

    class ViewHolder22 {
        View convertView;// 布局
    }

    class ViewHolder23 {
        View convertView;// 布局
    }

    class ViewHolderMore {
        View convertView;// 布局
    }
}
