/*
 * Builds a comment input bar whose single EditText switches between the soft keyboard and an emoji
 * panel. initView inflates the layout into this FrameLayout, binds the EmojiFragment of the
 * hosting FragmentActivity to the edit field, and wires listeners so that typing enables the send
 * button and clearing the field disables it. requestFouce, hideKeyBoard and resetCustomEditview
 * all decide what to show from one piece of state: whether the emoji group is visible. The context
 * must be a FragmentActivity that already holds emoji_fragment, because initView casts it and
 * calls the fragment without a null check.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.util.Utils;
import com.common.widget.emoji.EmojiFragment;
import com.zc.hsxy.R;

public class CommentSpecialView extends FrameLayout {

	private Context mContext;
	private ViewGroup mGroupView;
	
	private ViewGroup mEmojiGroup;
	private View mEmojiView;
	private EditText mEditView;
	private EmojiFragment mEmojiFragment;
	
	
	private OnResetViewListener mOnResetViewListener;
	/**
	 * Stored here and called by the wrapper click listener that setOnSendListener installs; while
	 * it is null, taps on send do nothing.
	 */
	private View.OnClickListener mListener;
	
	public CommentSpecialView(Context context) {
		super(context);
		initView(context);
	}
	
	public CommentSpecialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		setBackgroundColor(Color.parseColor("#00000000"));
		
		mContext = context;
		// Inflating with this view as the root attaches the layout to it and returns the root, so
		// mGroupView is this FrameLayout itself.
		mGroupView = (ViewGroup) inflate(context, R.layout.group_special_commentview, this);
		mEmojiGroup = (ViewGroup) mGroupView.findViewById(R.id.group_emoji);
		mEmojiView = mGroupView.findViewById(R.id.view_emoji);
		
		// Send starts disabled because the field starts empty; after this, only the text watcher
		// below toggles it.
		mGroupView.findViewById(R.id.tv_sendview).setEnabled(false);
		
		mEditView = ((EditText)mGroupView.findViewById(R.id.edittext));
		
		mEditView.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This also runs for programmatic changes, so setEditViewText("") from
				// resetCustomEditview passes through here and disables send again.
				String content = mEditView.getText().toString();
				if(Utils.isTextEmpty(content)){
					((TextView)mGroupView.findViewById(R.id.tv_sendview)).setTextColor(Color.argb(255, 54, 54, 54));
					mGroupView.findViewById(R.id.tv_sendview).setBackgroundResource(R.drawable.send_bg_gray);
					mGroupView.findViewById(R.id.tv_sendview).setEnabled(false);
				}else{
					((TextView)mGroupView.findViewById(R.id.tv_sendview)).setTextColor(Color.argb(255, 241, 241, 241));
					mGroupView.findViewById(R.id.tv_sendview).setBackgroundResource(R.drawable.btn_red_selector);
					mGroupView.findViewById(R.id.tv_sendview).setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		mEditView.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch itself, such as placing
				// the cursor, while requestFouce brings the keyboard back and closes the emoji
				// panel.
				requestFouce();
				return false;
			}
			
		});
		mEditView.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					requestFouce();
				}
			}
			
		});
		mEditView.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		mEmojiView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Acts as a toggle: if the panel is open, the tap returns to the keyboard;
				// otherwise it opens the panel and shows the keyboard icon in its place.
				boolean isShow = mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE;
								
				if(isShow){
					requestFouce();
				}else{
					mEditView.requestFocus();
					mEmojiView.setBackgroundResource(R.drawable.btn_keyboard);
					mEmojiGroup.setVisibility(View.VISIBLE);
					
					// The keyboard is hidden 150 ms later through a handler on the current thread,
					// so the hide runs after the focus request above; mContext must be an Activity
					// for the cast.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Utils.removeSoftKeyboard((Activity)mContext);
						}
						
					}, 150);
				}
			}
		});
		// Throws if context is not a FragmentActivity, and a null result from findFragmentById
		// throws on the next line.
		mEmojiFragment = (EmojiFragment) ((FragmentActivity)context).getSupportFragmentManager().findFragmentById(R.id.emoji_fragment);
		mEmojiFragment.setEditTextHolder(mEditView);
		
		// Tapping the view_buffle area clears the input, notifies mOnResetViewListener and hides
		// both the keyboard and the emoji panel.
		mGroupView.findViewById(R.id.view_buffle).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				resetCustomEditview(mContext);
			}
			
		});
		
		// 拦截表情栏上的触摸事件，避免穿透
		mGroupView.findViewById(R.id.group_emojibar).setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View bufferView, MotionEvent arg1) {
		       return true;
			}
			
		});
	}

	/**
	 * Uses the same visibility test as the listeners and returns false if the group was not found.
	 */
	public boolean isEmojiShow(){
		return mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE;
	}
	public void requestFouce(){
		if(mEditView != null){
			mEditView.requestFocus();
			InputMethodManager inputManager =
					(InputMethodManager)mEditView.getContext().
			getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mEditView, 0);
			
			// The keyboard appears at once and the face icon returns at once, but the panel is
			// hidden only 100 ms later.
			if(mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						mEmojiGroup.setVisibility(View.GONE);
					}
					
				}, 100);
				
				mEmojiView.setBackgroundResource(R.drawable.icon_face);
			}
			
		}
	}
	
	/**
	 * Unlike requestFouce, this hides the emoji panel immediately and then dismisses the keyboard;
	 * context must be an Activity.
	 */
	public void hideKeyBoard(Context context){
		if(mEmojiGroup != null && mEmojiGroup.getVisibility() == View.VISIBLE){
			mEmojiView.setBackgroundResource(R.drawable.icon_face);
			mEmojiGroup.setVisibility(View.GONE);
		}
		
		Utils.removeSoftKeyboard((Activity)context);
	}
	/**
	 * The steps run in order: restore the hint and clear the text (which disables send through the
	 * watcher), notify the listener, then hide both inputs.
	 */
	public void resetCustomEditview(Context context){
		if(mEditView != null){
			setEditViewHint(getResources().getString(R.string.customcomment_hint));
			setEditViewText("");
		}
		
		if(mOnResetViewListener != null){
			mOnResetViewListener.onResetView();
		}
		
		hideKeyBoard(context);
	}
	
	public void setEditViewHint(String content){
		if(mEditView != null)
			mEditView.setHint(content);
	}
	public void setEditViewText(String content){
		if(mEditView != null)
			mEditView.setText(content);
	}
	
	public EditText getEditView(){
		return mEditView;
	}
	
	/**
	 * Each call replaces mListener and installs a new wrapper on the send button; the wrapper
	 * reads mListener when clicked, so passing null makes later clicks do nothing.
	 */
	public void setOnSendListener(View.OnClickListener listener){
		mListener = listener;
		mGroupView.findViewById(R.id.tv_sendview).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(mListener != null)
					mListener.onClick(arg0);
			}
			
		});
	}
	
	public void setOnResetViewListener(OnResetViewListener listener){
		mOnResetViewListener = listener;
	}
	
	/**
	 * Called from resetCustomEditview after the field is cleared and before the keyboard is
	 * hidden.
	 */
	public static interface OnResetViewListener{
		public void onResetView();
	}
}
