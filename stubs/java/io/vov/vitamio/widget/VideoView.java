// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView (not served by any registry here). It decodes nothing:
// it keeps the URI, the controller, the listeners and a play/pause state; position and duration stay 0 as for a
// video that is not prepared. A touch shows or hides the controller.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	private Uri mUri;
	private boolean mPlaying;
	private long mCurrentPosition;
	private long mDuration;
	private MediaController mMediaController;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mPlaying = false;
		mCurrentPosition = 0;
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
	}

	/**
	 * Marks playing even with no URI; Vitamio starts only a prepared video.
	 */
	public void start() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getCurrentPosition() {
		return mCurrentPosition;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Toggles even with no prepared video, unlike Vitamio.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMediaController != null) {
			if (mMediaController.isShowing())
				mMediaController.hide();
			else
				mMediaController.show();
		}
		return true;
	}
}
