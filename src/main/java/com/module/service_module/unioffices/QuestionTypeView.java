/*
 * Shows one labeled form field whose value comes from the JSON "result", from the user's stored
 * profile, or from user input. setData chooses the source: a non-empty result is shown as text,
 * type 6 shows a gender string, and other types look up a profile key through questiontype_key. If
 * the lookup is empty, the text view is hidden and an edit box is shown instead. getValue reads
 * whichever of the two is visible, and isRequired and getName return values captured by the last
 * non-null setData.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class QuestionTypeView extends FrameLayout {

    String[] mQuestionTypeList;
    String[] mQuestionKeyList;
    /**
     * Both are set on each non-null setData; a null obj returns early and leaves the previous
     * values in place.
     */
    private boolean isRequired = false;
    private String name = "";

    public QuestionTypeView(Context context) {
        super(context);
    }

    public QuestionTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ViewGroup mGroupView;

    private void initView(Context context) {
        // The keys are indexed by questionType-1, so types start at 1; type 0 has no key and the
        // field is left editable, and a type beyond the array's length throws.
        mQuestionKeyList = context.getResources().getStringArray(R.array.questiontype_key);

        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_questiontype, this);
    }

    public void setData(Context context, JSONObject obj) {
        removeAllViews();
        if (obj == null) {
            return;
        }
        initView(context);
        isRequired = obj.optBoolean("isRequired",false);
        int type = obj.optInt("questionType", 0);
        name = obj.optString("name");
        ((TextView) mGroupView.findViewById(R.id.tv_key)).setText(obj.optString("name"));
        if (!Utils.isTextEmpty(obj.optString("result"))) {
            ((TextView) mGroupView.findViewById(R.id.tv_value)).setText(obj.optString("result"));
        } else {
            // type 6 is gender, shown as text from the stored code
            if (type == 6) {
                ((TextView) mGroupView.findViewById(R.id.tv_value)).setText(DataLoader.getInstance().getUsetInfoKey("xb").equalsIgnoreCase("0") ? R.string.user_xb_nv : R.string.user_xb_nan);
            } else {
                // For example, questionType 3 reads the profile value stored under
                // mQuestionKeyList[2].
                String info = type >= 1 ? DataLoader.getInstance().getUsetInfoKey(mQuestionKeyList[type - 1]) : "";

                // An empty profile value switches the field to free input, and the required hint
                // is set only when isRequired is true.
                if (Utils.isTextEmpty(info)) {
                    mGroupView.findViewById(R.id.tv_value).setVisibility(GONE);
                    mGroupView.findViewById(R.id.edt_transact).setVisibility(VISIBLE);
                    if(isRequired){
                        ((EditText)mGroupView.findViewById(R.id.edt_transact)).setHint(context.getResources().getString(R.string.text_need_full));
                    }
                }else {
                    // With the text view left visible, getValue returns this profile text and
                    // ignores the edit box.
                    mGroupView.findViewById(R.id.edt_transact).setVisibility(GONE);
                    ((TextView) mGroupView.findViewById(R.id.tv_value)).setText(info);
                }
            }
        }

    }


    public String getValue(){
        // Until a non-null setData has inflated the layout there is nothing to read, so an empty
        // string is returned.
        if(mGroupView==null){
            return "";
        }
        // The source is chosen by visibility: tv_value is hidden only in the free-input case, so
        // every other path returns the shown text.
        if(mGroupView.findViewById(R.id.tv_value).getVisibility()==VISIBLE){
            return ((TextView) mGroupView.findViewById(R.id.tv_value)).getText().toString();
        }else {
            return ((EditText) mGroupView.findViewById(R.id.edt_transact)).getText().toString();
        }
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getName() {
        return name;
    }

}
