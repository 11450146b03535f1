/*
 * Makes a tappable footer that opens the comment list for the resource object given to setData,
 * passing its id, comment count, resource type and whether commenting is allowed. Until setData
 * receives a non-null object, no click listener is set and taps do nothing.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmevia.CommentListActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class CommentFooterView extends FrameLayout {
    Context mContext;
    ViewGroup mGroupView;

    public CommentFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as root makes the whole footer the click target.
        mGroupView = (ViewGroup) View.inflate(context, R.layout.view_comment_footer, this);
    }

    public void setData(final JSONObject obj, final int resouceType) {
        // A null object leaves any listener from an earlier call in place.
        if (mGroupView != null && obj != null) {
            mGroupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("id", obj.optString("id"));
                    // A missing count defaults to 0 and a missing allowComment defaults to true.
                    // The "resouceType" key is spelled exactly as the receiving screen reads it.
                    intent.putExtra("discussionNum", obj.optInt("discussionNum", 0));
                    intent.putExtra("resouceType", resouceType);
                    intent.putExtra("allowComment", obj.optBoolean("allowComment", true));
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
