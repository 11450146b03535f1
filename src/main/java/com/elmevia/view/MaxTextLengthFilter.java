/*
 * Input filter that refuses emoji and caps the field's total length at mMaxLength. When input is
 * cut, it shows a toast prepared from a format string with the limit.
 */
package com.elmevia.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.common.util.Utils;

public class MaxTextLengthFilter implements InputFilter {
	private Context mContext;
	private int mMaxLength;
	private Toast mToast;
	public MaxTextLengthFilter(Context context, int strResourceId, int maxLength){
		mContext = context;
		mMaxLength = maxLength;
		try {
			// The message resource is formatted with maxLength as its argument. If this fails,
			// mToast stays null and a cut happens without a toast, because show() is also guarded.
			mToast = Toast.makeText(context, context.getResources().getString(strResourceId, maxLength), Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String str = source.toString();

		// The check covers the whole source, not only start to end, and only when it is at least
		// two characters long. On a match all of the new text is dropped.
		if(str.length() >= 2 && Utils.containsEmoji(str)) {
			Toast.makeText(mContext,"不支持输入表情符号",Toast.LENGTH_SHORT).show();
			return "";
		}

	    // keep is the room left after the replaced range of dest is removed. For example, with max
	    // 10, an 8-character dest, nothing replaced and 5 characters typed, keep is 2. The toast
	    // then shows and only the first 2 characters are inserted.
	    int keep = mMaxLength - (dest.length() - (dend - dstart));  
	    if (keep < (end - start)) {  
	    	try{
	    		mToast.show();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }

	    if (keep <= 0) {  
	        return "";  
	    } else if (keep >= end - start) { 
	        // Returning null accepts the source unchanged.
	        return null;  
	    } else {  
	        return source.subSequence(start, start + keep);  
	    }  
	}
}
