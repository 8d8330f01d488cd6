/*
 * Streams a fixed network video in a Vitamio VideoView with a MediaController. While buffering it
 * shows a spinner and rate texts, it replays the video when it ends, and on pause it saves the
 * percentage watched as "time" in the "test" preferences. onInfo drives the buffering UI. The
 * spinner's visibility also serves as the flag that tells BUFFERING_END whether to resume
 * playback. The home button, which closes the activity, is visible only while the controller is
 * shown.
 */
package com.cyvirex.english.Summer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class MyVideoActivity extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private String path = "http://video.example/a2824bf4486f04c5.mp4";
	private Uri uri;
	private VideoView mVideoView;
	private ImageButton home;
	private TextView downloadRateView, load_tip, loadRateView;
	private ProgressBar pb;
	private MediaController controller;

	@Override
	public void onCreate(Bundle icicle) {
		Log.e("VideoActivity", "onCreate!!");
		super.onCreate(icicle);
		// When this returns false, setContentView and every view lookup are skipped, so all view
		// fields stay null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.activity_video);


		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		home = (ImageButton) findViewById(R.id.home);
		// Starts hidden; the controller's shown and hidden listeners below make it VISIBLE and
		// GONE in turn.
		home.setVisibility(View.INVISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyVideoActivity.this.finish();
			}
		});
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		load_tip = (TextView) findViewById(R.id.load_tip);
		if (path == "") {
			// Tell the user to provide a media file URL.
			Toast.makeText(
					MyVideoActivity.this,
					"Please edit Video Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();

		} else {

			path="http://video.example/a2824bf4486f04c5.mp4";
			uri = Uri.parse(path);
			// The listeners are attached after the URI is set; they are in place before the player
			// reports preparation or buffering.
			mVideoView.setVideoURI(uri);
			
			controller = new MediaController(this);
			controller.setOnShownListener(new MediaController.OnShownListener() {
				public void onShown() {
					home.setVisibility(View.VISIBLE);
				}
			});
			controller.setOnHiddenListener(new MediaController.OnHiddenListener() {
				public void onHidden() {
					home.setVisibility(View.GONE);
				}

			});
			controller.setInstantSeeking(true);
			mVideoView.setMediaController(controller);
			mVideoView.requestFocus();

			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnCompletionListener(this);
		}
	}



	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.e("onInfo", "MEDIA_INFO_BUFFERING_START!!");
			// A video the user had paused is left alone here, so the spinner stays hidden and
			// BUFFERING_END will not start it.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				controller.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.VISIBLE);
				load_tip.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.e("onInfo", "MEDIA_INFO_BUFFERING_END!!");
			// Playback resumes only when the spinner is up (first load, or buffering paused it),
			// not after the user's own pause.
			if (pb.getVisibility() == View.VISIBLE)
				mVideoView.start();
			controller.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			load_tip.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// For example, extra 120 shows "120kb/s  ".
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		// Returning true reports every info event as handled, including those not matched above.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");
		// A value below 100 hides the controller; at 100 its visibility is left as it is. For
		// example, 42 shows "42%".
		if (percent < 100)
			controller.setVisibility(View.GONE);

	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("VideoActivity", "onCompletion!!");
		Toast.makeText(this, "已播放完毕，准备重新播放！", 1000).show();
		// Setting the same URI again reloads the video, so start plays it from the beginning.
		mVideoView.setVideoURI(uri);
		mVideoView.start();

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("VideoActivity", "onPrepared!!");
		// 1.0 is normal playback speed.
		mp.setPlaybackSpeed(1.0f);
	}

	@Override
	public void onRestart() {
		Log.e("VideoActivity", "onRestart");
		super.onRestart();
		SharedPreferences prefs = this.getSharedPreferences("test",
				MODE_PRIVATE);
	}

	@Override
	public void onPause() {
		Log.e("VideoActivity", "onPause");
		super.onPause();
		int currentPosition = (int) mVideoView.getCurrentPosition();
		int duration = (int) mVideoView.getDuration();
		// 视频未准备好时时长可能为0
		int time = duration > 0 ? currentPosition * 100 / duration : 0;
		Log.e("VideoActivity", "currentPosition: " + currentPosition
				+ "duration: " + duration + "time: " + time);
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("time", time);
		// commit writes synchronously, so the value is stored before onPause returns.
		editor.commit();
	}

	@Override
	public void onStop() {
		Log.e("VideoActivity", "onStop");
		super.onStop();
	}
}
