/*
 * Passes a Runnable to View.postOnAnimation, which runs it on the view's next animation frame.
 */
package com.common.widget.photoview;

import android.view.View;

public class SDK16 {

	public static void postOnAnimation(final View mView, final Runnable runnable){
		mView.postOnAnimation(runnable);
	}
}
