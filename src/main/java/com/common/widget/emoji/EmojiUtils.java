/*
 * Maps each code point in CODES to a tag built from the name at the same index of an array
 * resource, and converts text between the two forms. convertToTag and replaceEmoji turn received
 * emoji into tags, convertToUnicode turns tags back for sending, and getEmojiCharSequence wraps
 * each tag in an EmojiSpan for display. setContext must run before the first tag lookup, because
 * the tags are read from resources once and then cached.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emoji are typed and shown as tags like "[微笑]" and sent to the server as the unicode emoji. On
 * screen a tag is drawn as its emoji over the same characters, so text positions do not move.
 */
public class EmojiUtils {

    // Same order as the names in R.array.emoji_names.
    private static final int[] CODES = {0x1F60A, 0x1F604, 0x1F601, 0x1F602, 0x1F603, 0x1F609, 0x1F60D,
            0x1F618, 0x1F61C, 0x1F60E, 0x1F60F, 0x1F612, 0x1F614, 0x1F622, 0x1F62D, 0x1F621, 0x1F631,
            0x1F633, 0x1F634, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339};

    /**
     * Used only to read the names resource; it must be set before getTags is first called.
     */
    private static Context sContext;
    /**
     * Filled lazily by getTags and reused on every later call.
     */
    private static String[] sTags;

    public static void setContext(Context context) {
        sContext = context;
    }

    static int getCount() {
        return CODES.length;
    }

    static String getEmoji(int index) {
        // Character.toChars gives one char for a code point up to 0xFFFF, such as 0x2764, and a
        // surrogate pair for one above it, such as 0x1F60A, so the emoji string is 1 or 2 chars
        // long.
        return new String(Character.toChars(CODES[index]));
    }

    static String[] getTags() {
        if (sTags == null) {
            String[] names = sContext.getResources().getStringArray(R.array.emoji_names);
            sTags = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // Wrapping each name in brackets gives the tag, and index i here pairs with
                // CODES[i].
                sTags[i] = "[" + names[i] + "]";
            }
        }
        return sTags;
    }

    /**
     * Tags to emoji, for sending.
     */
    public static String convertToUnicode(String text) {
        for (int i = 0; i < CODES.length; i++) {
            // Replaces every occurrence of each tag in turn; a text with no tags comes back
            // unchanged.
            text = text.replace(getTags()[i], getEmoji(i));
        }
        return text;
    }

    /**
     * Emoji to tags, for showing.
     */
    public static String convertToTag(String text) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < CODES.length; i++) {
            text = text.replace(getEmoji(i), getTags()[i]);
        }
        return text;
    }

    /**
     * Converts the "content" of a received comment to tags.
     */
    public static void replaceEmoji(JSONObject obj) {
        if (obj.has("content")) {
            try {
                obj.put("content", convertToTag(obj.optString("content")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void replaceEmoji(JSONArray arr) {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj != null) {
                replaceEmoji(obj);
            }
        }
    }

    /**
     * The text with each tag drawn as its emoji.
     */
    public static CharSequence getEmojiCharSequence(String text) {
        if (text == null) {
            return "";
        }
        SpannableString sp = new SpannableString(text);
        for (int i = 0; i < CODES.length; i++) {
            String tag = getTags()[i];
            // Finds every occurrence of the tag, resuming after the end of the previous match so
            // that matches never overlap. The span covers exactly the tag's characters, so the
            // text's length and positions stay as they are.
            for (int start = text.indexOf(tag); start >= 0; start = text.indexOf(tag, start + tag.length())) {
                sp.setSpan(new EmojiSpan(getEmoji(i)), start, start + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

    /**
     * Draws the emoji in place of the tag's characters.
     */
    private static class EmojiSpan extends ReplacementSpan {

        private String mEmoji;

        EmojiSpan(String emoji) {
            mEmoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Fills the line's font metrics from the paint, so the line keeps the height of plain
            // text.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width is that of the emoji, not of the tag's characters, so a tag takes up one
            // emoji's space on screen.
            return (int) paint.measureText(mEmoji);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Draws on the text baseline y with the text's paint, so the emoji takes the text
            // size.
            canvas.drawText(mEmoji, x, y, paint);
        }
    }
}
