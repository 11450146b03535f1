/*
 * An ImageView that plays an animated GIF from a local file with android.graphics.Movie. setRes
 * turns a file URL into a plain path. startGif then reads the image bounds and decodes the movie,
 * and onDraw scales the current frame to the view and redraws it continuously. setLayoutParamsGif
 * needs startGif to have run first, because it reads the decoded bounds.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CustomGifView extends ImageView {

    Paint paint;
    Matrix mDrawMatrix = null;
    float mWebTouchX = 0;
    float mWebTouchY = 0;
    BitmapFactory.Options options;

    Movie mMovie;
    long mMovieStart;
    String mResource;

    public CustomGifView(final Context context) {
        super(context);
    }

    public CustomGifView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event){
        switch(event.getAction()){
            // Only the touch start point is stored; returning false here tells the parent that
            // this view does not take the gesture.
            case MotionEvent.ACTION_DOWN:
                mWebTouchX = event.getX();
                mWebTouchY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                // a tap (small movement) is not consumed
                return !(Math.abs(mWebTouchX - event.getX()) < Utils.dipPx(getContext(), 5) && Math.abs(mWebTouchY - event.getY()) < Utils.dipPx(getContext(), 5));
        }
        // Every other action, such as ACTION_MOVE, is reported as consumed.
        return true;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Nothing is drawn until startGif has created options.
        if(options ==null) return;
        final long now = SystemClock.uptimeMillis();
        // The animation clock starts at the first frame drawn after startGif.
        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }

        if (mMovie != null) {

            int dur = mMovie.duration();
            // A zero duration would make the modulo below divide by zero, so a one-second loop is
            // used instead.
            if (dur == 0) {
                dur = 1000;
            }

            // Example: 2500 ms after start with a 1000 ms movie gives relTime 500, so playback
            // loops.
            final int relTime = (int)((now - mMovieStart) % dur);

            mMovie.setTime(relTime);

            // Each axis is stretched separately: a 200x100 GIF in a 400x400 view scales by 2 and
            // 4, so the aspect ratio is not kept.
            canvas.scale((float) getWidth() / options.outWidth, (float) getHeight() / options.outHeight);
            mMovie.draw(canvas, 0, 0);

            // Invalidating from onDraw schedules the next frame and keeps the animation running.
            invalidate();
        }
    }

    public void setRes(final String url) {
        mResource = url;
        if (mResource.startsWith("file://///")) {
            mResource = mResource.replace("file:////", "");
        }
        if (mResource.startsWith("file:///")) {
            mResource = mResource.replace("file://", "");
        }
    }

    public void startGif() {
        //获取这个图片的宽和高
        options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without loading any pixels; onDraw and
        // setLayoutParamsGif both use these sizes.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mResource, options);
        final File f = new File(mResource);
        try {
            final InputStream is = new BufferedInputStream(
                    new FileInputStream(f));
            // The mark uses the whole file length as its limit, so Movie.decodeStream can reset to
            // the start of the stream.
            is.mark((int) f.length());
            mMovie = Movie.decodeStream(is);

        } catch (final FileNotFoundException e) {
            // mMovie keeps its earlier value, null if nothing was ever decoded, in which case
            // onDraw draws nothing.
            e.printStackTrace();

        }

        // Switches the view to a software layer, so onDraw draws the Movie on a software canvas.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setLayoutParamsGif(Context context, FrameLayout.LayoutParams sharedParams){
        sharedParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // Height follows the GIF's aspect ratio at full screen width: a 1080 px screen and a
        // 540x300 GIF give 600.
        sharedParams.height = (int) (((float)(context.getResources().getDisplayMetrics().widthPixels) / options.outWidth) * options.outHeight);
        this.setLayoutParams(sharedParams);
    }
}
