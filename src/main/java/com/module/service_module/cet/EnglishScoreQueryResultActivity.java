/*
 * Loads the current user's English exam score from the server and shows it, with links to a detail
 * screen and a share board. onCreate shows a loading dialog and starts the request. taskFinished
 * closes the dialog, turns the "item" JSON into mScoreEntity and fills the views. mScoreEntity
 * stays null until a successful reply, and the detail click depends on it while the share click
 * builds its handler lazily.
 */
package com.module.service_module.cet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 英语等级查询
 */
public class EnglishScoreQueryResultActivity extends NavbarActivity {

    /**
     * Id passed to showDialogCustom for the loading dialog that taskFinished removes.
     */
    private final int DIALOG_QUERY =0x0101;

    private LinearLayout mainLayout;
    private EnglishScoreEntity mScoreEntity;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_english_score_query_result);
        titleText(R.string.activity_english_score_query_result_title);

        showDialogCustom(DIALOG_QUERY);
        Utils.removeSoftKeyboard(this);
        mainLayout = (LinearLayout)findViewById(R.id.main_layout);
        // No parameters are sent; the reply arrives in taskFinished because this activity is
        // passed as the callback.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetEnglishScore, null, this);
    }

    /**
     * Runs only after mScoreEntity is set from a reply with result "1"; the main layout is made
     * visible only here.
     */
    private void initData(){
        mainLayout.setVisibility(View.VISIBLE);
        Resources mResources=getResources();
        // Both scores must be numeric strings, otherwise parseDouble throws NumberFormatException
        // before any view is filled.
        double passScoreVal = Double.parseDouble(mScoreEntity.getPassScore());
        double myScorceVal = Double.parseDouble(mScoreEntity.getTotalScore());
        ((TextView)findViewById(R.id.english_result_pass_score)).setText(String.format(mResources.getString(R.string.text_tgfs), mScoreEntity.getPassScore()));
        ((TextView)findViewById(R.id.english_result_my_score)).setText(mScoreEntity.getTotalScore());
        String type = mScoreEntity.getType();
        // The pass flag picks which message is formatted; both insert the exam type string as
        // received.
        if(mScoreEntity.getIsPass()){//合格
            ((TextView)findViewById(R.id.english_result_info)).setText(String.format(mResources.getString(R.string.english_pass_info), type));
        }else{
            ((TextView)findViewById(R.id.english_result_info)).setText(String.format(mResources.getString(R.string.english_not_pass_info), type));
        }
        ((TextView)findViewById(R.id.english_result_name)).setText(mScoreEntity.getXm());//姓名
        ((TextView)findViewById(R.id.english_result_numb)).setText(mScoreEntity.getZkzh());//准考证号
        ((TextView)findViewById(R.id.english_result_class_avg)).setText(mScoreEntity.getBjAverage());//班级平均分
        ((TextView)findViewById(R.id.english_result_class_rank)).setText(mScoreEntity.getBjRanking());//班级排名
        ((TextView)findViewById(R.id.english_result_school_avg)).setText(mScoreEntity.getXxAverage());//学校平均分
        ((TextView)findViewById(R.id.english_result_school_rank)).setText(mScoreEntity.getXxRanking());//学校排名
    }

    /**
     * 成绩单详情
     * @param view
     */
    public void onScoreDetailClick(View view){
        // Clicks before the reply arrives, or after a failed one, do nothing.
        if(null == mScoreEntity){
            return;
        }
        // Each score field goes as a string extra under the keys that
        // EnglishScoreQueryResultDetailsActivity reads back.
        Intent mIntent = new Intent(this, EnglishScoreQueryResultDetailsActivity.class);
        mIntent.putExtra("stuName",mScoreEntity.getXm());
        mIntent.putExtra("schName",mScoreEntity.getXxmc());
        mIntent.putExtra("examType",mScoreEntity.getType());
        mIntent.putExtra("stuZkzh",mScoreEntity.getZkzh());
        mIntent.putExtra("totalScore",mScoreEntity.getTotalScore());
        mIntent.putExtra("listenScore",mScoreEntity.getListenScore());
        mIntent.putExtra("readScore",mScoreEntity.getReadScore());
        mIntent.putExtra("writeScore",mScoreEntity.getWriteScore());
        startActivity(mIntent);
    }

    private ShareHander shareHander;

    /**
     * 分享PK
     * @param view
     */
    public void onSharePkClick(View view){
        // Built on the first click with the app name as share text and reused afterwards, so
        // onActivityResult can forward results to it.
        if (shareHander == null) {
            ShareItem item = new ShareItem(ShareItem.ShareType.Share_APP, context.getResources().getString(com.umeng.R.string.app_name), null, null);
            shareHander = ShareHander.openShare(this, item, null);
        }
        shareHander.openSharboard();
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
        // The loading dialog is closed first on every reply, including null or error replies.
        removeDialogCustom();
        if(null == data){
            return;
        }
        // An Error shows a confirm-only dialog that tapping outside cannot dismiss; confirming
        // closes this screen.
        if(data instanceof Error){
            DialogUtils.show(new DialogEntity.Builder(this).message(
                    ((Error) data).getMessage()).
                    confirmOnly(true).
                    outSideCancelable(false).
                    mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            EnglishScoreQueryResultActivity.this.finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).build());
            return;
        }
        switch (taskType){
            case TaskOrMethod_GetEnglishScore:
                if(data instanceof JSONObject){
                    // A result of "1" means success; any other value shows the server's msg in a
                    // toast and closes the screen.
                    if("1".equals(((JSONObject) data).optString("result").toString())){
                        Gson gson = new Gson();
                        // Gson maps the item JSON string onto EnglishScoreEntity fields before
                        // initData reads them.
                        mScoreEntity = gson.fromJson(((JSONObject) data).optString("item"),EnglishScoreEntity.class);
                        initData();
                    }else{
                        Toast.makeText(EnglishScoreQueryResultActivity.this, ((JSONObject) data).optString("msg"),Toast.LENGTH_SHORT).show();
                        EnglishScoreQueryResultActivity.this.finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this activity, so they are passed on to the handler if
        // one was created.
        if (shareHander != null) shareHander.shareResultWithActivity(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance tied to this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }
}
