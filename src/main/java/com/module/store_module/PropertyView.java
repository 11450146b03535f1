/*
 * Lays out a list of option strings as tappable labels that wrap into up to four horizontal rows
 * stacked inside this view. setData rebuilds all labels, gives each one its list index as its view
 * id, and colours the one matching mSelected as chosen. A tap stores that index and text,
 * recolours every label through changeItemStatu, and reports the chosen string to the listener set
 * with setChangeSelecteListener. The chosen index and text are kept across later setData calls.
 */
package com.module.store_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.List;

public class PropertyView extends LinearLayout {

    /**
     * Usable row width in pixels: the screen width less 10 dp, computed once in the constructor.
     */
    int mScreenWidth;

    int mSelected = 0;

    String selectionText;

    StorePopupWindowToShopCar.ChangeSelecteListener mChangeSelecteListener;

    public PropertyView(Context context) {
        super(context);
        getScreenWidth(context);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        super(context,attrs);
        getScreenWidth(context);
    }

    /**
     * Besides computing the width, this makes the view vertical so each row sits below the one
     * before it.
     */
    private void getScreenWidth(Context context){
        this.setOrientation(VERTICAL);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context,10);
    }

    public void setChangeSelecteListener(StorePopupWindowToShopCar.ChangeSelecteListener listener){
        mChangeSelecteListener = listener;
    }

    public void setData(Context context, final List<String> list) {

        // Old rows are removed first, so a null or empty list leaves the view empty.
        this.removeAllViews();

        if(list == null || list.size() == 0){
            return;
        }

        int mWidth = 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth,Utils.dipToPixels(context,35));

        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout layout4 = new LinearLayout(context);
        layout4.setOrientation(LinearLayout.HORIZONTAL);

        addView(layout1,params);

        // Rows are counted from 1; the first row is always attached, and a later row only when a
        // label overflows the current one.
        int row = 1;

        // With no text chosen yet, the first option counts as chosen, which matches the default
        // mSelected of 0.
        if(TextUtils.isEmpty(selectionText)){
            selectionText = list.get(0);
        }

        for (int i=0;i<list.size();i++){

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dipToPixels(context,25));
            params2.setMargins(0,0,Utils.dipToPixels(context,10),Utils.dipToPixels(context,10));

            String str = list.get(i);

            final Paint paint = new Paint();

            paint.setTextSize(13);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            TextView view = (TextView) ViewGroup.inflate(context, R.layout.listcell_goods_property, null);
            view.setText(str);
            view.setTextSize(13);
            // The id equals the list index, which is how the click handler and changeItemStatu map
            // a label back to its entry.
            view.setId(i);

            // Measuring with unspecified specs gives the label's natural width; 10 dp is then
            // added for the right margin that params2 sets.
            int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            view.measure(width, height);

            int textWidth = view.getMeasuredWidth() + Utils.dipToPixels(context,10);

            mWidth = mWidth + textWidth;

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The index is read back from the id and the text from the label, so both
                    // match the list passed to this setData call.
                    mSelected = arg0.getId();
                    selectionText = (String) ((TextView)arg0).getText();
                    changeItemStatu();
                    if(mChangeSelecteListener != null) {
                        mChangeSelecteListener.change(list.get(mSelected));
                    }
                }
            });

            if (mSelected == i) {
                view.setTextColor(Color.parseColor("#ffffff"));
                view.setBackgroundResource(R.drawable.bg_goods_property_p);
            } else {
                view.setTextColor(Color.parseColor("#343434"));
                view.setBackgroundResource(R.drawable.bg_goods_property_n);
            }

            // mWidth sums the label widths in the current row. For example, with mScreenWidth 700
            // and labels 300, 300 and 200 wide, the totals 300 and 600 fit in row 1. The total 800
            // overflows, so row 2 is attached and takes the third label, and mWidth restarts at
            // 200.
            if(mWidth <= mScreenWidth){
                switch (row){
                    case 1:
                        layout1.addView(view,params2);
                        break;
                    case 2:
                        layout2.addView(view,params2);
                        break;
                    case 3:
                        layout3.addView(view,params2);
                        break;
                    case 4:
                        layout4.addView(view,params2);
                        break;
                }
            } else {
                switch (row){
                    case 1:
                        addView(layout2,params);
                        layout2.addView(view,params2);
                        break;
                    case 2:
                        addView(layout3,params);
                        layout3.addView(view,params2);
                        break;
                    case 3:
                        addView(layout4,params);
                        layout4.addView(view,params2);
                        break;
                }
                mWidth = textWidth;
                row++;
            }

        }
    }

    private void changeItemStatu(){

        // Walks every row and every label in it, giving the chosen look to the label whose id
        // equals mSelected and the plain look to all others.
        for (int i=0;i<getChildCount();i++){

            View view = getChildAt(i);
            if(view instanceof LinearLayout){
                for (int y=0;y<((LinearLayout)view).getChildCount();y++){
                    View textView = ((LinearLayout)view).getChildAt(y);
                    if (textView instanceof TextView){
                        if(mSelected == ((TextView)textView).getId()){
                            ((TextView)textView).setTextColor(Color.parseColor("#ffffff"));
                            ((TextView)textView).setBackgroundResource(R.drawable.bg_goods_property_p);
                        } else {
                            ((TextView)textView).setTextColor(Color.parseColor("#343434"));
                            ((TextView)textView).setBackgroundResource(R.drawable.bg_goods_property_n);
                        }
                    }
                }
            }

        }

    }

    /**
     * Index into the last list given to setData; it stays 0 until a tap.
     */
    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText(){
        return selectionText;
    }

}
