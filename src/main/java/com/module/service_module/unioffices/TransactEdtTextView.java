/*
 * Renders one labelled text field from a JSON description and returns what the user typed. setData
 * clears the view, inflates the layout into itself, sets the label from "name" (with a suffix when
 * "isRequired" is true) and fills the EditText from "result". The three-argument form also resizes
 * the field and stops typing past 20 characters. getText returns "" until setData has run once.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class TransactEdtTextView extends FrameLayout {
    /**
     * Set only in initView, so it holds the context passed to the most recent setData.
     */
    Context mContext;
    ViewGroup mGroupView;
    public TransactEdtTextView(Context context) {
        super(context);
    }

    public TransactEdtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactEdtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with this as the root attaches the layout as a child and returns the root, so
     * mGroupView is this view and findViewById searches the inflated children.
     */
    private void initView(Context context){
        this.mContext=context;
        mGroupView= (ViewGroup)View.inflate(context, R.layout.group_transact_text,this);
    }

    /**
     * Sets the label and prefilled text, then installs a MaxTextLengthFilter built with a limit of
     * 800 and a message string resource; its filter array replaces any filters set earlier.
     */
    public void setData(Context context, JSONObject dataObj){
        // Clearing first stops repeated setData calls from stacking layouts; null data leaves the
        // view empty.
        this.removeAllViews();
        if (dataObj==null) return;
        initView(context);
        String naemStr=dataObj.optString("name");
        // For example, a name "Phone" with isRequired true shows "Phone" followed by the
        // text_need_full string; a missing flag counts as false.
        if (dataObj.optBoolean("isRequired",false)){
                naemStr+=context.getResources().getString(R.string.text_need_full);
        }
        ((TextView)mGroupView.findViewById(R.id.tv_name)).setText(naemStr);
        ((EditText)mGroupView.findViewById(R.id.edt_transact)).setText(dataObj.optString("result"));
        ((EditText) mGroupView.findViewById(R.id.edt_transact)).setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.text_not_exceed_word,800)});
    }

    /**
     * Same steps as the two-argument form; only when isSingleLine is true does it change the
     * field's size and add the 20-character watcher.
     */
    public void setData(Context context, JSONObject dataObj,boolean isSingleLine){
        this.removeAllViews();
        if (dataObj==null) return;
        initView(context);
        String naemStr=dataObj.optString("name");
        if (dataObj.optBoolean("isRequired",false)){
            naemStr+=context.getResources().getString(R.string.text_need_full);
        }
        ((TextView)mGroupView.findViewById(R.id.tv_name)).setText(naemStr);
        ((EditText)mGroupView.findViewById(R.id.edt_transact)).setText(dataObj.optString("result"));
        ((EditText) mGroupView.findViewById(R.id.edt_transact)).setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.text_not_exceed_word,800)});
        if (isSingleLine){
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin= Utils.dipToPixels(mContext,10);
            layoutParams.rightMargin=Utils.dipToPixels(mContext,10);
            layoutParams.bottomMargin=Utils.dipToPixels(mContext,10);
            // The fixed 30dp height overrides the WRAP_CONTENT given to the constructor; margins
            // are 10dp on the left, right and bottom.
            layoutParams.height=Utils.dipToPixels(mContext,30);
            final EditText editText=(EditText)mGroupView.findViewById(R.id.edt_transact);
            editText.setLayoutParams(layoutParams);
            // single-line input is limited to 20 characters
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Pasting 25 characters shows a toast, keeps the first 20 and puts the caret
                    // at the end; setText runs this callback again with 20 characters, which
                    // passes the check, so truncation stops there.
                    if(charSequence.toString().length()>20){
                        Toast.makeText(mContext,R.string.refuseInput,Toast.LENGTH_SHORT).show();
                        editText.setText(charSequence.toString().substring(0,20));
                        editText.setSelection(20);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * mGroupView is null only before the first setData.
     */
    public String getText(){
        if (mGroupView==null) return "";
        return ((EditText)mGroupView.findViewById(R.id.edt_transact)).getText().toString();
    }
}
