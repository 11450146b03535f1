/*
 * Modal privacy prompt that the back key and outside touches cannot dismiss. It shows a tip text
 * with two highlighted, clickable privacy links and agree and disagree buttons. onCreate sets the
 * content view and then builds the text and the listeners. Both links open the same privacy URL in
 * WebViewActivity, or show a toast when the URL is empty. Agree notifies the listener and then
 * dismisses, while disagree only notifies and leaves the dialog open, so the listener decides what
 * happens next.
 */
package com.elmevia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

public class PrivacyDialog extends Dialog {

    private Context mContext;
    private TextView mTvTip;
    private TextView mTvAgree;
    private TextView mTvDisagree;

    private OnConfirmListener mOnConfirmListener;

    public PrivacyDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pop_privacy);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initView looks up views by id, so it has to follow setContentView.
        initView();
    }

    private void initView() {
        mTvTip              = findViewById(R.id.tv_pop_privacy_tip);
        mTvAgree            = findViewById(R.id.tv_pop_privacy_agree);
        mTvDisagree         = findViewById(R.id.tv_pop_privacy_disagree);

        setUserAgreement();

        initListener();
    }


    private void setUserAgreement(){
        // The URL is read once, when the text is built, and both spans use that value.
        final String privacyUrl = Utils.getPrivacyPath();
        String privacyTip = mContext.getString(R.string.privacy_tip);

        SpannableStringBuilder style = new SpannableStringBuilder();
        // The builder holds the same text as privacyTip, so indexes found in privacyTip apply to
        // the builder.
        style.append(mContext.getString(R.string.privacy_tip));
        //可以单独给某段文字自定义文本点击事件

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toSettingUrl(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Underlining is turned off and the link colour is not applied here, so the colour
                // comes only from the ForegroundColorSpans below.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toSettingUrl(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The first and last matches of the privacy string mark the two links. If the string
        // occurs only once, both spans cover the same range. It must occur in the tip, because an
        // index of -1 would make setSpan throw.
        int startFirst  = privacyTip.indexOf(mContext.getString(R.string.privacy));
        int secoundFirst   = privacyTip.lastIndexOf(mContext.getString(R.string.privacy));

        // Each span covers exactly six characters from its match, whatever the length of the
        // privacy string. For example, a match at 10 is styled over 10 to 16.
        style.setSpan(clickableSpan, startFirst,startFirst + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(clickableSpan2,secoundFirst,secoundFirst+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //可以单独更改某段文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone));
        style.setSpan(foregroundColorSpan,  startFirst,startFirst + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone));
        style.setSpan(foregroundColorSpan2, secoundFirst,secoundFirst+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for clicks on the ClickableSpans to reach onClick.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip.setText(style);
        // A transparent highlight colour removes the coloured block shown while a link is pressed.
        mTvTip.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    private void initListener() {
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnConfirmListener != null){
                    mOnConfirmListener.onConfirm();
                }
                // The listener runs before dismiss, so it sees the dialog still showing.
                dismiss();
            }
        });
        mTvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree does not dismiss. The dialog stays up, and it cannot be cancelled.
                if(mOnConfirmListener != null){
                    mOnConfirmListener.onDisagree();
                }
            }
        });
    }

    private void toSettingUrl(String targetUrl) {
        // A null or empty URL shows the credit_building toast instead of opening a page.
        if(!TextUtils.isEmpty(targetUrl)){
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", targetUrl);
            mContext.startActivity(intent);
        }else{
            Toast.makeText(mContext,mContext.getString(R.string.credit_building),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener is read at click time, so it can be set before or after show().
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
        void onDisagree();
    }
}
