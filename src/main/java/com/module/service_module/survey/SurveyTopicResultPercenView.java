/*
 * One answer row of a survey result: the option text, its share of all votes as a percentage, and
 * a coloured bar whose width matches that share. For open questions (type "2") the percentage and
 * bar are hidden and only the text is shown. Callers build the view, then call setData with the
 * option JSON and the totals.
 */
package com.module.service_module.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class SurveyTopicResultPercenView extends LinearLayout {
    private Context mContext;
    private View mConvertView;

    public SurveyTopicResultPercenView(Context context) {
        super(context);
        initSurveyView(context);
    }

    public SurveyTopicResultPercenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurveyView(context);
    }

    public void initSurveyView(Context context) {
        mContext = context;
        // Inflated without a parent and then added, so the root's layout_* attributes in the XML
        // are dropped and addView's default params apply.
        mConvertView = View.inflate(context, R.layout.listcell_surveytopic_result_options, null);
        addView(mConvertView);
    }

    /**
     * obj supplies "options" (the label) and "number" (votes for it); voteNum is the total of all
     * votes; type must not be null.
     */
    public void setData(JSONObject obj, int voteNum, int screenWidth, int position, String type) {
// 	 选项比例：(number / voteNum) * 100，保留1位小数点
        if (obj == null) return;
        ((TextView) mConvertView.findViewById(R.id.textview_name)).setText(obj.optString("options"));
        if (!type.equalsIgnoreCase("2")) {//不是开放问题
            mConvertView.findViewById(R.id.textview_percen).setVisibility(View.VISIBLE);
            mConvertView.findViewById(R.id.view_percen).setVisibility(View.VISIBLE);
            double number = obj.optDouble("number", 0);
            // For example, number 3 with voteNum 8 gives "37.5"; a total of zero gives "0.0"
            // instead of dividing by zero.
            String progressPoint = String.format("%.1f", voteNum > 0 ? (number / (double) voteNum) * 100 : 0.0);

            ((TextView) mConvertView.findViewById(R.id.textview_percen)).setText(progressPoint + "%");
            int realProgress;
            // The bar spans the screen minus 95dp, scaled by the vote share: with screenWidth 1080
            // and 95dp as 285 px, 795 / 8 × 3 gives 298 px.
            if (number != 0 && voteNum > 0) {
                int width = screenWidth - Utils.dipToPixels(mContext, 95);
                realProgress = (int) ((width / (double) voteNum) * number);
            } else {
                // Options with no votes still get a 3dp stub, so an empty bar stays visible.
                realProgress = Utils.dipToPixels(mContext, 3);
            }

            LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(realProgress, Utils.dipToPixels(mContext, 3));
            mConvertView.findViewById(R.id.view_percen).setLayoutParams(lpl);
            // The colour is picked by the row position, so each option keeps its own colour.
            mConvertView.findViewById(R.id.view_percen).setBackgroundColor(DefineHandler.getSurveyColor(position));
        } else {
            mConvertView.findViewById(R.id.textview_percen).setVisibility(View.GONE);
            mConvertView.findViewById(R.id.view_percen).setVisibility(View.GONE);
        }
    }
}
