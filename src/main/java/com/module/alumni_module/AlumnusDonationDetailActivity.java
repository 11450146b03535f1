/*
 * Loads one alumni donation by the long "id" extra and shows its name, date and introduction. The
 * content stays hidden until a reply containing a "donation" object arrives. The fetched object is
 * kept in mDataObject and, when the sponsor button is tapped, is passed as a JSON string along
 * with the current title to the application screen.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlumnusDonationDetailActivity extends NavbarActivity {

    JSONObject mDataObject;
    TextView mTextViewDesc;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        loaData();
    }

    private void loaData() {
        showDialogCustom(1001);
        HashMap<String, Object>params=new HashMap<String, Object>();
        // A missing "id" extra is sent as 0.
        params.put("aluminDonationId" ,getIntent().getLongExtra("id",0l));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListGetAlumniDonation ,params ,this);
    }

    private void initData() {

        if(getIntent() != null && getIntent().getStringExtra("title").length() > 0){
            titleText(getIntent().getStringExtra("title"));
        }else{
            titleText(getString(R.string.alumnus_sponsor_title));
        }

        setContentView(R.layout.activity_alumnus_sponsor_detail);
        rootView=findViewById(R.id.rootView);
        // Kept hidden until a donation arrives, so empty fields are never shown.
        rootView.setVisibility(View.GONE);

        TextView mTextView = (TextView) findViewById(R.id.tv_sponsor_donation);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAlumnusDonationApplyActivity();
            }
        });

        mTextViewDesc = (TextView) findViewById(R.id.tv_desc);
        // Adds 3dp of extra line spacing and a 1.3 line multiplier to the description text.
        mTextViewDesc.setLineSpacing(Utils.dipToPixels(this ,3) ,1.3f);
    }


    private void updateData() {
        View mHeadView = (View) findViewById(R.id.header_view);
        try {
            ((TextView) mHeadView.findViewById(R.id.tv_title)).setText(mDataObject.getString("donationName"));
            ((TextView) mHeadView.findViewById(R.id.tv_date)).setText(Utils.getIntegralDate(this ,Long.parseLong(mDataObject.getString("donationTime"))));
            mTextViewDesc.setText(mDataObject.getString("introduce"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startAlumnusDonationApplyActivity() {
        Intent intent = new Intent(this ,AlumnusDonationApplyActivity.class);
        intent.putExtra("title" ,getTitleText());
        // Passes the whole donation object; the application screen reads its items, id and
        // donationMoney from it.
        intent.putExtra("data" ,mDataObject.toString());
        startActivity(intent);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        // Closes the progress dialog opened by loaData.
        removeDialogCustom();
        switch(taskType){
            case TaskOrMethod_DonationListGetAlumniDonation:
                if(result instanceof JSONObject){
                    // The whole view is shown only when "donation" is present.
                    mDataObject =((JSONObject) result).optJSONObject("donation");
                    if(mDataObject != null){
                        rootView.setVisibility(View.VISIBLE);
                        updateData();
                    }
                }
                break;
        }
    }
}
