/*
 * Plays one video full screen, from a local file path or a URL passed as an intent extra by the
 * two static starters. onCreate sets the fullscreen flag and hides the system bars before
 * inflating the layout. initView then looks up the views, and initVideo attaches a
 * CustomMediaController, hides the progress bar once the video is prepared and starts playback.
 * The buffer view is kept as a plain View and cast to VideoView only in initVideo.
 */
package com.module.tacherCenter_module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

public class VideoPlayActivity extends BaseActivity {
	private View mVideoView;
	private CustomMediaController mCustomMediaController;
	TextView loadRateView;
	TextView downloadRateView;
	ProgressBar pb;
	RelativeLayout rlContainer;
	/**
	 * Sends the extra "url", which initVideo uses only when no "path" extra is present.
	 */
	public static void startTargetActivity(Activity srcActivity,String url) {
		Intent i = new Intent(srcActivity,VideoPlayActivity.class);
		i.putExtra("url", url);
		srcActivity.startActivity(i);
	}
	/**
	 * Sends the extra "path", which initVideo plays in preference to a URL.
	 */
	public static void startLocalTargetActivity(Activity srcActivity,String path) {
		Intent i = new Intent(srcActivity,VideoPlayActivity.class);
		i.putExtra("path", path);
		srcActivity.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();  
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        hideBottomUIMenu(); 
		setContentView(R.layout.activity_video_play);
		// Called after setContentView, with the navigation bar hidden for the whole screen.
		getNavibar().setVisibility(View.GONE);
		initView();
		initVideo();
		
	}
	private void initView(){
		 mVideoView = findViewById(R.id.buffer);  
	     pb = (ProgressBar) findViewById(R.id.probar);
	     downloadRateView = (TextView) findViewById(R.id.download_rate);
	     loadRateView = (TextView) findViewById(R.id.load_rate);
	     rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
	}
	private void initVideo(){
		 String url = getIntent().getStringExtra("url");
		 String localpath = getIntent().getStringExtra("path");
		 VideoView videoView = (VideoView) mVideoView;
		 mCustomMediaController = new CustomMediaController(this);
		 videoView.setMediaController(mCustomMediaController);
		 // The loading bar stays visible until the player reports it is prepared.
		 videoView.setOnPreparedListener(mp -> pb.setVisibility(View.GONE));
		 if (localpath != null) {
			 videoView.setVideoPath(localpath);
		 } else {
			 videoView.setVideoURI(Uri.parse(url));
		 }
		 // Called right after the source is set; VideoView begins playing once preparation
		 // finishes.
		 videoView.start();
	}
	 @Override  
     public void onConfigurationChanged(Configuration newConfig) {  
         View mBufferView = mVideoView;  
 
         super.onConfigurationChanged(newConfig);  
     }  
		protected void hideBottomUIMenu() {
			//隐藏虚拟按键，并且全屏
			if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(View.GONE);
			} else if (Build.VERSION.SDK_INT >= 19) {
				//for new api versions.
				View decorView = getWindow().getDecorView();
				// On API 19 and above, sticky immersive mode keeps the navigation and status bars
				// hidden, and a swipe shows them only briefly.
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
}
