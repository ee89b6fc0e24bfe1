/*
 * Plays one video full-screen in landscape from the URI in the "Path" intent extra. onStart loads
 * and starts it. onPause saves the position in mPositionWhenPaused and stops playback, and
 * onResume reloads the URI and seeks back when a position was saved. Reaching the end finishes the
 * activity.
 */
package com.jalbero.mobileplatform.viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;

public class videoViewer extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	private Uri mUri;
	/**
	 * Saved playback position in milliseconds, where -1 means none. On first launch onStart has
	 * already started playback, so onResume then does nothing.
	 */
	private int mPositionWhenPaused = -1;

	private VideoView mVideoView;
	private MediaController mMediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		// A non-null bundle means the activity is being recreated, so login is reset and the app's
		// launch activity is started with CLEAR_TOP.
		if(null != savedInstanceState)
		{//突然崩溃、只重新启动MainActivity界面
			//low memory need to reset
			platformConfig.isLogin=false;
			PlatformApp.disableApplock();
			Intent i = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);

        // Unless printing is allowed, FLAG_SECURE keeps the video out of screenshots.
        if(PlatformApp.iAllowPrint == 0)
		    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        //强制为横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mVideoView = (VideoView) findViewById(R.id.videoview);

		Intent intent = getIntent();
		mUri = Uri.parse(intent.getStringExtra("Path"));

		mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) 
    {
        finish();
    }

	@Override
	public void onStart() 
	{
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
		super.onStart();
	}

	@Override
	public void onPause() 
	{
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		if (mPositionWhenPaused >= 0) 
		{
			mVideoView.setVideoURI(mUri);
			mVideoView.seekTo(mPositionWhenPaused);
			mVideoView.start();
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning false leaves the error unhandled here, so VideoView's default error handling
		// applies.
		return false;
	}
}
