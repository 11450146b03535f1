/*
 * Fixed set of options for a prompt dialog, assembled through the nested Builder and read back
 * through getters. The private constructor copies each Builder field once, so later Builder calls
 * do not change an entity already built. Outside-touch cancel defaults to true and confirmOnly to
 * false, while the strings and the listener stay null unless set.
 */
package com.common.entity;

import android.content.Context;

import com.common.interfaces.OnDialogClickListener;

/**
 * 提示框实体类
 */
public class DialogEntity {

	private Context mContext;
	private String title;
	private String message;
	private String cancleStr;
	private String confirmStr;
	private OnDialogClickListener mOnDialogClickListener;
	private boolean outSideCancelable;
	private boolean confirmOnly;

	private DialogEntity(Builder builder) {
		mContext = builder.mContext;
		title = builder.title;
		message = builder.message;
		cancleStr = builder.cancleStr;
		confirmStr = builder.confirmStr;
		mOnDialogClickListener = builder.mOnDialogClickListener;
		outSideCancelable = builder.outSideCancelable;
		confirmOnly = builder.confirmOnly;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCancleStr() {
		return cancleStr;
	}

	public String getConfirmStr() {
		return confirmStr;
	}

	public OnDialogClickListener getOnDialogClickListener() {
		return mOnDialogClickListener;
	}

	public boolean isOutSideCancelable() {
		return outSideCancelable;
	}

	public boolean isConfirmOnly() {
		return confirmOnly;
	}

	public static final class Builder {

		private Context mContext;
		private String title;
		private String message;
		private String cancleStr;
		private String confirmStr;
		private OnDialogClickListener mOnDialogClickListener;
		/**
		 * Defaults to true, so a dialog can be dismissed by touching outside unless
		 * outSideCancelable(false) is called.
		 */
		private boolean outSideCancelable = true;
		private boolean confirmOnly;

		/**
		 * A context is required up front; mContext(...) can still replace it before build.
		 */
		public Builder(Context context) {
			mContext = context;
		}

		public Builder mContext(Context context) {
			this.mContext = context;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder cancleStr(String cancleStr) {
			this.cancleStr = cancleStr;
			return this;
		}

		public Builder confirmStr(String confirmStr) {
			this.confirmStr = confirmStr;
			return this;
		}

		public Builder mOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
			this.mOnDialogClickListener = onDialogClickListener;
			return this;
		}

		public Builder outSideCancelable(boolean outSideCancelable) {
			this.outSideCancelable = outSideCancelable;
			return this;
		}

		public Builder confirmOnly(boolean b) {
			this.confirmOnly = b;
			return this;
		}

		/**
		 * Each call makes a new entity from the Builder's current values, so one Builder can
		 * produce several entities.
		 */
		public DialogEntity build() {
			return new DialogEntity(this);
		}
	}
}
