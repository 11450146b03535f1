/*
 * Renders a chat history held as a JSONArray in a ListView. A message goes on the right when its
 * fromUser id equals the id given at construction, and on the left otherwise. Each row shows a
 * date label when Utils.isShowTimeDay accepts the gap from the previous message, then either an
 * image or emoji text depending on the message type. The message category set through setMsgType
 * decides how left avatars are drawn and whether tapping them opens a page. setData only replaces
 * the array, so callers refresh the ListView themselves.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 聊天的列表适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * These view-type codes must stay 0 and 1, because getViewTypeCount returns 2 and BaseAdapter
     * requires types between 0 and count minus 1.
     */
    public final int ITEM_RIGHT = 0;
    public final int ITEM_LEFT = 1;
    /**
     * Each element is read for the keys type, content, createDate and fromUser; the field is null
     * until setData is called.
     */
    private JSONArray mChatData;
    private Context mContext;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat HMFormat = new SimpleDateFormat("HH:mm");
    private String mHeaderUrl;
    /**
     * With 0, the sender's avatar is loaded and a tap opens their page; with 13 or 14, a fixed
     * icon is shown; any other value skips the avatar step.
     */
    private int mMsgType;
    /**
     * Compared with each message's fromUser.id; a null or empty id puts every message on the left.
     */
    private String mFromId;

    public ChatMsgViewAdapter(Context context, String fromId, String fromHeader) {
        Log.e("singleOnline", "ChatMsgViewAdapter==mFromId==" + fromId);
        mContext = context;
        mFromId = fromId;
        mHeaderUrl = fromHeader;
    }

    public void setData(JSONArray chatData) {
        mChatData = chatData;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    @Override
    public int getCount() {
        // An unset array gives zero rows instead of throwing.
        return mChatData == null ? 0 : mChatData.length();
    }

    @Override
    public Object getItem(int position) {
        return mChatData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with mFromId "42", a message whose fromUser.id is "42" returns ITEM_RIGHT,
        // while one from "7" or one with no fromUser returns ITEM_LEFT.
        JSONObject msgChat = mChatData.optJSONObject(position);
        JSONObject fromUser = msgChat.optJSONObject("fromUser");

        if (fromUser != null && !TextUtils.isEmpty(mFromId)) {
            if (mFromId.equals(fromUser.optString("id"))) {
                return ITEM_RIGHT;  // 右边
            } else {
                return ITEM_LEFT; // 左边
            }
        } else {
            return ITEM_LEFT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no data, the incoming convertView is returned unchanged.
        if (mChatData != null && mChatData.length() > 0) {
            final JSONObject entity = mChatData.optJSONObject(position);
            final int cellType = getItemViewType(position);

            ViewHolder viewHolder;
            // Since getViewTypeCount keeps right and left rows apart, a recycled convertView
            // already has the layout that matches cellType.
            if (convertView == null) {
                if (cellType == ITEM_RIGHT) {
                    convertView = View.inflate(mContext, R.layout.chatting_item_msg_text_right, null);
                } else {
                    convertView = View.inflate(mContext, R.layout.chatting_item_msg_text_left, null);
                }

                viewHolder = new ViewHolder();

                viewHolder.userHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                viewHolder.msgTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                viewHolder.msgContent = (EmojiTextView) convertView.findViewById(R.id.tv_chatcontent);

                viewHolder.photoview = (ImageView) convertView.findViewById(R.id.chat_img);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            long timeTemp = entity.optLong("createDate");
            // The first message always shows its date; each later one shows it only when
            // isShowTimeDay accepts this message's createDate and the previous one's.
            if (position == 0) {
                viewHolder.msgTime.setText(Utils.getAlmostTimeDay(mContext, entity.optLong("createDate")));
                viewHolder.msgTime.setVisibility(View.VISIBLE);
            } else {
                long timeTempLast = mChatData.optJSONObject(position - 1).optLong("createDate");
                if (Utils.isShowTimeDay(timeTemp, timeTempLast)) {
                    viewHolder.msgTime.setText(Utils.getAlmostTimeDay(mContext, timeTemp));
                    viewHolder.msgTime.setVisibility(View.VISIBLE);
                } else {
                    // GONE is set explicitly so a recycled row does not keep the label from an
                    // earlier message.
                    viewHolder.msgTime.setVisibility(View.GONE);
                }
            }

            String type = entity.optString("type");
            // Type "2" is an image message: content holds either a URL loaded through ImageLoad or
            // a Base64 image decoded on the spot.
            if (type.equalsIgnoreCase("2")) {
                viewHolder.msgContent.setVisibility(View.GONE);
                viewHolder.photoview.setVisibility(View.VISIBLE);

                if (entity.optString("content").startsWith("http") || entity.optString("content").startsWith("https")) {
                    ImageLoad.displayImage(mContext, entity.optString("content"), viewHolder.photoview, ImageLoad.Type.Normal);
                } else {
                    viewHolder.photoview.setImageBitmap(Utils.getBitMapByBase64(entity.optString("content")));
                }
            } else {
                // Both views are toggled on every bind, so a recycled row never keeps the other
                // kind's visibility.
                viewHolder.msgContent.setVisibility(View.VISIBLE);
                viewHolder.photoview.setVisibility(View.GONE);
                viewHolder.msgContent.setEmojiText(entity.optString("content"));
            }

            String headerUrl = "";
            if (cellType == ITEM_RIGHT) {
                headerUrl = mHeaderUrl;

                viewHolder.userHead.setBackgroundResource(0);
                ImageLoad.displayCircleImage(true, mContext, headerUrl, viewHolder.userHead, ImageLoad.Type.Picture);
            } else {
                JSONObject fromUser = entity.optJSONObject("fromUser");
                if (fromUser != null) {
                    if (fromUser.has("headImage")) {
                        headerUrl = fromUser.optString("headImage");
                    }
                }

                switch (mMsgType) {
                    case 0:
                        viewHolder.userHead.setBackgroundResource(0);
                        ImageLoad.displayCircleImage(true, mContext, headerUrl, viewHolder.userHead, ImageLoad.Type.Picture);
                        break;
                    case 13:
                        // Clearing the image first leaves only the category icon set as
                        // background.
                        viewHolder.userHead.setImageResource(0);
                        viewHolder.userHead.setBackgroundResource(R.drawable.consultationicon);
                        break;
                    case 14:
                        viewHolder.userHead.setImageResource(0);
                        viewHolder.userHead.setBackgroundResource(R.drawable.feedbackicon);
                        break;
                }
            }

            // A right-side avatar opens the user's own account page; a left-side one opens the
            // sender's page with their id, but only when mMsgType is 0 and fromUser exists;
            // otherwise the tap does nothing.
            viewHolder.userHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (cellType == ITEM_RIGHT) {
                        intent = new Intent(mContext, MyAccountActivity.class);
                    } else {
                        if (mMsgType == 0) {
                            if (mChatData != null) {
                                int size = mChatData.length();
                            }

                            JSONObject fromUser = entity.optJSONObject("fromUser");
                            if (fromUser != null) {
                                intent = new Intent(mContext, PersonPageActivity.class);
                                intent.putExtra("id", fromUser.optString("id"));
                            }
                        }
                    }

                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });

            // Tapping an image message opens it full size, and PhotoViewer gets the same content
            // string used for the thumbnail; taps on text messages do nothing.
            convertView.findViewById(R.id.chat_contentlayout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String type = entity.optString("type");
                    if (type.equalsIgnoreCase("2")) {
                        PhotoViewer photoViewer = new PhotoViewer(mContext, 0);
                        photoViewer.setBase64Url(entity.optString("content"));
                        photoViewer.showPhotoViewer(v);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the child views as the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        public ImageView userHead;
        public TextView msgTime;
        public EmojiTextView msgContent;
        public ImageView photoview;
    }
}
