// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (not served by any registry here): the listener interfaces
// and info constants that the app uses, and a player that decodes nothing and only keeps its playback speed.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private float playbackSpeed = 1.0f;

	public MediaPlayer(Context ctx) {
	}

	public void setPlaybackSpeed(float speed) {
		playbackSpeed = speed;
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
