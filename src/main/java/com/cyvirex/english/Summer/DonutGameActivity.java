package com.cyvirex.english.Summer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.utils.ComtonDialog;

/**
 * The game's activity: sets the plug-ins up and hands the game's messages on. The game itself is
 * drawn by the C++ engine, which is not part of this project.
 */
public class DonutGameActivity extends Activity {
	public static final String APP_ID = "91";
	public static final String SECRET_KEY = "cyvirex-summer-secret";
	public static final String WX_APP_ID = "wx5e1f0c2a8d7b3c91";

	private static DonutGameActivity activity;

	/** What 6: the room was measured; 7: a played file ended; 8: record-and-play ended. */
	public static Handler myhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				RecordManager.keepdb(activity);
				break;
			case 7:
				RecordManager.audioPlayerDidFinishPlaying();
				break;
			case 8:
				RecordManager.audioRecorderDidFinishRecording();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(new FrameLayout(this));
		AndroidToolsForNative.setContext(this);
		KLUserData userData = KLUserData.getInstance();
		userData.setTheHttpSeverUrl(KLUserData.KL_HTTP_SERVER.Url_Formal);
		userData.setTheBaseData(this, APP_ID, SECRET_KEY);
		KLCreditsActivity.setAppId(WX_APP_ID);
		RecordManager.readdb(this);
	}

	public static void sendMSG_Exitapp() {
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ComtonDialog(this, getString(R.string.exittishi), getString(R.string.closeAppMsg)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		KLUserData.getInstance().applicationBackToForeground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		KLUserData.getInstance().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		KLUserData.getInstance().pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		KLUserData.getInstance().applicationEnterBackground();
	}

	@Override
	protected void onDestroy() {
		KLUserData.getInstance().destroy();
		super.onDestroy();
	}
}
