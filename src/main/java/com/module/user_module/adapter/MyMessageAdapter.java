/*
 * Binds each classified message to a listcell_mymsg row. convert first sets the content and date,
 * then picks a title and image from the sender: a resource object first, else a sender user, else
 * only the fromResource code. A second switch on fromResource then overwrites the title, content
 * visibility and image for the codes it lists, so its cases win over the first pass. Finally, the
 * unread marker is set from the item's status.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.ClassifiedMsgsEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 我的消息
 */
public class MyMessageAdapter extends CommonAdapter<ClassifiedMsgsEntity.ItemsBean> {

    public MyMessageAdapter(Context context, List<ClassifiedMsgsEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_mymsg, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ClassifiedMsgsEntity.ItemsBean itemsBean, int position) {
        ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
        // Content and date are set for every message before the per-type overrides below.
        holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
        // The resource branch wins over the user branch when both are present.
        if (itemsBean.getResource() != null) { //资源类
            ClassifiedMsgsEntity.ItemsBean.ResourceBean resourceBean = itemsBean.getResource();
            // For every code except 15, the title is the resource's nickname, falling back to its
            // name when the nickname is empty. Code 15 instead puts the message content in the
            // title and the resource name in the content line.
            if (itemsBean.getFromResource() !=15){
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(TextUtils.isEmpty(resourceBean.getNickName()) ? resourceBean.getName() : resourceBean.getNickName());
            }else {//店铺消息 交易管家商家端消息
                ((EmojiTextView)holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView)holder.getView(R.id.textview_content)).setEmojiText(resourceBean.getName());

            }

            // The head image is preferred over the resource image. A non-empty nickname selects
            // the Picture type; otherwise the Normal type is used.
            ImageLoad.displayImage(mContext, !TextUtils.isEmpty(resourceBean.getHeadImage()) ? resourceBean.getHeadImage() : resourceBean.getImage(),
                    (ImageView) holder.getView(R.id.imageview), !TextUtils.isEmpty(resourceBean.getNickName()) ? ImageLoad.Type.Picture : ImageLoad.Type.Normal);
        } else if (itemsBean.getFromUser() != null) {//人系
            ClassifiedMsgsEntity.ItemsBean.FromUserBean userBean = itemsBean.getFromUser();
            ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(userBean.getNickName());
            ImageLoad.displayCircleImage(true, mContext, userBean.getHeadImage(), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);
        } else {
            // With neither a resource nor a sender, only code 1 gets an image here: a circular one
            // with an empty path. Other codes get no image from this branch.
            switch (itemsBean.getFromResource()) {
                case 1://管理员消息
                    ImageLoad.displayCircleImage(true, mContext, "", (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);
                    break;
            }
        }

        // Runs after the sender branches, so each listed case replaces the title and image chosen
        // above; the default case keeps them.
        switch (itemsBean.getFromResource()) {
            // Codes 0, 13 and 14 show a single line: the content moves into the title and the
            // content view is gone, each code with its own icon.
            case 0:///系统消息
                holder.getView(R.id.textview_content).setVisibility(View.GONE);
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                ImageLoad.dispalyImageResources(mContext, R.drawable.information_system, (ImageView) holder.getView(R.id.imageview));
                break;
            // Codes 47, 46 and 26 show a fixed title string with the content underneath and a
            // fixed icon, as does 19 below with trimmed content.
            case 47:
                holder.setVisible(R.id.textview_content, true);
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.message_order));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_cancel_order, (ImageView) holder.getView(R.id.imageview));
                break;
            case 46:///充值消息
                holder.setVisible(R.id.textview_content, true);
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.message_charging));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_charging, (ImageView) holder.getView(R.id.imageview));
                break;
            case 14:////意见反馈
                holder.getView(R.id.textview_content).setVisibility(View.GONE);
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                ImageLoad.dispalyImageResources(mContext, R.drawable.feedbackicon, (ImageView) holder.getView(R.id.imageview));
                break;
            case 13://咨询
                holder.getView(R.id.textview_content).setVisibility(View.GONE);
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                ImageLoad.dispalyImageResources(mContext, R.drawable.consultationicon, (ImageView) holder.getView(R.id.imageview));
                break;
            case 27:////商贸说 事件
                // The text is split on the full-width colon "：". For example, "Note：nice post"
                // gives the title "Note：" and the content "nice post". "Note：" splits into one
                // part because trailing empty strings are dropped, so the title is "Note" and the
                // content is hidden. Only the first two parts are shown.
                String tempContent = itemsBean.getContent();
                if (!Utils.isTextEmpty(tempContent) && tempContent.contains("：")) {
                    String[] tc = tempContent.split("：");
                    if (tc != null) {
                        if (tc.length == 1) {
                            ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(tc[0]);
                            holder.setVisible(R.id.textview_content, false);
                        } else {
                            holder.setVisible(R.id.textview_content, true);
                            ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(tc[0] + "：");
                            ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(tc[1]);
                        }
                    }
                } else {
                    // Empty content, or content without the colon, goes whole into the title and
                    // the content line is hidden. This case sets no image, so the earlier branches
                    // decide it.
                    holder.setVisible(R.id.textview_content, false);
                    ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(tempContent);
                }
                break;
            case 26://身份验证消息
                holder.setVisible(R.id.textview_content, true);
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.identify_msg));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_verification, (ImageView) holder.getView(R.id.imageview));
                break;
            case 19://系统消息有子消息
                holder.setVisible(R.id.textview_content, true);
                String content = itemsBean.getContent();
                // Only the text before the first "_des_" marker is shown, e.g. "Task_des_detail"
                // shows "Task"; a null content is shown as it is.
                if (content != null && content.contains("_des_")) {
                    ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(content.split("_des_")[0]);
                } else {
                    ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(content);
                }
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.message_tybs));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_work, (ImageView) holder.getView(R.id.imageview));
                break;

            default:
                // Unlisted codes keep the title and image from the sender branches. The content
                // line is shown again and the image view's background resource is cleared.
                holder.setVisible(R.id.textview_content, true);
                holder.setBackgroundRes(R.id.imageview, 0);
        }
        // The unread marker is shown for any status other than "10", compared without regard to
        // case.
        holder.setVisible(R.id.view_unread, !(itemsBean.getStatus()).equalsIgnoreCase("10"));
    }
}
