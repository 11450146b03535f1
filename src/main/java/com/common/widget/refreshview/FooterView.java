/*
 * Footer for a list that switches between a spinning circular progress indicator and a single line
 * of text. Callers choose the state by calling onLoadingMore, onNoMore, onRefreshError or onError,
 * and each of these sets the reload flag along with the text's visibility and clickability. A tap
 * on the text reaches the ReloadLishener only after onError has set the flag and a listener has
 * been registered.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zc.hsxy.R;

public class FooterView extends FrameLayout {

    private CardView     mCardView;
    private TextView     mText;
    /**
     * True only after onError and until the next state method runs, so only the retry text can
     * trigger a reload.
     */
    private boolean      reload         = false;

    /**
     * May stay null; the click handler checks for it before calling.
     */
    private ReloadLishener mReloadLishener;
    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);
        mCardView = (CardView) view.findViewById(R.id.footer_view_progressbar);
        mText = (TextView) view.findViewById(R.id.footer_view_tv);

        // The drawable is started once here and this class never stops it; it sits in a new
        // ImageView inside the card, so it animates whenever the card is visible.
        final CircularProgressDrawable mProgress = new CircularProgressDrawable(getContext());
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.start();
        ImageView imageView=new ImageView(context);
        imageView.setImageDrawable(mProgress);
        mCardView.addView(imageView);

        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: reload is true only after onError, and the listener is
                // optional.
                if(reload&&mReloadLishener!=null){
                    mReloadLishener.reload();
                }
            }
        });

        // Sizes are in dp, scaled by screen density, then truncated by the int cast: at density
        // 2.0 the card is 80 px square with 10 px margins, and at 1.5 it is 60 px with 7 px
        // margins.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int progressSize = (int) (40 * dm.density);
        int progressMargin = (int) (5 * dm.density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(progressSize, progressSize);
        params.setMargins(progressMargin,progressMargin,progressMargin,progressMargin);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCardView.setLayoutParams(params);
        // Half the side length as the corner radius makes the square card round, e.g. a 40 px
        // radius on an 80 px card.
        mCardView.setRadius(progressSize / 2);

        // The text row is 50 dp high (100 px at density 2.0) and full width, so the whole strip
        // takes taps.
        int textHightsize = (int) (50 * dm.density);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHightsize);
        mText.setLayoutParams(textParams);
    }

    /**
     * Clears reload first so a tap during loading cannot fire the listener.
     */
    public void onLoadingMore() {
        reload = false;
        mCardView.setVisibility(View.VISIBLE);

        mText.setVisibility(View.GONE);

    }

    /**
     * Swaps the spinner for the text but leaves the text content, clickability and reload flag as
     * they were; the state methods below set those.
     */
    public void showText() {
        mCardView.setVisibility(View.GONE);


        mText.setVisibility(View.VISIBLE);
    }

    public void onNoMore() {
        reload = false;
        showText();
        mText.setText("~~\u0020我是有底线的\u0020~~");
        mText.setClickable(false);
    }

    public void onRefreshError() {
        reload = false;
        showText();
        mText.setText("~~\u0020似乎出现了点问题\u0020~~");
        mText.setClickable(false);

    }
    /**
     * The only state that sets reload to true and makes the text clickable, so a tap calls the
     * listener's reload().
     */
    public void onError(){
        reload = true;
        showText();
        mText.setText("重新加载");
        mText.setClickable(true);
    }
    public void setReloadLishener(ReloadLishener reloadLishener) {
        this.mReloadLishener = reloadLishener;
    }

    public interface ReloadLishener {
        void reload();
    }
}
