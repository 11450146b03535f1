/*
 * Shows a labelled image field, taking the image address from "result" or, when that is empty,
 * from the user-info value "gktx". setData clears and reinflates the view on each call. A marker
 * view is shown only when the field is required and both sources are empty.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class UserAvatarView extends FrameLayout {
    ViewGroup mGroupView;
    String[] mQuestionKeyList;

    public UserAvatarView(Context context) {
        super(context);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout, so mGroupView is this view and
        // lookups search its children.
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_questiontype_useravatar, this);
    }

    public void setData(Context context, JSONObject dataObj) {
        // Clearing first stops repeated calls from stacking layouts; null data leaves the view
        // empty.
        this.removeAllViews();
        if (dataObj == null) return;
        initView(context);
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(dataObj.optString("name"));
        if (Utils.isTextEmpty(dataObj.optString("result"))) {
            // no uploaded image: fall back to the user's avatar, flag it when required but missing
            if (dataObj.optBoolean("isRequired", false) && Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))) {
                mGroupView.findViewById(R.id.view_icon).setVisibility(View.VISIBLE);
            } else {
                mGroupView.findViewById(R.id.view_icon).setVisibility(View.GONE);
            }
            ImageLoad.displayImage(context, DataLoader.getInstance().getUsetInfoKey("gktx"), (ImageView) mGroupView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
        } else {
            // A non-empty result is used as is, and in this branch view_icon keeps the visibility
            // it has in the layout.
            ImageLoad.displayImage(context, dataObj.optString("result"), (ImageView) mGroupView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
        }
    }
}
