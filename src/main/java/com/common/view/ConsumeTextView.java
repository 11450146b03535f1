/*
 * Decides for each gesture whether the text keeps the touch. onTouchEvent clears mLinkHit, then
 * the default TextView handling passes the event to the movement method. LocalLinkMovementMethod
 * sets the flag when a TouchableSpan lies under the finger. The view must use that movement method
 * for the flag ever to be set.
 */
package com.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that takes a touch only when it lands on a clickable span, so a tap on the rest of
 * the text reaches the row's own click listener.
 */
public class ConsumeTextView extends TextView {

    /**
     * Set only by LocalLinkMovementMethod during super.onTouchEvent, and read right after it
     * returns.
     */
    private boolean mLinkHit;

    public ConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        super.onTouchEvent(event);
        // Returning false on ACTION_DOWN keeps the rest of the gesture away from this view, so the
        // row's click handler receives it.
        return mLinkHit;
    }

    /**
     * Movement method that clicks the span under the finger and marks it pressed meanwhile.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod sInstance;

        /**
         * Shared by every TextView that uses the singleton, so at most one span shows as pressed
         * at a time.
         */
        private TouchableSpan mPressedSpan;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // The highlight is cleared before the UP hit test, so the span redraws unpressed even
            // when the finger lifts elsewhere.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(false);
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                    widget.invalidate();
                }
            }
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                // Turns the touch point into a character offset. The nearest offset is used, so a
                // tap past a line's end maps to that line's last character.
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
                if (spans.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click goes to the span under the lifted finger, which may not be the
                        // one pressed on ACTION_DOWN.
                        spans[0].onClick(widget);
                    } else {
                        mPressedSpan = spans[0];
                        mPressedSpan.setPressed(true);
                        Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                        widget.invalidate();
                    }
                    if (widget instanceof ConsumeTextView) {
                        ((ConsumeTextView) widget).mLinkHit = true;
                    }
                    return true;
                }
            }
            // MOVE events, and touches that miss every span, return false.
            return false;
        }
    }
}
