package com.common.widget.photo;

import android.content.Context;

import com.zc.hsxy.R;

/**
 * Static option sets shared app-wide; each field stays null until initImageLoader or
 * initDisplayImageOptions runs.
 */
public class ImageLoaderConfigs {

    public static DisplayImageOptions displayImageOptions;
    public static DisplayImageOptions displayImageOptionsBg;
    public static DisplayImageOptions displayImageOptionsPreRound;
    public static DisplayImageOptions displayImageOptionsRound;
    public static DisplayImageOptions displayImageOptionsRoundCenter;
    public static DisplayImageOptions displayImageOptionsRoundCenter5;
    public static DisplayImageOptions displayImageOptionsRoundServices;
    public static DisplayImageOptions displayImageOptionsEnrol;
    public static DisplayImageOptions displayImageOptionsWaitPayCenter;
    public static DisplayImageOptions displayImageOptionsRoundCenterVerifyimage5;

    /**
     * Must be called before any field here is read, or callers get a NullPointerException.
     */
    public static void initImageLoader(final Context context) {
        initDisplayImageOptions(context);
    }

    public static void initDisplayImageOptions(final Context context) {
        // Left at the constructor defaults: previewpic placeholder and no circle.
        displayImageOptions = new DisplayImageOptions(context);
        displayImageOptionsBg = new DisplayImageOptions(context);
        displayImageOptionsBg.setPlaceholderImageResourcesId(R.drawable.previewpic);
        displayImageOptionsRoundServices = new DisplayImageOptions(context);
        // Round fields set the circle flag; the PreRound and RoundCenter fields stay square
        // despite their names.
        displayImageOptionsRoundServices.setCircle(true);
        displayImageOptionsRoundServices.setPlaceholderImageResourcesId(R.drawable.ico_service_default);
        displayImageOptionsEnrol = new DisplayImageOptions(context);
        displayImageOptionsEnrol.setPlaceholderImageResourcesId(R.drawable.icon_zhaopian);
        displayImageOptionsPreRound = new DisplayImageOptions(context);
        displayImageOptionsPreRound.setPlaceholderImageResourcesId(R.drawable.previewpic);
        displayImageOptionsRound = new DisplayImageOptions(context);
        displayImageOptionsRound.setCircle(true);
        displayImageOptionsRound.setPlaceholderImageResourcesId(R.drawable.icon_head);
        // Both RoundCenter fields keep the defaults, which makes them equal to
        // displayImageOptions.
        displayImageOptionsRoundCenter = new DisplayImageOptions(context);
        displayImageOptionsRoundCenter5 = new DisplayImageOptions(context);
        displayImageOptionsWaitPayCenter = new DisplayImageOptions(context);
        displayImageOptionsWaitPayCenter.setPlaceholderImageResourcesId(R.drawable.pay_icon_xuezafei);
        displayImageOptionsRoundCenterVerifyimage5 = new DisplayImageOptions(context);
        displayImageOptionsRoundCenterVerifyimage5.setPlaceholderImageResourcesId(R.drawable.retry_verifyimage);
    }

    public static String getImgLocPath(final String url) {
        // Always returns an empty string, whatever the url.
        return "";
    }
}
