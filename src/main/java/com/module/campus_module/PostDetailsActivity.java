/*
 * Shows one post with its header content and up to three of its comments, and lets the user
 * comment, reply to or delete a comment, and share, favorite or report the post. onCreate requests
 * the post. When that result arrives, taskFinished stores it in mHeaderObj and calls initListView,
 * which builds the header, the adapter and the footer and then requests the comment list. Every
 * network result comes back through taskFinished, which updates mHeaderObj, mCommentArr and the
 * comment count and then refreshes the list. The reply target fields are set by a tap on a comment
 * row, read by onSendClick, and cleared after a send result or a reset.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareHander.CustomMedia;
import com.common.helper.ShareHander.ShareListener;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.campus_module.view.ImageListGroup;
import com.module.campus_module.view.Mdialog;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailsActivity extends NavbarActivity {
	
	/**
	 * Holds the post's "item" object from the post request. It stays null until that result
	 * arrives, and most handlers return early or skip their work while it is null.
	 */
	private JSONObject 				mHeaderObj;
	/**
	 * Holds the comments from the list result. A sent comment is inserted at the top and a deleted
	 * one is removed by index, but the adapter only shows the first three entries.
	 */
	private JSONArray 				mCommentArr;
	private ListView 				mListView;
	private View 					mHeaderView;
	private AutoGallery				mAutoGallery;
	private PageGuide 				mPageGuide;
	private CommentFooterView 		mFooterView;
	/**
	 * Sent as pageNo in the list request; nothing in this class changes it from 1.
	 */
	private int 					mPageNo = 1;
	private ContentAdapter 			mListAdapter;
	/** 提交评论view */
	private CommentSpecialView		mCommentSpecialView;
	/** 回复用户的userId */
	private String					mCommentReplyUserId = null;
	/**
	 * Holds the id of the comment being replied to and is paired with mCommentReplyUserId. When it
	 * is non-null, onSendClick posts a reply to that comment instead of a comment on the post.
	 */
	private String					mCommentReplyId = null;
	/** 删除的评论index */
	private int						mCommentDeleteIndex = 0;
	/** webview */
	CustomWebView 				 	mCustomWebView;
	ImageListGroup 					mImageListGroup;
	/**
	 * Holds the post's "images" array, which is passed both to the web view and to the image
	 * group.
	 */
	private JSONArray 				mImagesPathList;
	String 							mimeType = "text/html";
	String 							encoding = "UTF-8";
	
	
	/**
	 * Created on the first share tap and reused after that, so the title and picture it carries
	 * come from the post as it was on that first tap; it is released in onDestroy.
	 */
	private ShareHander shareHander;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_postdetails);
		titleText(R.string.postdetails_title);
		mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
		
		// This loading dialog is dismissed by removeDialogCustom in the taskFinished branches.
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The "id" extra is the post id; it is also used as the resourceId for the comment list,
		// for sending comments and for sharing.
		params.put("postId", getIntent().getStringExtra("id"));
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_hobbygroupGetPost, params, this);
		
		// Registered with the message manager here and removed in onDestroy. A message with what
		// equal to 2 carries the new comment count in obj[0].
		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler(){
			@Override public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object[] objs = (Object[])msg.obj;
				// Guards against a missing or empty payload before the first element is cast to
				// Integer.
				if(objs == null || objs.length == 0)return;
				if(msg.what == 2){
					int discussionNum = (Integer)objs[0];
					// Storing the count in mHeaderObj means a later send or delete adds or
					// subtracts one from this updated value.
					if(mHeaderObj != null){
						try {
							mHeaderObj.put("discussionNum", discussionNum);
						} catch (Exception e) {e.printStackTrace();}
					}
					// If the header view has not been built yet, the view lookup throws inside
					// setCommentNum's try block and is only printed; initHeaderView sets the label
					// later.
					setCommentNum();
				}
			}
		});
	}
	
	/**
	 * Must run after mListView is assigned, because the header is added to it, and before the
	 * adapter is set. The content is filled in only when mHeaderObj is present.
	 */
	private void initHeaderView(){
		mHeaderView = View.inflate(this, R.layout.listcell_postdetails_header, null);
		mHeaderView.setFocusable(true);
		mHeaderView.requestFocus();
		// The false flag makes the header row non-selectable.
		mListView.addHeaderView(mHeaderView, null, false);
		// Tapping the header resets the edit box and drops any reply target, so the next send
		// comments on the post itself.
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if(mCommentSpecialView != null){
					mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
					mCommentReplyUserId = null;
					mCommentReplyId = null;
				}
			}
		});
		if(mHeaderObj != null){
			String owner = "";
			String img = "";
			if(mHeaderObj.has("user")){
				JSONObject obj = mHeaderObj.optJSONObject("user");
				if(obj != null){
					owner = obj.optString("nickName");
					img = obj.optString("headImage");
				}
			}
			// Long nicknames are cut to ten characters plus "...", so a 12-character name becomes
			// a 13-character label.
			if(!Utils.isTextEmpty(owner) && owner.length() > 10){
				owner = owner.substring(0, 10) + "...";
			}
			((TextView)mHeaderView.findViewById(R.id.textview_owner)).setText(owner);
			((TextView)mHeaderView.findViewById(R.id.textview_ownerdate)).setText(Utils.getAlmostTime(this, mHeaderObj.optLong("createDate")));
			setCommentNum();
			try{
				// Both Exception and Error from image loading are swallowed, so a failed load just
				// leaves the avatar unset.
				ImageLoad.displayCircleImage(true, context, img, (ImageView)mHeaderView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
			}catch(Exception e){}catch(Error e){}
			
			String inner_content = "";
			
			// Type 1 renders the content as HTML in the web view. Any other type, including 2 when
			// the key is absent, shows the title and the emoji text instead.
			if(mHeaderObj.optInt("type", 2) != 1){
				mHeaderView.findViewById(R.id.webview).setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.group_details_type2).setVisibility(View.VISIBLE);
				((TextView)mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
				String content = "";
				// "content" is preferred and "intro" is the fallback; the type 1 branch uses the
				// same rule.
				if(mHeaderObj.has("content")){
					content = mHeaderObj.optString("content");
				}else {
					content = mHeaderObj.optString("intro");
				}
				((EmojiTextView)mHeaderView.findViewById(R.id.textview_content)).setEmojiText(EmojiUtils.convertToTag(content));
			}else{
				mHeaderView.findViewById(R.id.webview).setVisibility(View.VISIBLE);
				mHeaderView.findViewById(R.id.group_details_type2).setVisibility(View.GONE);
				mCustomWebView = (CustomWebView)mHeaderView.findViewById(R.id.webview);
				mCustomWebView.setVisibility(View.VISIBLE);
				if(mHeaderObj.has("content")){
					inner_content = mHeaderObj.optString("content");
				}else {
					inner_content = mHeaderObj.optString("intro");
				}
			}
			
			/** 绑定组图组件 */
			if(mHeaderObj.has("images")){
				
				mImagesPathList = mHeaderObj.optJSONArray("images");
				
				mImageListGroup = (ImageListGroup)mHeaderView.findViewById(R.id.group_imglist);
				
				// mCustomWebView is non-null here only in the type 1 branch. The web view gets the
				// image list before it loads the HTML, and the image group then takes the web
				// view's online list as its local list.
				if(mCustomWebView != null){
					mCustomWebView.setOnlineImgList(mImagesPathList);
					mCustomWebView.loadUrlHtml(this,inner_content);
					mImageListGroup.setLocalImgList(mCustomWebView.getOnLineImgList());
				}
				
				// The image group receives the images for both post types.
				mImageListGroup.setData(this, mImagesPathList);
			}else {
				if(mCustomWebView != null){
					mCustomWebView.loadUrlHtml(this,inner_content);
				}
			}
		}
		
		mCommentSpecialView = (CommentSpecialView)findViewById(R.id.view_comment_special);
		
		// Comments are hidden only when "allowComment" is present and false; a post without the
		// key allows comments.
		if(mHeaderObj != null && mHeaderObj.has("allowComment") && ! mHeaderObj.optBoolean("allowComment")){
			mHeaderView.findViewById(R.id.group_comment).setVisibility(View.GONE);
			this.findViewById(R.id.group_comment_default).setVisibility(View.GONE);
		}else {
			this.findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
			mHeaderView.findViewById(R.id.group_comment).setVisibility(View.VISIBLE);
		}
		
		this.findViewById(R.id.group_comment_default).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				if(mCommentSpecialView != null){
					mCommentSpecialView.requestFouce();
				}
			}
		});
		
		// The send button routes to onSendClick, which reads the reply target fields.
		mCommentSpecialView.setOnSendListener(new OnClickListener() {
			@Override public void onClick(View v) { 
				onSendClick(v);
			}
		});
		
		// A reset of the edit view also clears the reply target, so the state and the on-screen
		// hint stay in step.
		mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
			@Override public void onResetView() {
				mCommentReplyUserId = null;
				mCommentReplyId = null;
			}
		});
	}
	
	
	
	/**
	 * Called once, from the post result. The steps run in this order: find the list, add the
	 * header, set the adapter, add the footer, then either request the comments or close the
	 * loading dialog.
	 */
	private void initListView() {
		mListView = (ListView)findViewById(R.id.pullto_listview);
		initHeaderView();
		mListView.setAdapter(mListAdapter = new ContentAdapter() {
			
			@Override
			public int getCount() {
				// The row count is capped at three. For example, a page of six comments shows
				// three rows, and the footer becomes visible because there are more than three.
				if(mCommentArr == null || mCommentArr.length() <= 0)return 0;
				if(mCommentArr.length() > 3)return 3;
				return mCommentArr.length();
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(PostDetailsActivity.this, R.layout.listcell_postdetails, null);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(params);
				}
				// Each row is built directly from the JSON. A comment without a fromUser object
				// returns the view without binding it.
				JSONObject obj = mCommentArr.optJSONObject(position);
				if(obj != null){
					JSONObject user_1 = null, user_2 = null; 
					String user_name_1 = null, user_name_2 = null;
					if(obj.has("fromUser")){user_1 = obj.optJSONObject("fromUser");
						if(user_1 != null)user_name_1 = user_1.optString("nickName");}
					if(user_1 == null)return convertView;
					if(obj.has("toUser")){user_2 = obj.optJSONObject("toUser");
						if(user_2 != null)user_name_2 = user_2.optString("nickName");}
					String comment = "";
					// With a toUser, the reply format holds both nicknames; otherwise the plain
					// format holds only the commenter's nickname.
					if(user_2 != null){
				    	comment = String.format(getResources().getString(R.string.comment_reply_more), user_name_1, user_name_2, obj.optString("content"));
				    	SpannableString spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(comment));
				    	// Each TouchableSpan carries a nickname and that user's id, which makes
				    	// the name tappable inside the text.
				    	TouchableSpan touchableSpan = new TouchableSpan(PostDetailsActivity.this,  Color.argb(0xff, 82, 107, 146),  Color.argb(0xff, 82, 107, 146), Color.argb(90, 0x0, 0x0, 0x0));
				    	touchableSpan.setPressString(user_name_1);
				    	touchableSpan.setPressUserId(user_1.optString("id"));
						spanName.setSpan(touchableSpan, comment.toString().indexOf(user_name_1), user_name_1.length(), 33);
						TouchableSpan touchableSpan2 = new TouchableSpan(PostDetailsActivity.this,  Color.argb(0xff, 82, 107, 146),  Color.argb(0xff, 82, 107, 146), Color.argb(90, 0x0, 0x0, 0x0));
				    	touchableSpan2.setPressString(user_name_2);
				    	touchableSpan2.setPressUserId(user_2.optString("id"));
				    	// The search for the second name starts at an offset equal to the first
				    	// name's length. For example, when both names are "Amy", the search starts
				    	// at index 3.
				    	spanName.setSpan(touchableSpan2, comment.toString().indexOf(user_name_2, user_name_1.length()), comment.toString().indexOf(user_name_2, user_name_1.length())+user_name_2.length(), 33);
				    	((ConsumeTextView)convertView.findViewById(R.id.textview_title)).setText(spanName,BufferType.SPANNABLE);
					}else{
						comment = String.format(getResources().getString(R.string.comment_reply), user_name_1, obj.optString("content"));
						SpannableString spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(comment));
				    	TouchableSpan touchableSpan = new TouchableSpan(PostDetailsActivity.this,  Color.argb(0xff, 82, 107, 146),  Color.argb(0xff, 82, 107, 146), Color.argb(90, 0x0, 0x0, 0x0));
				    	touchableSpan.setPressString(user_name_1);
				    	touchableSpan.setPressUserId(user_1.optString("id"));
						spanName.setSpan(touchableSpan, comment.toString().indexOf(user_name_1), user_name_1.length(), 33);
						((ConsumeTextView)convertView.findViewById(R.id.textview_title)).setText(spanName,BufferType.SPANNABLE);
					}
					((ConsumeTextView)convertView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
					((TextView)convertView.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(PostDetailsActivity.this, obj.optLong("createDate")));

					ImageLoad.displayCircleImage(true, PostDetailsActivity.this.context, user_1.optString("headImage"), (ImageView)convertView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
					final JSONObject object = obj;
					// A tap on the avatar requires login, then opens MyAccountActivity for the
					// current user's own id or PersonPageActivity with the commenter's id.
					convertView.findViewById(R.id.group_imageview).setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							if(!DataLoader.getInstance().isLogin()){
								Toast.makeText(PostDetailsActivity.this, getResources().getString(R.string.login_notify), 0).show();
								UIHelper.presentLoginActivity(PostDetailsActivity.this);
								return;
							}
							String comment_userId = null;
							try {
								// A missing fromUser throws here and is caught, leaving the id
								// null, so the tap does nothing.
								comment_userId = object.optJSONObject("fromUser").optString("id");
							} catch (Exception e) {comment_userId = null;}
							if(comment_userId == null)return;
							Intent intent;
							if(comment_userId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())){
								intent = new Intent(PostDetailsActivity.this, MyAccountActivity.class);
							}else {
								intent = new Intent(PostDetailsActivity.this, PersonPageActivity.class);
								intent.putExtra("id", comment_userId);
							}
							startActivity(intent);
						}
					});
					/** 评论点击 */
					convertView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(user_1, obj.optString("id"), position));
				}
				return convertView;
			}
		});
		// The footer is added after the adapter is set; it starts hidden.
		addFooterView();
		// Uses the same allowComment rule as the header. When comments are off, no list request is
		// made and the loading dialog from onCreate is closed here; otherwise the list result
		// closes it.
		if(mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")){
			removeDialogCustom();
		}else {
			startGetDiscussList();
		}
	}
	
	/**
	 * The footer is created and attached only once, but setData is called again with the current
	 * header and 9 on every call.
	 */
	private void addFooterView(){
		if(mFooterView == null){
			mFooterView = new CommentFooterView(this);
			Utils.setViewStatus(mFooterView, View.GONE);
			if(mListView != null){
				mListView.addFooterView(mFooterView,null,false);
			}
		}
		mFooterView.setData(mHeaderObj, 9);
	}
	
	private void setFooterViewStatu(){
		if(mFooterView == null)return;
		// The footer is shown only when there are more comments than the three visible rows.
		if(mCommentArr == null || mCommentArr.length() <= 3){
			Utils.setViewStatus(mFooterView, View.GONE);
		}else {
			Utils.setViewStatus(mFooterView, View.VISIBLE);
		}
	}
	
	/**
	 * Handles a tap on a comment's body. obj is the commenter, postId holds the comment id, and
	 * position is the row index that a delete will remove.
	 */
	class OnListCommentClick implements OnClickListener {
		JSONObject 	obj; public OnListCommentClick(JSONObject obj, String postId, int position) {this.obj = obj; this.postId = postId; this.position = position;}
		String postId;
		int position;
		@Override public void onClick(View v) {
			if(obj == null)return;
			String userId = DataLoader.getInstance().getHeaderUsetId();
			if(userId == null || userId.length() == 0){
				DialogUtils.showLoginDialog(PostDetailsActivity.this);
				return;
			}
			// Tapping your own comment opens the delete confirmation; tapping anyone else's
			// comment enters reply mode.
			if(obj.optString("id").equalsIgnoreCase(userId)){
				mCommentDeleteIndex = position;
				DialogUtils.show(new DialogEntity.Builder(PostDetailsActivity.this).message(getString(R.string.comment_detele)).confirmStr(getString(R.string.delete)).mOnDialogClickListener(new OnDialogClickListener() {
					@Override public void confirm() {
						showDialogCustom(1001);
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The comment id is sent as discussionId.
						params.put("discussionId", postId);
						DataLoader.getInstance().startTaskForResult(
								TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, PostDetailsActivity.this);
					}
					
					@Override public void cancel() {
					}
				}).build());
				// The edit box is reset as soon as the dialog opens, without waiting for confirm
				// or cancel.
				if(mCommentSpecialView != null){
					mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
				}
				return;
			}
			// Sets the reply target to the commenter's id and the comment id, puts the commenter's
			// nickname in the hint, and clears any typed text.
			mCommentReplyUserId = obj.optString("id");
			mCommentReplyId = postId;
			if(mCommentSpecialView != null){
				mCommentSpecialView.requestFouce();
				String comment_hint = String.format(getResources().getString(R.string.custom_reply_user), obj.optString("nickName"));
				mCommentSpecialView.setEditViewHint(comment_hint);
				mCommentSpecialView.setEditViewText("");
			}
		}
	}
	
	/**
	 * Requests page mPageNo with pageSize "6". The resource type comes from the "resouceType"
	 * extra and defaults to 9.
	 */
	private void startGetDiscussList(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
		params.put("resourceId", getIntent().getStringExtra("id"));
		params.put("pageNo", mPageNo);
		params.put("pageSize", "6");
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
	}
	
	
	/**
	 * Returns when the post has not loaded. The picture, name and description are read only while
	 * the handler is being built.
	 */
	public void onShareClick(View view){
		if(mHeaderObj == null)return;
		if(shareHander == null){
			String picture = mHeaderObj.optString("image");
			JSONArray array = mHeaderObj.optJSONArray("images");
			// When the images array has an entry, its first path replaces the single "image" value.
			if(array != null && array.length() > 0){
				picture = array.optJSONObject(0).optString("path");
			}
			ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_Post, mHeaderObj.optString("name"), mHeaderObj.optString("description"), picture);
			shareItem.setResource(getIntent().getIntExtra("resouceType", 9)+"", getIntent().getStringExtra("id"));
			shareHander = ShareHander.openShare(this, shareItem, new ShareListener() {
				@Override public void onResult(CustomMedia media_type) {
					// Every action here requires logined() to pass before it does anything.
					switch(media_type){
					case FRIEND:
						if(logined()){
							ContactListActivity.startupActivity(PostDetailsActivity.this, getIntent().getIntExtra("resouceType", 9)+"", getIntent().getStringExtra("id"));
						}
						break;
					case REPORT:
						if(logined()){
							Mdialog mydialog = new Mdialog(PostDetailsActivity.this, mCommentReplyUserId, getIntent().getStringExtra("id"));
							mydialog.setCancelable(true);
							mydialog.show();
						}
						break;
					case FAVORITE:
						if(logined()){
							// A favoriteStatus of "0" means the post is already favorited; the
							// favorite result writes "0" back, so a second favorite in the same
							// screen only shows a toast.
							if(mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")){
								Toast.makeText(PostDetailsActivity.this, getResources().getString(R.string.favorite_already), 0).show();
								return;
							}
							showDialogCustom(1001);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("resourceType", getIntent().getIntExtra("resouceType", 9)+"");
							params.put("resourceIds", mHeaderObj.optString("id"));
							// Status "0" matches the value stored in favoriteStatus when the
							// request succeeds.
							params.put("statuses", "0");
							DataLoader.getInstance().startTaskForResult(
									TaskType.TaskOrMethod_FavoriteApply, params, PostDetailsActivity.this);
						}
						break;
					default:
						break;
					}
				}
			});
		}
		shareHander.openSharboard();
	}
	
	/**
	 * The checks run in order: login, network, then length. For example, 301 characters is
	 * rejected with a toast and nothing is sent.
	 */
	public void onSendClick(final View v){
		if(!DataLoader.getInstance().isLogin()){
			DialogUtils.showLoginDialog(PostDetailsActivity.this);
			return;
		}
		if(!Utils.isInternetAvaiable(this)){
			Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), 0).show();
			return;
		}
		String comment_text = mCommentSpecialView.getEditView().getText().toString();
		if(comment_text.length() > 300){
			Toast.makeText(this, getResources().getString(R.string.publish_content_up), 0).show();
			return;
		}
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// In reply mode the request carries toUserId, resourceType "6" and the comment id as
		// resourceId; otherwise it targets the post, using the same extras as the list request.
		if(mCommentReplyUserId != null){
			params.put("toUserId", mCommentReplyUserId);
			params.put("resourceType", "6");
			params.put("resourceId", mCommentReplyId);
		}else {
			params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
			params.put("resourceId", getIntent().getStringExtra("id"));
		}
		// Emoji tags are converted to unicode before sending; items that come back pass through
		// replaceEmoji.
		comment_text = EmojiUtils.convertToUnicode(comment_text);
		params.put("content", comment_text);
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
	}
	
	/**
	 * Opens the post author's profile, using the same own-account or other-user routing as the
	 * comment avatars.
	 */
	public void onHeaderImgClick(View view){
		if(!DataLoader.getInstance().isLogin()){
			Toast.makeText(this, getResources().getString(R.string.login_notify), 0).show();
			UIHelper.presentLoginActivity(this);
			return;
		}
		if(mHeaderObj != null && mHeaderObj.has("user")){
			// If "user" is present but is not an object, obj is null and optString throws here.
			JSONObject obj = mHeaderObj.optJSONObject("user");
			String userId = obj.optString("id");
			Intent intent;
			if(userId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())){
				intent = new Intent(this, MyAccountActivity.class);
			}else {
				intent = new Intent(this, PersonPageActivity.class);
				intent.putExtra("id", userId);
			}
			startActivity(intent);
		}
	}
	/**
	 * Shows discussionNum, or 0 when it is absent. Exceptions, such as a header that does not
	 * exist yet, are printed and ignored.
	 */
	private void setCommentNum() {
		try {
			((TextView)mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(getResources().getString(R.string.unlinkage_info_comment_title), 
					mHeaderObj.optInt("discussionNum", 0)+""));
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * A tap on the buffle view dismisses the comment editor by resetting it.
	 */
	public void onNavBuffleClick(View view){
		if(mCommentSpecialView != null){
			mCommentSpecialView.resetCustomEditview(this);
		}
	}
	
	/**
	 * When show is true, the comment bar and the buffle view are made visible. When it is false,
	 * they stay visible while the emoji panel is showing; otherwise the editor is reset and both
	 * are hidden.
	 */
	@Override
	protected void onGlobalChange(boolean show) {
		super.onGlobalChange(show);
		if(show){
			if(mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE){
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}
		}else {
			if(mCommentSpecialView != null){
				if(mCommentSpecialView.isEmojiShow()){
					if(mCommentSpecialView.getVisibility() == View.GONE){
						mCommentSpecialView.setVisibility(View.VISIBLE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
					}
				}else {
					if(mCommentSpecialView.getVisibility() == View.VISIBLE){
						try {
							mCommentSpecialView.resetCustomEditview(this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mCommentSpecialView.setVisibility(View.GONE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * The web view is hidden, detached from mMainLayout and destroyed, the message handler is
	 * unregistered, and the share handler is released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCustomWebView != null){
			mCustomWebView.setVisibility(View.GONE);
			if(null!=mMainLayout)mMainLayout.removeView(mCustomWebView);
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		if(shareHander != null){
			shareHander.releaseHander();
		}
	}
	
	/**
	 * Forwards resume to the web view, which exists only for type 1 posts.
	 */
	@Override protected void onResume() {
		super.onResume();
		if(mCustomWebView != null){
			mCustomWebView.onCusResume();
		}
	}
	/**
	 * Forwards pause to the web view, with this activity passed in.
	 */
	@Override protected void onPause() {
		super.onPause();
		if(mCustomWebView != null){
			mCustomWebView.onCusPause(this);
		}
	}
	
	/**
	 * A null result closes the loading dialog and stops here, whatever the task type.
	 */
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean flag) {
		super.taskFinished(taskType, result, flag);
		if(result == null){
			removeDialogCustom();
			return;
		}
		switch(taskType){
		case TaskOrMethod_hobbygroupGetPost: // 获取详情
			if(result instanceof JSONObject){ 
				JSONObject json = (JSONObject)result;
				if(json.has("item")){
					// mHeaderObj is set before initListView because the header, the footer and the
					// allowComment check all read it.
					mHeaderObj = json.optJSONObject("item");
					initListView();
				}else {
					// Without an "item", the dialog closes and the screen stays empty.
					removeDialogCustom();
				}
			}
			break;
		case TaskOrMethod_DiscussSendDiscussion:
			// The reply target is cleared on any non-null send result, even one that has no item.
			mCommentReplyUserId = null;
			mCommentReplyId = null;
			removeDialogCustom();
			if(result instanceof JSONObject){
				if(((JSONObject)result).has("item")){
					JSONObject obj = ((JSONObject)result).optJSONObject("item");
					EmojiUtils.replaceEmoji(obj);
					// The new comment goes to the top, so it appears in the first row. The count
					// goes up by one, for example from 4 to 5, and is sent as event 12 together
					// with the post id.
					mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, obj);
					try {
						mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0)+1);
					} catch (Exception e) {e.printStackTrace();}
					EventManager.getInstance().sendMessage(12, getIntent().getStringExtra("id"), mHeaderObj.optInt("discussionNum", 0));
					setCommentNum();
				}
			}
			if(mCommentSpecialView != null){
				mCommentSpecialView.resetCustomEditview(this);
			}
			setFooterViewStatu();
			if(mListAdapter != null){
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case TaskOrMethod_DiscussDeleteDiscussion:
			removeDialogCustom();
			if(result instanceof JSONObject){
				if(mCommentArr != null){
					// Removes the row recorded when the delete dialog opened and lowers the count
					// by one. The event then carries the new count.
					Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
					try {
						mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0)-1);
					} catch (Exception e) {e.printStackTrace();}
					EventManager.getInstance().sendMessage(12, getIntent().getStringExtra("id"), mHeaderObj.optInt("discussionNum", 0));
					setCommentNum();
				}
				setFooterViewStatu();
				if(mListAdapter != null){
					mListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TaskOrMethod_DiscussListDiscussions:
			removeDialogCustom();
			if(result instanceof JSONObject){
				if(((JSONObject)result).has("items")){
					// Replaces the whole array with the returned page instead of appending to it.
					mCommentArr = ((JSONObject)result).optJSONArray("items");
					EmojiUtils.replaceEmoji(mCommentArr);
				}
			}
			setFooterViewStatu();
			if(mListAdapter != null){
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case TaskOrMethod_FavoriteApply:
			if(result instanceof JSONObject){
				if (mHeaderObj!=null) {
					try {
						// Writing "0" marks the post as favorited for the check in the share menu.
						mHeaderObj.put("favoriteStatus", "0");
					} catch (Exception e) {}
				}
				removeDialogCustom();
				Toast.makeText(this, getResources().getString(R.string.umeng_favorite_success), 0).show();}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results on to the share handler once a share has been opened.
		super.onActivityResult(requestCode, resultCode, data);
		if(shareHander != null){
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
		}
	}
}
