/*
 * Drives a newcomer's dormitory check-in screen: once created, it fetches the enrolment item and
 * shows the applicant's details, then shows either a status message or a cascading picker, and
 * lets the applicant save a bed. The picker walks five levels: check-in type, building, floor,
 * room and bed. Each tap resets the chosen level and every level below it, then asks the server
 * for that level's options through loadDatas. The params map, the requestParams id list and bedId
 * carry the choices between clicks, popup callbacks and taskFinished, which uses the list's size
 * to pick the next picker. Saving posts bedId and then reloads the enrolment item, so the screen
 * redraws in its new state.
 */
package com.module.enter_module;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 宿舍办理
* */
public class NewcomersDormitorySelectActivity extends NavbarActivity {
    /**
     * 宿舍办理信息obj
     */
    private JSONObject itemJsonObj;
    /**
     * User profile taken from DataLoader in initUserData; its fields fill the header view.
     */
    private JSONObject mUserInfoObj;
    /**
     * Header view with the applicant's details and two action buttons; it is assigned only in
     * initUserData, so handleDormMessage must run after that.
     */
    private NewcomersInformation information;
    // 用户宿舍选择相关属性
    private HashMap<String, Object> params;
    /**
     * Level of the last tapped row, from 5 (type) down to 1 (bed); it is read only when a list
     * response has no data key, to choose which level to reset and which tip to show.
     */
    private int selecteType = 5; // 默认为5 选择床位判断条件
    /**
     * Id of the chosen bed: set only by a pick made while requestParams already holds three ids,
     * cleared by every reset, and required before saving.
     */
    private String bedId = null;
    /**
     * Ids picked so far, in the order building, floor, room; its size (0 to 3) is the level the
     * next list response belongs to. Example: [12, 3, 305] is sent as p = "12,3,305".
     */
    private List<String> requestParams = new ArrayList<>();
    /**
     * A single popup reused for every level; showDormSelectWindow swaps its data and listeners on
     * each call.
     */
    private OptionsPopupWindow mOptionsPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_dormitory_select);
        // Content stays hidden behind the loading dialog until taskFinished has the enrolment item
        // and has run init.
        findViewById(R.id.all_view).setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            this.titleText(title);
        }
        showDialogCustom(1001);
        // Uses the id-and-code parameters when both extras exist, the code-only parameters when
        // only code exists, and otherwise the id alone.
        if (getIntent().getStringExtra("code") != null && getIntent().getStringExtra("id") != null) {
            DataLoader.getInstance().startTaskForResult(TaskType
                            .TaskOrMethod_ApiGetEnrol,
                    DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
        } else if (getIntent().getStringExtra("code") != null) {
            DataLoader.getInstance().startTaskForResult(TaskType
                            .TaskOrMethod_ApiGetEnrol,
                    DataLoader.getInstance().getEnrolGetEnrolParamsCode(getIntent().getStringExtra("code")), this);
        } else {
            DataLoader.getInstance().startTaskForResult(TaskType
                            .TaskOrMethod_ApiGetEnrol,
                    DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
        }
    }

    /**
     * Runs after every enrolment response, including the reload after saving, so the header, the
     * status panel and the click listeners are rebuilt each time; initUserData has to come before
     * handleDormMessage because the latter uses information.
     */
    private void init() {
        if (itemJsonObj != null && itemJsonObj.has("name")) {
            titleText(itemJsonObj.optString("name"));
        }
        // init user data
        initUserData();
        // handle user message
        handleDormMessage();
        //init event
        initEvent();
    }

    private void initEvent() {
        // Type names come from a string array; the picked position plus one is stored as the type
        // code, so the first entry becomes 1.
        String[] dormTypes = getResources().getStringArray(R.array.dorm_type);
        final List<String> types = Arrays.asList(dormTypes);
        // A fresh map on each init drops earlier choices: key type holds the type code and key p
        // holds the comma-joined ids from requestParams.
        params = new HashMap<>();

        // 选择入住类型
        findViewById(R.id.ll_dorm_checkin_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the type row clears every choice and opens the type list locally, with
                // no request; buildings are loaded after a type is picked.
                resetParamsAndUI(5);
                selecteType = 5;
                showDormSelectWindow(types, R.id.tv_dorm_checkin_type, "type", null);
            }
        });

        //选择宿舍楼
        findViewById(R.id.ll_dorm_checkin_dorm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(4);
                selecteType = 4;
                // resetParamsAndUI(4) has just emptied requestParams, so in effect this only
                // checks that a type was picked; the response opens the building list because the
                // list size is 0.
                if (params.containsKey("type") && requestParams.size() == 0) {
                    loadDatas();
                } else {
                    toast("请先选择入住类型");
                }
            }
        });

        // 选择楼层
        findViewById(R.id.ll_dorm_checkin_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(3);
                selecteType = 3;

                // A floor list needs exactly the building id; the reset above trimmed any later
                // ids, so size 1 means a building has been picked.
                if (params.containsKey("p") && requestParams.size() == 1) {
                    loadDatas();
                } else {
                    toast("请先完成前面的选择");
                }
            }
        });

        // 选择房间
        findViewById(R.id.ll_dorm_checkin_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(2);
                selecteType = 2;
                // Size 2 means building and floor are picked; resetParamsAndUI(2) has removed any
                // room id.
                if (params.containsKey("p") && requestParams.size() == 2) {
                    loadDatas();
                } else {
                    toast("请先完成前面的选择");
                }
            }
        });

        //选择床铺
        findViewById(R.id.ll_dorm_checkin_bed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(1);
                selecteType = 1;
                // resetParamsAndUI(1) keeps all three ids and only clears bedId, so size 3 means a
                // room has been picked.
                if (params.containsKey("p") && requestParams.size() == 3) {
                    loadDatas();
                } else {
                    toast("请先完成前面的选择");
                }
            }
        });

        // 保存办理
        findViewById(R.id.btn_dorm_checkin_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bedId is set only by a bed pick, so a non-null value means every level is done.
                if (bedId != null) {
                    DialogUtils.show(new DialogEntity.Builder(NewcomersDormitorySelectActivity.this)
                            .message("点击确定后不能进行修改")
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    // The loading dialog closes in taskFinished when the save
                                    // response arrives.
                                    showDialogCustom(1001);
                                    DataLoader.getInstance().startTaskForResult(TaskType
                                                    .TaskOrMethod_EnrolDormSave,
                                            DataLoader.getInstance().getSaveBedSelectParams(bedId), NewcomersDormitorySelectActivity.this);
                                }

                                @Override
                                public void cancel() {
                                }
                            }).build());
                } else {
                    toast("请完成选择");
                }
            }
        });
    }

    /**
     * 重置请求参数和UI
     */
    private void resetParamsAndUI(int level) {
        // Levels count up from bed (1) to type (5); each test below runs for every level at or
        // above its own, so a call resets its own row and every lower row. Example: level 3 resets
        // the floor, room and bed labels, keeps only the building id and rewrites p as that id.
        if (level == 5) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_type)).setText(R.string.dorm_select_origin);
            params.clear();
            requestParams.clear();
        }
        if (level >= 4) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_dorm)).setText(R.string.dorm_select_origin);
            // Level 4 and up drops all ids and the p key, since the building list depends only on
            // the type.
            requestParams.clear();
            if (params.containsKey("p")) {
                params.remove("p");
            }
        }
        if (level >= 3) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_floor)).setText(R.string.dorm_select_origin);
            // Removes every id equal to one of the later entries, which leaves the building id;
            // [12, 3, 305] becomes [12]. At level 4 and up the list is already empty, so this only
            // acts at level 3 and below.
            if (requestParams.size() > 1) {
                List<String> temp = new ArrayList<String>();
                temp.addAll(requestParams);
                temp.remove(requestParams.get(0));
                requestParams.removeAll(temp);
            }
        }
        if (level >= 2) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_room)).setText(R.string.dorm_select_origin);
            // Same trimming one level down: [12, 3, 305] becomes [12, 3].
            if (requestParams.size() > 2) {
                List<String> temp = new ArrayList<String>();
                temp.addAll(requestParams);
                temp.remove(requestParams.get(0));
                temp.remove(requestParams.get(1));
                requestParams.removeAll(temp);
            }
        }
        if (level >= 1) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_bed)).setText(R.string.dorm_select_origin);
            // Every reset clears the bed, so the bed must be picked again before saving.
            bedId = null;
        }

        // Rebuilds p from the trimmed ids so the next list request asks for the right level; an
        // empty list leaves p untouched.
        if (level <= 3) {
            if (requestParams.size() != 0) {
                params.put("p", buildRequestParamsString());
            }
        }
    }

    /**
     * Sends the current params map; taskFinished routes the response by the size of requestParams.
     */
    private void loadDatas() {
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType
                .TaskOrMethod_EnrolDormList, params, this);
    }

    /**
     * Opens the picker at the bottom of the screen, starting at the first entry. For selectType
     * type it stores the chosen code and loads buildings. For selectType p it appends the chosen
     * entry's id while fewer than three ids exist, or takes the id as the bed once there are
     * three. mDatas and jsonArray must line up index by index, because the picked position indexes
     * both.
     */
    private void showDormSelectWindow(final List<String> mDatas, final int resId, final String
            selectType, final JSONArray jsonArray) {
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(this);
        }
        mOptionsPopup.setPicker(mDatas);
        mOptionsPopup.setSelectOptions(0);
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                ((TextView) findViewById(resId)).setText(mDatas.get(options1));
                if (!TextUtils.isEmpty(selectType)) {
                    if ("type".equalsIgnoreCase(selectType)) {
                        // Picking the second type stores 2; resetting level 4 then empties the
                        // ids, so the building list is requested straight away.
                        params.put(selectType, options1 + 1);
                        resetParamsAndUI(4);
                        if (params.containsKey("type") && requestParams.size() == 0) {
                            loadDatas();
                        }
                    } else if ("p".equalsIgnoreCase(selectType)) {
                        if (jsonArray != null) {
                            JSONObject js = jsonArray.optJSONObject(options1);
                            if (js != null) {
                                // A building, floor or room pick only records its id; the next
                                // level's list is requested when its row is tapped.
                                if (requestParams.size() < 3) {
                                    requestParams.add(js.optString("id"));
                                    params.put(selectType, buildRequestParamsString());
                                } else if (requestParams.size() == 3) {
                                    bedId = js.optString("id");
                                }
                            }
                        }
                    }
                }
                mOptionsPopup.dismiss();
            }
        });

        // Cancelling leaves every choice as it was.
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                mOptionsPopup.dismiss();
            }
        });
        mOptionsPopup.showAtLocation((View) findViewById(resId), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 构建请求参数字符串
     */
    private String buildRequestParamsString() {
        // Puts a comma before each id and then deletes the leading one, so [12, 3] gives "12,3";
        // an empty list returns null.
        StringBuilder sb = new StringBuilder();
        if (requestParams != null && requestParams.size() > 0) {
            for (String requestParam : requestParams) {
                sb.append(",");
                sb.append(requestParam);
            }
            if (sb.length() != 0) {
                sb.deleteCharAt(0);
            }
            return sb.toString();
        }
        return null;
    }

    //处理宿舍办理信息
    private void handleDormMessage() {
        // Without an enrolment item the layout keeps its default panels and hint.
        if (itemJsonObj == null) {
            return;
        }
        // A missing completeStatus reads as 0 through optInt and shows the unfinished message.
        int status = itemJsonObj.optInt("completeStatus");
        switch (status) {
            // Not yet allotted: an xxdm extra of 3 selects a different message, and the picker and
            // the save button stay hidden.
            case 0: // 未入住宿舍
                if (getIntent().getIntExtra("xxdm", -1) == 3) {
                    ((TextView) findViewById(R.id.tv_info)).setText(R.string.enrol_dormitory_check_in_info11);
                } else {
                    ((TextView) findViewById(R.id.tv_info)).setText(R.string.enrol_dormitory_check_in_info10);
                }
                findViewById(R.id.ll_dorm_select_status).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_dorm_select).setVisibility(View.GONE);
                findViewById(R.id.ll_news_checkin_before_info).setBackgroundResource(R.drawable.bg_enrol_info_no);
                information.setLeftButtonVisibility(View.GONE);
                information.setRightButtonVisibility(View.GONE);
                information.setLeftButtonText(getString(R.string.enrol_dormitory_check_in_next_no_finish));
                findViewById(R.id.btn_dorm_checkin_save).setVisibility(View.GONE);
                break;
            // Already allotted: the message appends floor-room-bed from the item, for example
            // 3-305-2; when xxdm is not 3 an extra line is shown as well.
            case 1: // 已入住宿舍
                if (getIntent().getIntExtra("xxdm", -1) == 3) {
                    ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.enrol_dormitory_check_in_info2) + itemJsonObj.optString("floor") + "-" + itemJsonObj.optString("room")
                            + "-" + itemJsonObj.optString("ch") + "床");
                } else {
                    ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.enrol_dormitory_check_in_info8) + itemJsonObj.optString("floor") + "-" + itemJsonObj.optString("room")
                            + "-" + itemJsonObj.optString("ch") + "床，");
                    findViewById(R.id.tv_info1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_info1)).setText(R.string.enrol_dormitory_check_in_info6);
                }
                findViewById(R.id.ll_dorm_select_status).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_dorm_select).setVisibility(View.GONE);
                findViewById(R.id.ll_news_checkin_before_info).setBackgroundResource(R.drawable.bg_enrol_info_finish);
                findViewById(R.id.btn_dorm_checkin_save).setVisibility(View.GONE);
                information.setLeftButtonText(getString(R.string.enrol_dormitory_check_in_next_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
                // -1 is Activity.RESULT_OK, which reports the finished step to the calling screen.
                setResult(-1);
                break;
            // Only status 2 shows the picker; any other value leaves the panels as the layout set
            // them.
            case 2: // 显示宿舍选择
                findViewById(R.id.ll_dorm_select_status).setVisibility(View.GONE);
                findViewById(R.id.ll_dorm_select).setVisibility(View.VISIBLE);
                break;
        }
        ((TextView) findViewById(R.id.dormitory_hint)).setText(itemJsonObj.optString("explain"));
        // Both header buttons end up hidden whatever the status.
        information.setRightButtonVisibility(View.GONE);
        information.setLeftButtonVisibility(View.GONE);
    }

    //初始化用户个人信息
    private void initUserData() {
        // Must be assigned before handleDormMessage, which calls methods on it.
        information = (NewcomersInformation) findViewById(R.id.information);
        // An intent type of 1 switches the header into its inform-book mode and shows the
        // inform_book view.
        if (getIntent().getIntExtra("type", 0) == 1) {
            information.isInformBook(true);
            findViewById(R.id.inform_book).setVisibility(View.VISIBLE);
        } else {
            information.isInformBook(false);
        }
        // 用户信息
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        if (mUserInfoObj != null) {
            information.setFirstText(mUserInfoObj.optString("xm"));
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), mUserInfoObj
                    .optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), mUserInfoObj
                    .optString("zymc")));
            String type = DataLoader.getInstance().getUsetInfoKey("xxdm");
            if (type.equalsIgnoreCase("2") || !type.equalsIgnoreCase("3")) {
            }
            if (mUserInfoObj.has("gktx")) {
                information.setPicture(mUserInfoObj.optString("gktx"));
            }
            if (mUserInfoObj.has("yxmc")) {
                information.setFourthText(String.format(getString(R.string.enrol_belong_college), mUserInfoObj
                        .optString("yxmc")));
            }
        }
    }

    /**
     * Closes the loading dialog for every response, then handles three tasks: the enrolment item
     * builds the screen, a list response opens the picker for the next level, and a save response
     * triggers a reload.
     */
    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_ApiGetEnrol:
                if (result instanceof JSONObject) {
                    JSONObject jb = (JSONObject) result;
                    if (jb.has("item")) {
                        itemJsonObj = jb.optJSONObject("item");
                    }
                }
                // init runs even when the result carries no item; init and handleDormMessage
                // tolerate a null itemJsonObj.
                init();
                // Shown only after init, so views are filled before they appear.
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            case TaskOrMethod_EnrolDormList:
                if (result instanceof JSONObject) {
                    JSONObject jb = (JSONObject) result;
                    if (jb.has("data")) {
                        JSONArray jsonArray = jb.optJSONArray("data");
                        List<String> data = transfromJson(jsonArray);
                        // The number of ids picked tells which level this list is for: 0 building,
                        // 1 floor, 2 room, 3 bed.
                        int size = requestParams.size();
                        switch (size) {
                            case 0:
                                // An empty list means that level has no free places; the level is
                                // reset and no picker opens.
                                if (jsonArray.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(4);
                                    return;
                                }
                                showDormSelectWindow(data, R.id.tv_dorm_checkin_dorm, "p", jsonArray);
                                break;
                            case 1:
                                if (jsonArray.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(3);
                                    return;
                                }
                                showDormSelectWindow(data, R.id.tv_dorm_checkin_floor, "p", jsonArray);

                                break;
                            case 2:
                                if (jsonArray.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(2);
                                    return;
                                }
                                showDormSelectWindow(data, R.id.tv_dorm_checkin_room, "p", jsonArray);

                                break;
                            case 3:
                                if (jsonArray.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(1);
                                    return;
                                }
                                showDormSelectWindow(data, R.id.tv_dorm_checkin_bed, "p", jsonArray);
                                break;

                        }

                    } else { // 没有返回数据
                        // With no data key, selecteType names the tapped row; that level is reset
                        // and its label is put into the no_dorm_data tip.
                        String tipMsg = "";
                        switch (selecteType) {
                            case 1:
                                resetParamsAndUI(1);
                                tipMsg = getString(R.string.enrol_dormitory_check_in_bed_id);
                                break;
                            case 2:
                                resetParamsAndUI(2);
                                tipMsg = getString(R.string.enrol_dormitory_check_in_dorm_room);
                                break;
                            case 3:
                                resetParamsAndUI(3);
                                tipMsg = getString(R.string.enrol_dormitory_check_in_dorm_floor);
                                break;
                            case 4:
                                resetParamsAndUI(4);
                                tipMsg = getString(R.string.enrol_dormitory_check_in_dorm);
                                break;
                            case 5:
                                resetParamsAndUI(5);
                                tipMsg = getString(R.string.enrol_dormitory_check_in_type);
                                break;
                        }
                        DialogUtils.showTip(NewcomersDormitorySelectActivity.this, String.format(getString(R.string.no_dorm_data), tipMsg));
                    }
                }
                break;
            case TaskOrMethod_EnrolDormSave:
                // Any JSON object response counts as success; reloading with id and code redraws
                // the screen from the status the server now returns.
                if (result instanceof JSONObject) {
                    // 再次重新获取
                    DataLoader.getInstance().startTaskForResult(TaskType
                                    .TaskOrMethod_ApiGetEnrol,
                            DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
                }
                break;
        }
    }

    /**
     * Turns each list entry into its name for the picker, keeping positions aligned with the
     * array; a null or empty array gives null.
     */
    private List<String> transfromJson(JSONArray data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = data.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(jsonObject.optString("name"));
        }
        return list;
    }

}
