/*
 * Shows the score breakdown handed over in the intent extras by EnglishScoreQueryResultActivity,
 * making no request of its own. Every text view is filled from a string extra under the same keys
 * the result screen writes.
 */
package com.module.service_module.cet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 英语等级查询
 */
public class EnglishScoreQueryResultDetailsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_english_score_query_result_details);
        titleText(R.string.activity_english_score_query_result_details_title);
        initData();
    }

    private void initData(){
        Intent mIntent=getIntent();
        ((TextView)findViewById(R.id.details_stu_name)).setText(mIntent.getStringExtra("stuName"));
        ((TextView)findViewById(R.id.details_school_name)).setText(mIntent.getStringExtra("schName"));
        // english_grade must hold at least two entries, since index 0 or 1 is read.
        String[] english_grade = getResources().getStringArray(R.array.english_grade);
        String stuExamType;
        // The exam type is compared without case: "4" picks english_grade[0], while any other
        // value, such as "6" or a missing extra, picks english_grade[1].
        if ("4".equalsIgnoreCase(mIntent.getStringExtra("examType"))) {
            stuExamType = english_grade[0];
        } else {
            stuExamType = english_grade[1];
        }
        ((TextView)findViewById(R.id.details_exam_type)).setText(stuExamType);
        ((TextView)findViewById(R.id.details_exam_numb)).setText(mIntent.getStringExtra("stuZkzh"));
        ((TextView)findViewById(R.id.details_total_score)).setText(mIntent.getStringExtra("totalScore"));
        ((TextView)findViewById(R.id.details_listen_score)).setText(mIntent.getStringExtra("listenScore"));
        ((TextView)findViewById(R.id.details_read_score)).setText(mIntent.getStringExtra("readScore"));
        ((TextView)findViewById(R.id.details_write_score)).setText(mIntent.getStringExtra("writeScore"));
    }

}
