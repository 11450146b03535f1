/*
 * A TextView whose setEmojiText runs the text through EmojiUtils.getEmojiCharSequence, so each tag
 * is drawn as its emoji while the characters stay the tag.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows emoji tags as emoji.
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiText(String text) {
        setText(EmojiUtils.getEmojiCharSequence(text));
    }
}
