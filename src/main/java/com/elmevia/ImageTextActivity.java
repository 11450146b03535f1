/*
 * Shows one content item as a swipeable gallery of images with a caption and page counter, and
 * lets the user comment on it, share it, favorite it or save an image. onCreate builds the pager
 * and requests the item's details using the "id" intent extra. taskFinished stores the reply in
 * mDataObj, and setData then fills the views and mImgList, which the pager adapter, the page
 * listener and the share menu all read. Until that reply arrives, mDataObj and mImgList are null
 * and the pager shows no pages. Each network request shows progress dialog 1001 first, and
 * taskFinished removes it whatever the result.
 */
package com.elmevia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.CommentSpecialView;
import com.common.view.PageGuide;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photo.ImageLoaderConfigs;
import com.common.widget.photoview.PhotoView;
import com.common.widget.photoview.PhotoViewAttacher;
import com.common.widget.photoview.SaveImgDialog;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.ContactListActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageTextActivity extends NavbarActivity {
    ViewPager mViewPager;
    SamplePagerAdapter mSamplePagerAdapter;
    PageGuide mPageGuide;
    /**
     * Image entries, each read for "path" and "intro"; replaced by setData from the "images" array
     * of the detail item.
     */
    JSONArray mImgList;
    /**
     * The "item" object of the detail reply; discussionNum and favoriteStatus are changed here so
     * later reads, such as the comment list extras, see the updated values.
     */
    JSONObject mDataObj;
    /**
     * Kept so that onDestroy can unregister the same handler it registered.
     */
    Handler mHandler;
    /**
     * Created on the first share tap and reused on later taps; released in onDestroy.
     */
    private ShareHander shareHander;
    private CommentSpecialView mCommentSpecialView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagetext);
        // The built-in bar is hidden; this layout has its own back control, handled under
        // group_left in onNavBarClick.
        getNavibar().setVisibility(View.GONE);
        // The adapter exists with zero pages before the request starts, so setData only needs
        // notifyDataSetChanged once images arrive.
        initViewPager();
        showDialogCustom(1001);
        //获取详情数据
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("informationId", getIntent().getStringExtra("id"));
        // The reply comes back through taskFinished, with this activity as the callback.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, maps, this);

    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_photoview);
        mViewPager.setPageMargin(Utils.dipToPixels(this, 5));
        mViewPager.setAdapter(mSamplePagerAdapter = new SamplePagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page events can fire before the detail has loaded, when there is no list to read
                // from.
                if (mImgList == null || mImgList.length() == 0) {
                    return;
                }
                JSONObject obj = mImgList.optJSONObject(position);
                if (obj == null) {
                    return;
                }
                setPageIntroTag(position, obj.optString("intro"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置消息闭包监听
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must be an Object[]; an empty or null array ends handling before the
                // message type is checked.
                Object[] objs = (Object[]) msg.obj;
                if (objs == null || objs.length == 0) {
                    return;
                }
                // Message 2 carries the new comment total as an Integer in objs[0]; the local copy
                // is updated so the comment list later receives the same number.
                if (msg.what == 2) {
                    int discussionNum = (Integer) objs[0];
                    if (mDataObj != null) {
                        try {
                            mDataObj.put("discussionNum", discussionNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setCommentNum();
                }
            }
        });
    }


    private void setData() {
        //显示评论总数
        if (mDataObj == null) {
            return;
        }
        int discussionNum = mDataObj.optInt("discussionNum", 0);
        // A total of zero hides the badge instead of showing "0".
        if (discussionNum == 0) {
            findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_comment_count)).setText(discussionNum + "");
        }
        //评论和底部评论框
        if (!mDataObj.optBoolean("allowComment", false)) {
            findViewById(R.id.group_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_bottom).setVisibility(View.VISIBLE);
        }
        //加载图片
        mImgList = mDataObj.optJSONArray("images");
        if (mSamplePagerAdapter != null) {
            mSamplePagerAdapter.notifyDataSetChanged();
        }
        // With no first image the method returns here, so the comment-group visibility and the
        // comment listeners below are never set up.
        JSONObject obj = mImgList == null ? null : mImgList.optJSONObject(0);
        if (obj == null) {
            return;
        }
        setPageIntroTag(0, obj.optString("intro"));
        // Returns to the first page, matching the caption just set for page 0.
        mViewPager.setCurrentItem(0);
        //设置评论框的点击监听
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
        // Here only an explicit false hides the comment groups; a missing key leaves them visible.
        if (mDataObj != null && mDataObj.has("allowComment") && !mDataObj.optBoolean("allowComment")) {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
            findViewById(R.id.group_comment_num).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
            findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                }
            }
        });
        // Sending from the comment view goes through the same onSendClick path as any other
        // caller.
        mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick(v);
            }
        });
    }

    //发送评论请求
    public void onSendClick(View v) {
        // Checks run in order: login, then network, then length; the first failing check shows its
        // message and stops.
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
            return;
        }
        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }
        String comment = mCommentSpecialView.getEditView().getText().toString();
        // The limit is counted on the raw text before emoji conversion, so 300 characters pass and
        // 301 are rejected; an empty comment is not rejected here.
        if (comment.length() > 300) {
            Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> maps = new HashMap<>();
        // Reads the intent extra "resouceType", defaulting to 4, and sends it under the request
        // key "resourceType".
        maps.put("resourceType", getIntent().getIntExtra("resouceType", 4));
        maps.put("resourceId", getIntent().getStringExtra("id"));
        // Emoji in the typed text are converted to their unicode form before sending.
        maps.put("content", EmojiUtils.convertToUnicode(comment));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, maps, this);
    }

    /**
     * 设置图片内容的介绍标签
     */
    private void setPageIntroTag(int page, String intro) {
        // page is zero-based and shown one-based: page 0 of 5 images gives "1/5" followed by a
        // space and the intro.
        String currentPage = (page + 1) + "";
        String maxPage = mImgList.length() + "";
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(currentPage + "/" + maxPage + " " + intro);
        // The span starts after the "/" and covers only the total. For "12/15 intro" it runs from
        // index 3 to 5 and sets "15" to 10dp.
        spanBuilder.setSpan(new TextAppearanceSpan(null, 0, Utils.dipToPixels(this, 10), null, null), currentPage.length() + 1, currentPage.length() + maxPage.length() + 1
                , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.tv_intro)).setText(spanBuilder);
        ((TextView) findViewById(R.id.tv_pagetag)).setText(currentPage + "/" + maxPage);
    }

    public void onNavBarClick(View view) {
        // Dispatches on the clicked view's id; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.group_left://返回事件
                finish();
                break;
            // Opens the comment list, passing the item id, the current local comment total, the
            // resource type and whether commenting is allowed.
            case R.id.group_comment_num:
                if (mDataObj == null) {
                    return;
                }
                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("discussionNum", mDataObj.optInt("discussionNum", 0));
                intent.putExtra("resouceType", getIntent().getIntExtra("resouceType", 4));
                intent.putExtra("allowComment", mDataObj.optBoolean("allowComment", false));
                startActivity(intent);
                break;
            case R.id.group_share://分享事件
                // Sharing uses the first image for both the summary text and the picture, whatever
                // page is showing; an item with no image shares without them.
                if (mDataObj == null) {
                    break;
                }
                final JSONObject imgObj = mImgList != null && mImgList.optJSONObject(0) != null ? mImgList.optJSONObject(0) : new JSONObject();
                // Because the item is built only once, its title, intro and image come from the
                // data present at the first share tap.
                if (shareHander == null) {
                    ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation, mDataObj.optString("name"), imgObj.optString("intro"), imgObj.optString("path"));
                    item.setResource(getIntent().getIntExtra("resouceType", 4) + "", getIntent().getStringExtra("id"));
                    shareHander = ShareHander.openShare(ImageTextActivity.this, item, new ShareHander.ShareListener() {
                        @Override
                        public void onResult(ShareHander.CustomMedia media) {
                            if (media == ShareHander.CustomMedia.FAVORITE) {
                                // A null or empty user id counts as logged out and opens the login
                                // screen instead of favoriting.
                                String id = DataLoader.getInstance().getHeaderUsetId();
                                if (id == null || id.length() == 0) {
                                    Toast.makeText(ImageTextActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
                                    UIHelper.presentLoginActivity(ImageTextActivity.this);
                                    return;
                                }
                                // "0" is the value taskFinished stores after a successful
                                // favorite, so a second attempt only shows the already-favorited
                                // message.
                                if (mDataObj.has("favoriteStatus") && mDataObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                                    Toast.makeText(ImageTextActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showDialogCustom(1001);
                                //收藏数据
                                HashMap<String, Object> maps = new HashMap<>();
                                // Unlike the comment request, the resource type is sent here as a
                                // string.
                                maps.put("resourceType", getIntent().getIntExtra("resouceType", 4) + "");
                                maps.put("resourceIds", mDataObj.optString("id"));
                                maps.put("statuses", "0");
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, maps, ImageTextActivity.this);
                            } else if (media == ShareHander.CustomMedia.FRIEND) {
                                // Sending to a friend proceeds only when logined() returns true.
                                if (logined()) {
                                    ContactListActivity.startupActivity(ImageTextActivity.this, getIntent().getIntExtra("resouceType", 4) + "", mDataObj.optString("id"));
                                }
                            }
                        }
                    });
                }
                shareHander.openSharboard();
                break;
        }
    }

    //保存图片到本地
    public boolean saveHttpImgUrl(Context context, String imgUrl){
        // The source is the local file that ImageLoaderConfigs maps this URL to, so the image has
        // to be present there for the copy to work.
        String path = ImageLoaderConfigs.getImgLocPath(imgUrl);
        File file = new File(path);
        try {
            // The copy is named after the cached file's name with ".jpg" appended, inside the user
            // save-image directory.
            File targetFile = new File(CacheHandler.getUserSaveImageCacheDir(context) + "/" + file.getName() + ".jpg");
            Utils.copyFile(file, targetFile);
            // The media scanner broadcast makes the copied file show up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(targetFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike setData, this always shows the badge, even for a total of zero; any exception is
     * caught and printed.
     */
    private void setCommentNum() {
        try {
            findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_comment_count)).setText(mDataObj.optString("discussionNum"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onGlobalChange(boolean isKeyboardShow) {
        super.onGlobalChange(isKeyboardShow);
        // When the keyboard opens, the comment view and the view_nav_buffle view are shown
        // together.
        if (isKeyboardShow) {
            if (mCommentSpecialView == null) {
                return;
            }
            if (mCommentSpecialView.getVisibility() != View.VISIBLE) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommentSpecialView == null) {
                return;
            }
            // When the keyboard closes but the emoji panel is open, the comment view stays visible
            // because the panel is still in use.
            if (mCommentSpecialView.isEmojiShow()) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            } else {
                mCommentSpecialView.setVisibility(View.GONE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in initViewPager.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isFromCache) {
        super.taskFinished(taskType, result, isFromCache);
        // Runs before the null check, so the progress dialog is dismissed even for a failed task.
        removeDialogCustom();
        if (result == null) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_InformationGetInformation:
                // A reply without "item" leaves mDataObj unchanged, which on first load is null,
                // so setData returns at once.
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    mDataObj = ((JSONObject) result).optJSONObject("item");
                }
                setData();
                break;
            case TaskOrMethod_FavoriteApply:
                if (result instanceof JSONObject) {
                    try {
                        if (mDataObj != null) {
                            // Records the favorite locally so the next favorite tap reports it as
                            // already saved.
                            mDataObj.put("favoriteStatus", "0");
                        }
                    } catch (Exception e) {
                    }
                    removeDialogCustom();
                    Toast.makeText(this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
                    JSONObject item = ((JSONObject) result).optJSONObject("item");
                    // The returned comment item has its emoji replaced, but it is not otherwise
                    // used here.
                    EmojiUtils.replaceEmoji(item);
                    try {
                        // The total goes up by one locally without refetching, e.g. 4 becomes 5
                        // and is shown by setCommentNum.
                        mDataObj.put("discussionNum", mDataObj.optInt("discussionNum", 0) + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setCommentNum();
                }
                // The editor is reset for any non-null result, including one without an "item".
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share handler when one has been created.
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }

    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Zero pages until the detail has loaded and setData has filled the list.
            if (mImgList == null || mImgList.length() <= 0) {
                return 0;
            }
            return mImgList.length();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // A new cell is inflated for each page the pager asks for; destroyItem removes it
            // again.
            FrameLayout layout = (FrameLayout) ViewGroup.inflate(ImageTextActivity.this, R.layout.photoview_cell, null);
            PhotoView photoView = (PhotoView) layout.findViewById(R.id.photoview);
            if (mImgList != null && mImgList.length() > 0) {
                final JSONObject obj = mImgList.optJSONObject(position);
                if (obj != null) {
                    ImageLoad.displayImage(context, obj.optString("path"), photoView, ImageLoad.Type.Normal);
                }
            }
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A tap toggles between the full overlay (intro and bottom bar) and just the page
            // counter.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (findViewById(R.id.group_intro_bottom).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.group_intro_bottom).setVisibility(View.GONE);
                        findViewById(R.id.group_bottom).setVisibility(View.GONE);
                        findViewById(R.id.tv_pagetag).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.group_intro_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.group_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_pagetag).setVisibility(View.GONE);
                    }
                }
            });
            // A long press offers to save the image for this page's position, which the inner
            // listener captures.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SaveImgDialog dialog = new SaveImgDialog(ImageTextActivity.this);
                    dialog.setItemSelectListener(new SaveImgDialog.OnItemSelectListener() {
                        @Override
                        public void onItemClick(int which) {
                            // Saving runs on the UI thread between showing and removing the
                            // progress dialog; the selected item index is ignored.
                            showDialogCustom(1001);
                            boolean suc = false;
                            if (mImgList != null && mImgList.length() > 0) {
                                final JSONObject obj = mImgList.optJSONObject(position);
                                if (obj != null) {
                                    suc = saveHttpImgUrl(ImageTextActivity.this, obj.optString("path"));
                                }
                            }
                            removeDialogCustom();
                            // The toast reports whether saveHttpImgUrl returned true; it also
                            // reports a failure when there is no image entry for this position.
                            Toast.makeText(ImageTextActivity.this, suc ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cell added in instantiateItem, which uses the view itself as the page
            // key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched to views by identity because instantiateItem returns the layout it
            // added.
            return view == object;
        }
    }
}
