/*
 * Shows one information article with its comments: it asks the server for the article by the
 * intent's "id", and when that reply arrives it builds the header (title, date, HTML body, image
 * gallery, attachments, comment count) and then asks for the comment list. Server replies all come
 * back through taskFinished, which updates mHeaderObj and mCommentArr and refreshes the list
 * adapter. The list shows at most three comments and reveals a footer view when there are more.
 * Tapping someone else's comment sets the reply target fields used by onSendClick, while tapping
 * one's own comment offers to delete it. A handler registered with NewPhaseMessageManager keeps
 * the comment count in step with changes pushed from elsewhere.
 */
package com.module.service_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.umeng.UmengStatHandler;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.service_module.adapter.AppendixAdapter;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsActivity extends NavbarActivity{

	/**
	 * Article JSON; null until the information request succeeds, and many methods return early or
	 * catch exceptions for that case.
	 */
	private JSONObject mHeaderObj;													//头部信息
	/**
	 * Image entries of the article, and the comment items from the server; new comments are
	 * inserted at the top of mCommentArr.
	 */
	private JSONArray mImagesPathArr,mCommentArr;
	private PullToRefreshListView mListView;
	private ContentAdapter mListAdapter;
	private View mHeaderView;														//头部
	private CustomWebView mCustomWebView;
	private AutoGallery mAutoGallery;
	private PageGuide mPageGuide;
	private CommentSpecialView mCommentSpecialView;
	private ShareHander shareHander;
	private CommentFooterView mFooterView;
	/**
	 * Page sent with the comment list request.
	 */
	private int mPageNo =1;
	/**
	 * Reply target: the user id of the comment author being answered and that comment's id; both
	 * null means a top-level comment on the article.
	 */
	private String mCommentReplyUserId = null;
	private String mCommentReplyId = null;
	private String mimeType = "text/html";
	private String encoding = "UTF-8";
	/**
	 * Position of the comment awaiting deletion, stored when the confirm dialog opens and used
	 * when the delete reply arrives.
	 */
	private int mCommentDeleteIndex=0;
	/**
	 * Records the visit, shows the share icon, registers the count handler and starts the article
	 * request; the list is built only once that request returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengStatHandler.getInstance().statEventVisit(this, "Information_", getIntent().getStringExtra("id"));
		setContentView(R.layout.activity_post_information_details);
		titleText(R.string.postdetails_title);
		mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
		// The handler is kept in mHandler so onDestroy can unregister the same instance.
		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Messages carry an Object array; a null or empty one is ignored.
				Object [] objs = (Object[]) msg.obj;
				if(objs==null||objs.length==0)
					return;
				// message 2 carries the updated comment count
				if(msg.what==2){
					// The new count is written into mHeaderObj so that later increments and
					// decrements start from it.
					int disscuessNum=(Integer)objs[0];
					if(mHeaderObj!=null){
						try {
							mHeaderObj.put("discussionNum", disscuessNum);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setCommentNum();
				}
			};
		});
		startLoadData();
	}
	
	/**
	 * Shows the loading dialog (id 1001), which the InformationGetInformation branch of
	 * taskFinished removes.
	 */
	private void startLoadData(){
		showDialogCustom(1001);
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("informationId", getIntent().getStringExtra("id"));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, params,this);
	}
	
	/**
	 * Inflates the list header and fills it from mHeaderObj, then wires the bottom comment bar;
	 * needs mListView to be assigned first.
	 */
	private void initHeaderView(){
		mHeaderView = View.inflate(this, R.layout.listcell_informationdetails_header, null);
		mListView.addHeaderView(mHeaderView);
		// Tapping the header closes the comment editor and drops any reply target, so the next
		// send goes to the article.
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mCommentSpecialView!=null){
					mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
					mCommentReplyUserId=null;
					mCommentReplyId = null;
				}
			}
		});
		// With no article data only an empty header is added, but the comment bar below is still
		// wired.
		if(mHeaderObj!=null){
			((TextView)mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
			((TextView)mHeaderView.findViewById(R.id.textview_date)).setText(Utils.getAlmostTime(this, mHeaderObj.optLong("createDate")));
			setAppendixRv();
			setCommentNum();
			mCustomWebView = (CustomWebView)mHeaderView.findViewById(R.id.webview);
			mCustomWebView.setVisibility(View.VISIBLE);
			// Uses the "content" field when present, otherwise falls back to "intro".
			mCustomWebView.loadUrlHtml(this, mHeaderObj.has("content")?mHeaderObj.optString("content"):mHeaderObj.optString("intro"));
			if(mHeaderObj.has("images")){
				mImagesPathArr = mHeaderObj.optJSONArray("images");
				mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
				// One page-guide dot per image, each 7 dp.
				mPageGuide.setParams(mImagesPathArr.length(), Utils.dipToPixels(this, 7), Utils.dipToPixels(this, 7));
				mAutoGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
				mAutoGallery.setAdapter(new ContentAdapter() {
					
					@Override
					public int getCount() {
						if(mImagesPathArr==null||mImagesPathArr.length()<=0)
							return 0;
						return mImagesPathArr.length();
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = View.inflate(InformationDetailsActivity.this,
									R.layout.listcell_myschoolyard_headercell, null);
							// Gallery cells are full width and take a height from Utils.realHeight
							// for 350.
							convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.realHeight(InformationDetailsActivity.this, 350)));
						}
						convertView.findViewById(R.id.preview).setVisibility(View.GONE);
						JSONObject obj = mImagesPathArr.optJSONObject(position);
						if (obj != null) {
							ImageLoad.displayImage(context,
									obj.optString("path"),
									(ImageView) convertView
											.findViewById(R.id.imageview),
									ImageLoad.Type.Normal);
						}
						return convertView;
					}
				});
				// Keeps the page-guide dot in step with the gallery image being shown.
				mAutoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						mPageGuide.setSelect(position);
					}
			
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
				
					}
				});
				// Closes the comment editor, then opens the full-screen viewer at the tapped image
				// with the whole image array.
				mAutoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					if(mCommentSpecialView!=null){
						mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
					}
					PhotoViewer photoViewer = new PhotoViewer(
							InformationDetailsActivity.this, position);
					photoViewer.setPathArr(mImagesPathArr);
					photoViewer.showPhotoViewer(view);
				}
		});
				mAutoGallery.setSelection(0);
		}
	}	
		// The comment bar is hidden only when "allowComment" is present and false; a missing key
		// leaves commenting on.
		mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
		if(mHeaderObj!=null&&mHeaderObj.has("allowComment")&&!mHeaderObj.optBoolean("allowComment")){
			findViewById(R.id.group_comment_default).setVisibility(View.GONE);
			findViewById(R.id.group_comment_num).setVisibility(View.GONE);
		}else{
			findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
			findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mCommentSpecialView!=null)
					mCommentSpecialView.requestFouce();
			}
		});
		// The send button goes through onSendClick, which reads the reply target fields.
		mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onSendClick(view);
			}
		});
		// When the editor is reset, any pending reply target is dropped as well.
		mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {

			@Override
			public void onResetView() {
				mCommentReplyUserId = null;
				mCommentReplyId = null;
			}
		});
	}

    /**
     * Builds the attachment list from the "appendix" array; the adapter gets only the names, and
     * clicks read the full entry at the same index.
     */
    private void setAppendixRv() {
		if(mHeaderObj.has("appendix")){
			try {
				JSONArray appendix = mHeaderObj.optJSONArray("appendix");
				if (appendix.length() > 0) {
					List<String> filePath_list =  new ArrayList<>();
					for(int i=0;i<appendix.length();i++){
						// getString throws if any entry lacks "name", and the outer catch then
						// skips the whole attachment list.
						filePath_list.add(appendix.getJSONObject(i).getString("name"));
					}
					RecyclerView recyclerView = (RecyclerView) mHeaderView.findViewById(R.id.rv_infomation_details);
					AppendixAdapter appendixAdapter = new AppendixAdapter(InformationDetailsActivity.this,filePath_list);
					recyclerView.setAdapter(appendixAdapter);
					recyclerView.setLayoutManager(new LinearLayoutManager(InformationDetailsActivity.this));
					appendixAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
							try {
								// Name, suffix and url of the tapped entry are handed to
								// DataLoader.previewFile.
								JSONObject jsonObject = appendix.getJSONObject(position);
								if(jsonObject==null){
									return;
								}
								String name = jsonObject.optString("name");
								String suffix= jsonObject.optString("suffix");
								String url= jsonObject.optString("url");
								DataLoader.previewFile(InformationDetailsActivity.this, name, suffix,url);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
							return false;
						}
					});
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Runs after the article reply: adds the header and footer, sets the adapter, and requests the
     * first comment page unless commenting is off.
     */
    private void initListView(){
		mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
		initHeaderView();
		mListView.setAdapter(mListAdapter = new ContentAdapter() {
			
			// At most three comments are shown; for example, 5 items give a count of 3, and the
			// footer then shows.
			@Override
			public int getCount() {
				if(mCommentArr==null||mCommentArr.length()<=0)
					return 0;
				if(mCommentArr.length()>3)
					return 3;
				return mCommentArr.length();
			}
			
			// Renders a comment as "sender reply recipient: text" or "sender: text" using the
			// format strings, with tappable name spans, a time and an avatar.
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView = View.inflate(InformationDetailsActivity.this, R.layout.listcell_postdetails, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				}
				final JSONObject obj = mCommentArr.optJSONObject(position);
				if(obj!=null){
					JSONObject fromUserObj =null,toUserObj=null;
					String fromUserName=null,toUserName=null;
					if(obj.has("fromUser")){
						fromUserObj = obj.optJSONObject("fromUser");
						if(fromUserObj!=null)
							fromUserName = fromUserObj.optString("nickName");
					}
					// A comment without a "fromUser" object is left unbound.
					if(fromUserObj==null)
						return convertView;
					if(obj.has("toUser")){
						toUserObj = obj.optJSONObject("toUser");
						if(toUserObj!=null)
							toUserName = toUserObj.optString("nickName");
					}
					SpannableString spanName;
					// A "toUser" object selects the reply format with two name spans.
					if(toUserObj!=null){
						String finalComment=String.format(getResources().getString(R.string.comment_reply_more),fromUserName,toUserName,obj.optString("content"));
						spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(finalComment));
						//事件1
						TouchableSpan clickableSpan1 = new TouchableSpan(InformationDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
						clickableSpan1.setPressString(fromUserName);
						clickableSpan1.setPressUserId(fromUserObj.optString("id"));
						// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
						spanName.setSpan(clickableSpan1, finalComment.toString().indexOf(fromUserName), fromUserName.length(),33);
						//事件2
						TouchableSpan clickableSpan2 = new TouchableSpan(InformationDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
						clickableSpan2.setPressString(toUserName);
						clickableSpan2.setPressUserId(toUserObj.optString("id"));
						// The search for the recipient starts after the sender name's length, so a
						// recipient with the same name as the sender is matched at its own place:
						// for sender "Ann" and recipient "Ann", indexOf starts at 3 and skips the
						// leading "Ann".
						spanName.setSpan(clickableSpan2,finalComment.toString().indexOf(toUserName,fromUserName.length()), finalComment.toString().indexOf(toUserName,fromUserName.length())+toUserName.length(), 33);
					}else{
						String finalComment=String.format(getResources().getString(R.string.comment_reply),fromUserName,obj.optString("content"));
						spanName = new SpannableString(EmojiUtils.getEmojiCharSequence(finalComment));
						TouchableSpan clickableSpan1 = new TouchableSpan(InformationDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
						clickableSpan1.setPressString(fromUserName);
						clickableSpan1.setPressUserId(fromUserObj.optString("id"));
						spanName.setSpan(clickableSpan1, finalComment.toString().indexOf(fromUserName), fromUserName.length(),33);
					}
					((ConsumeTextView)convertView.findViewById(R.id.textview_title)).setText(spanName, TextView.BufferType.SPANNABLE);
					((ConsumeTextView)convertView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
					((TextView)convertView.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(InformationDetailsActivity.this,obj.optLong("createDate")));
					ImageLoad.displayCircleImage(true, context, fromUserObj.optString("headImage"),
							(ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
					// The avatar needs login; it opens the user's own account page when the sender
					// id matches the logged-in id (ignoring case), and otherwise opens that
					// person's page with the id.
					convertView.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!DataLoader.getInstance().isLogin()){
								Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.login_notify),Toast.LENGTH_SHORT).show();
				                UIHelper.presentLoginActivity(InformationDetailsActivity.this);
				                return;
							}
							String userId = null;
							try{
								userId = obj.optJSONObject("fromUser").optString("id");
							}catch(Exception e){
								
							}
							if(userId==null)
								return;
							Intent intent;
							if(userId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())){
								intent = new Intent(InformationDetailsActivity.this,MyAccountActivity.class);
							}else{
								intent= new Intent(InformationDetailsActivity.this,PersonPageActivity.class);
							intent.putExtra("id", userId);
							}
							startActivity(intent);
						}
					});
					// The listener gets the sender object, the comment id and the row position, so
					// it can either delete the comment or reply to it.
					convertView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(fromUserObj, obj.optString("id"),position));
				}
				return convertView;
			}
		});
		// Turns off loading more pages, since only the first page is shown here.
		mListView.setRemoreable(false);
		addFooterView();
		// With commenting off, no list request is made and only the loading dialog is cleared.
		if(mHeaderObj!=null&&mHeaderObj.has("allowComment")&&!mHeaderObj.optBoolean("allowComment")){
			removeDialogCustom();
		}else{
			HashMap<String,Object> params = new HashMap<String,Object>();
			// "resouceType" defaults to 4 when the intent has none; the same default is used for
			// sharing, favoriting and sending.
			params.put("resourceType", getIntent().getIntExtra("resouceType",4));
			params.put("resourceId", getIntent().getStringExtra("id"));
			params.put("pageNo", mPageNo);
			params.put("pageSize", "20");
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params,this);
		}
	}
	
	/**
	 * Opens the share board for the article; choosing a friend opens the contact list, and
	 * choosing favorite sends a favorite request unless the article is already favorited.
	 */
	public void onShareClick(View view){
		if(mHeaderObj==null)
			return;
		// The share handler is built once, on the first tap, and then reused, so its item holds
		// the name and image from that moment.
		if(shareHander ==null){
			ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation,mHeaderObj.optString("name"),null,mHeaderObj.optString("image"));
			item.setResource(""+getIntent().getIntExtra("resouceType",4), getIntent().getStringExtra("id"));
			shareHander = ShareHander.openShare(InformationDetailsActivity.this,item , new ShareHander.ShareListener() {
				
				@Override
				public void onResult(ShareHander.CustomMedia media) {
					if(media==ShareHander.CustomMedia.FRIEND){
						if(!logined())
						return;
						ContactListActivity.startupActivity(InformationDetailsActivity.this,"4",getIntent().getStringExtra("id"));
					}else if(media==ShareHander.CustomMedia.FAVORITE){
						if(!logined())
						return;
						// A "favoriteStatus" of "0" counts as already favorited; the FavoriteApply
						// branch of taskFinished sets this value after success.
						if(mHeaderObj.has("favoriteStatus")&&mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")){
							Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
							return;
						}
						showDialogCustom(1001);
						HashMap<String,Object> params = new HashMap<String,Object>();
						params.put("resourceType", ""+getIntent().getIntExtra("resouceType",4));
						params.put("resourceIds", mHeaderObj.optString("id"));
						params.put("statuses", "0");
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params,InformationDetailsActivity.this);
					}
				}
			});
		}
		// Runs on every tap, whether the handler was just built or reused.
		shareHander.openSharboard();
	}
	
	/**
	 * Checks login, network and a 300-character limit before sending; the reply target picks
	 * whether it goes to a comment or to the article.
	 */
	public void onSendClick(View v) {
		if (!DataLoader.getInstance().isLogin()) {
			DialogUtils.showLoginDialog(this);
			return;
		}
		if (!Utils.isInternetAvaiable(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.internet_avaiable_false),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String comment=mCommentSpecialView.getEditView().getText().toString();
		// Length is checked on the raw edit text before emoji conversion.
		if(comment.length()>300){
			Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A reply is sent with resource type "6", the answered comment's id as the resource, and
		// the author as toUserId.
		if(mCommentReplyUserId!=null){
			params.put("toUserId", mCommentReplyUserId);
			params.put("resourceType", "6");
			params.put("resourceId", mCommentReplyId);
		}else{
			params.put("resourceType", getIntent().getIntExtra("resouceType",4));
			params.put("resourceId", getIntent().getStringExtra("id"));
		}
		// Emoji in the text are converted with EmojiUtils.convertToUnicode before upload.
		params.put("content",EmojiUtils.convertToUnicode(comment));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params,this);
	}
	
	/**
	 * Builds the footer once, hidden and not selectable, and gives it the current article data on
	 * each call.
	 */
	private void addFooterView() {
		if (mFooterView == null) {
			mFooterView = new CommentFooterView(InformationDetailsActivity.this);
			Utils.setViewStatus(mFooterView, View.GONE);
			if (mListView != null)
				mListView.addFooterView(mFooterView, null, false);
		}
		mFooterView.setData(mHeaderObj,4);
	}
	
	/**
	 * Shows the footer only when there are more comments than the three rows on screen.
	 */
	private void setFooterViewStatu(){
		if(mFooterView ==null)
			return ;
		if(mCommentArr!=null&&mCommentArr.length()>3){
			Utils.setViewStatus(mFooterView, View.VISIBLE);
		}else{
			Utils.setViewStatus(mFooterView, View.GONE);
		}
	}
	
	/**
	 * The catch also covers the header view or mHeaderObj being null, for example when a count
	 * message arrives before the article loads.
	 */
	private void setCommentNum() {
		try {
			((TextView) mHeaderView.findViewById(R.id.tv_comment_num))
					.setText(String.format(getResources()
							.getString(R.string.unlinkage_info_comment_title),mHeaderObj.optInt("discussionNum",0)+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tapping the overlay view closes the comment editor.
	 */
	public void onNavBuffleClick(View view){
		if(mCommentSpecialView!=null){
			mCommentSpecialView.resetCustomEditview(this);
		}
	}
	
	/**
	 * When isShow is true the comment bar and overlay are shown; otherwise they stay up only while
	 * the emoji panel is open, and are reset and hidden when it is not.
	 */
	@Override
	protected void onGlobalChange(boolean isShow) {
		super.onGlobalChange(isShow);
		if(isShow){
			if(mCommentSpecialView!=null&&mCommentSpecialView.getVisibility()!=View.VISIBLE){
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}
		}else{
			if(mCommentSpecialView!=null){
				if(mCommentSpecialView.isEmojiShow()){
					if(mCommentSpecialView.getVisibility()==View.GONE){
						mCommentSpecialView.setVisibility(View.VISIBLE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
					}
				}else{
					if(mCommentSpecialView.getVisibility()==View.VISIBLE){
						try{
							mCommentSpecialView.resetCustomEditview(this);
						}catch(Exception e){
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
	 * Tears down the web view, unregisters the count handler so it gets no further messages, and
	 * releases the share handler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCustomWebView!=null){
			mCustomWebView.setVisibility(View.GONE);
			if(mMainLayout!=null)
				mMainLayout.removeView(mCustomWebView);
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		if(shareHander!=null)
			shareHander.releaseHander();
	};
	
	/**
	 * Resume and pause are passed on to the web view only after it exists, i.e. once the article
	 * has loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mCustomWebView!=null){
			mCustomWebView.onCusResume();
		}
	}
	
	  @Override
		protected void onPause() {
			super.onPause();
			if(mCustomWebView!=null){
				mCustomWebView.onCusPause(this);
			}
		}
	  
	/**
	 * Handles every server reply; each case clears the loading dialog it started and refreshes the
	 * data or views that depend on the result.
	 */
	@Override
	public void taskFinished(TaskType type, Object result, boolean isHistory) {
		super.taskFinished(type, result, isHistory);
		// Ends any pull-to-refresh in progress, whatever the task type.
		if(mListView!=null)
			mListView.complete();
		switch(type){
        // initListView runs even when the reply has no "item", so the screen is still built with
        // mHeaderObj left null.
        case TaskOrMethod_InformationGetInformation:
        	removeDialogCustom();
        	if(result instanceof JSONObject&&((JSONObject)result).has("item")){
        		mHeaderObj = ((JSONObject)result).optJSONObject("item");
        	}
        	initListView();
        	break;
        case TaskOrMethod_DiscussListDiscussions:
        	removeDialogCustom();
        	// Emoji in the fetched comments are replaced in place before the adapter reads them.
        	if(result instanceof JSONObject&&((JSONObject)result).has("items")){
        		mCommentArr = ((JSONObject)result).optJSONArray("items");
        		EmojiUtils.replaceEmoji(mCommentArr);
        	}
        	setFooterViewStatu();
        	if(mListAdapter!=null)
        		mListAdapter.notifyDataSetChanged();
        	break;
        // The reply target is cleared first, so the next send goes to the article whether or not
        // this one succeeded.
        case TaskOrMethod_DiscussSendDiscussion:
        	mCommentReplyUserId=null;
        	mCommentReplyId = null;
        	removeDialogCustom();
        	if(result instanceof JSONObject&&((JSONObject)result).has("item")){
        		JSONObject item = ((JSONObject)result).optJSONObject("item");
        		EmojiUtils.replaceEmoji(item);
        		// The new comment goes to the top, so it takes the first of the three shown rows;
        		// the count goes up by one.
        		mCommentArr=DataLoader.getInstance().insertStacktop(mCommentArr, item);
        		try {
					mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum",0)+1);
				} catch (Exception e) {
					e.printStackTrace();
				}
        		setCommentNum();
        	}
        	if(mCommentSpecialView!=null)
        	mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
        	setFooterViewStatu();
        	if(mListAdapter!=null)
        		mListAdapter.notifyDataSetChanged();
        	break;
        // Removes the row chosen in OnListCommentClick; since rows map one-to-one onto array
        // indexes, position 2 removes mCommentArr item 2, and the count drops by one.
        case TaskOrMethod_DiscussDeleteDiscussion:
        	removeDialogCustom();
        	if(result instanceof JSONObject){
        		if(mCommentArr!=null&&mCommentArr.length()>0){
        			Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
        			try {
						mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum",0)-1);
					} catch (Exception e) {
						e.printStackTrace();
					}
        			setCommentNum();
        		}
        		
        		setFooterViewStatu();
            	if(mListAdapter!=null)
            		mListAdapter.notifyDataSetChanged();
        	}
        	break;
        // Marks the article as favorited locally so a second favorite tap shows the "already"
        // toast instead of a request.
        case TaskOrMethod_FavoriteApply:
        	if(result instanceof JSONObject){
        		if(mHeaderObj!=null){
        			try {
						mHeaderObj.put("favoriteStatus", "0");
					} catch (Exception e) {
					}
        		}
        		removeDialogCustom();
            	Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
        	}
        	break;
		}
	}
	
	/**
	 * Click on a comment row: the author deletes their own comment after a confirm dialog, and
	 * anyone else starts a reply to it.
	 */
	class OnListCommentClick implements View.OnClickListener{

		/**
		 * Author ("fromUser") object of the comment.
		 */
		JSONObject obj;
		/**
		 * Id of the comment itself, used for delete and as the reply resource id.
		 */
		String postId;
		int position;
		
		public OnListCommentClick(JSONObject obj,String postId,int position){
			this.obj=obj;
			this.postId=postId;
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			if(obj==null)
				return;
			// An empty or null logged-in id asks the user to log in first.
			String userId = DataLoader.getInstance().getHeaderUsetId();
			if(userId==null||userId.length()==0){
				DialogUtils.showLoginDialog(InformationDetailsActivity.this);
				return;
			}
			// Author id equal to the logged-in id, ignoring case, means the user's own comment.
			if(obj.optString("id").equalsIgnoreCase(userId)){
				// The position is stored before the dialog, since the delete reply only reports
				// success and taskFinished reads this index.
				mCommentDeleteIndex = position;
				DialogUtils.showCommonDialog(InformationDetailsActivity.this, getString(R.string.comment_detele), new OnDialogClickListener() {
					
					@Override
					public void confirm() {
						showDialogCustom(1001);
						HashMap<String,Object> params = new HashMap<String,Object>();
						params.put("discussionId", postId);
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params,InformationDetailsActivity.this);
					}
					
					@Override
					public void cancel() {
						
					}
				});
				if(mCommentSpecialView!=null)
					mCommentSpecialView.hideKeyBoard(InformationDetailsActivity.this);
				return;
			}
			// Sets the reply target that onSendClick uses, then focuses the editor with a hint
			// naming the author and empty text.
			mCommentReplyUserId = obj.optString("id");
			mCommentReplyId = postId;
			if(mCommentSpecialView!=null){
				mCommentSpecialView.requestFouce();
				mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user),obj.optString("nickName")));
				mCommentSpecialView.setEditViewText("");
			}
		}
	}
	
	/**
	 * Passes activity results to the share handler, if one was built.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(shareHander!=null)
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
	}
	
}
