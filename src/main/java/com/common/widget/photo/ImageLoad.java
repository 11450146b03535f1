/*
 * Static helpers that load images into an ImageView through Glide. Most URL loads go through
 * displayCircleImage, which maps a Type to one drawable. It uses that drawable as both placeholder
 * and error image, caches only decoded resources on disk, and applies CircleTransform when asked.
 * displayLocaImage builds the same options through loadOption, except that the caller passes the
 * resource id directly.
 */
package com.common.widget.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.util.Utils;
import com.zc.hsxy.R;

public class ImageLoad {
	
	/**
	 * 加载本地资源图片
	 * @param mContext
	 * @param id
	 * @param Imgclass
	 */
	public static void dispalyImageResources(final Context mContext, int id, ImageView Imgclass){
		Glide.with(mContext).load(id).into(Imgclass);
	}
	
	/**
	 * 加载下载图片
	 * 
	 * @param mContext
	 * @param url
	 */
	public static void displayImage(final Context mContext,
			String url) {
		Glide.with(mContext).load(url);
	}
	
	/**
	 * 加载下载图片
	 *
	 * @param url
	 * @param Imgclass
	 */
	public static void displayDefaultImage(String url, ImageView Imgclass) {
		// Uses the context returned by Utils.getContext(), the Normal preview placeholder and no
		// circle crop.
		displayCircleImage(false, Utils.getContext(), url, Imgclass, ImageLoad.Type.Normal);
	}

	/**
	 * 加载下载图片
	 * 
	 * @param mContext
	 * @param url
	 * @param Imgclass
	 */
	public static void displayImage(final Context mContext, String url, ImageView Imgclass, ImageLoad.Type type) {
    	displayCircleImage(false, mContext, url, Imgclass, type);
    }
	
	/**
	 * 加载圆形图片
	 * 
	 * @param isCircle 是否圆形,true是
	 * @param mContext
	 * @param url
	 * @param Imgclass
	 */
	public static void displayCircleImage(boolean isCircle, final Context mContext,
			String url, ImageView Imgclass, ImageLoad.Type type) {
		// The initial value is needed because a switch without a default does not definitely
		// assign resId; with every current constant handled, it only duplicates the Normal case.
		int resId = R.drawable.previewpic;
    	switch(type){
    	case Normal:resId = R.drawable.previewpic;break;
    	case Enrol:
    		resId = R.drawable.icon_zhaopian;
    		break;
    	case Picture:
    		resId = R.drawable.icon_head;
    		break;
    	case Server:
    		resId = R.drawable.ico_service_default;
    		break;
    	case PayCenter:
    		resId = R.drawable.pay_icon_xuezafei;
    		break;
    	case Retry:
    		resId = R.drawable.retry_verifyimage;
    		break;
    	}
		// The same Drawable is shown while loading and again if the load fails.
		// Resources.getDrawable throws if resId does not exist.
		Drawable drawable = mContext.getResources().getDrawable(resId);
        // DiskCacheStrategy.RESOURCE stores the decoded and transformed result on disk, not the
        // original downloaded bytes.
        RequestOptions options = new RequestOptions()
		        .placeholder(drawable)
		        .error(drawable)
		        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Only the fetched image is cropped; Glide shows the placeholder and error drawables as
        // they are.
        if (isCircle)
		    options.transform(new CircleTransform());
	    Glide.with(mContext).load(url).apply(options).into(Imgclass);
    }
    
    /**
     * Chooses the placeholder and error drawable in displayCircleImage; each constant has its own
     * case there.
     */
    public enum Type{
    	Normal,
    	Server,
    	Enrol,
    	Picture,
    	PayCenter,
    	Retry,
    }
	/**
	 * 加载下载图片
	 * @param mContext
	 * @param url
	 * @param Imgclass
	 */
    public static void displayLocaImage(final Context mContext, String url, ImageView Imgclass, int resId){
    	// Unlike displayCircleImage, there is no Type lookup and no circle option; any drawable id
    	// can serve as the fallback.
    	RequestOptions options = loadOption(mContext,resId);
    	Glide.with(mContext).load(url).apply(options).into(Imgclass);
    }
    
    /**
     * Builds the same placeholder, error and RESOURCE disk-cache options as displayCircleImage,
     * for any existing drawable id.
     */
    private static RequestOptions loadOption(final Context mContext, int resId){
    	Drawable drawable = mContext.getResources().getDrawable(resId);
	RequestOptions options = new RequestOptions()
			.placeholder(drawable)
			.error(drawable)
			.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    	return options;
    }
    
    private static void loadImage(final Context mContext,
            String url, ImageView Imgclass, int resId){
	Drawable drawable = mContext.getResources().getDrawable(resId);
	RequestOptions options = new RequestOptions() 
		.placeholder(drawable)
		.error(drawable)
		.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
	
    	Glide.with(mContext).load(url).apply(options).into(Imgclass);
    }
}
