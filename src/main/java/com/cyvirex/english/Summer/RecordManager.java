/*
 * Static entry point for the game's audio. It plays a file with MediaPlayer and posts message 7 to
 * DonutGameActivity.myhandler when playback ends. It starts a recording thread, picked by istest.
 * It stores the two level thresholds and the test flag in SharedPreferences. The static flags are
 * shared with the recording threads, which read the thresholds and the exit flag and clear
 * isRecording and istest when they finish. readdb must run first, or the thresholds stay at 1.0.
 */
package com.cyvirex.english.Summer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RecordManager {
	private static final String PREFERENCES_NAME = "com_ixleria_fruits_db";
	/**
	 * These flags are shared with the recording thread; isfoceexit is volatile so that the thread
	 * sees a forced exit.
	 */
	static boolean isRecording = false;
	static volatile boolean isfoceexit = false;
	/**
	 * Level thresholds read by RecordPlayThread; 1.0 until readdb loads the stored values, or 52
	 * and 48 if none are stored.
	 */
	public static float lowFB = 1.0f;
	public static float heightFB = 1.0f;
	/**
	 * True selects RecordPlayThread in startRecord; readdb restores it from "isdb", and
	 * RecordPlayThread sets it back to false when it ends.
	 */
	public static boolean istest = false;

	public native static void audioRecorderDidFinishRecording();

	public native static void audioPlayerDidFinishPlaying();

	public static void foceExit() {
		isfoceexit = true;
	}

	public static void play(String path) {
		// Clears any earlier forced exit, so a recording thread started after this is not stopped
		// at once.
		isfoceexit = false;
		// 播放音频
		try {
			MediaPlayer mp = new MediaPlayer();
			final FileInputStream fin = new FileInputStream(new File(path));// 通过文件路径得到文件输入流
			mp.setLooping(false);// is loop play
			mp.setDataSource(fin.getFD());// setting datasource
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.prepare();// prepare
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					try {
						fin.close();

						// 播放完成后通知主界面
						Message msg = Message.obtain();
						// Message 7 tells the main screen that playback has finished.
						msg.what = 7;
						DonutGameActivity.myhandler.sendMessage(msg);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			mp.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void startRecord() {

		// This branch does not check or set isRecording; RecordPlayThread clears both isRecording
		// and istest when it ends.
		if (istest == true) {

			Thread recodeAndPlay = new Thread(new RecordPlayThread());
			recodeAndPlay.start();

		} else {

			if (!isRecording) {
				isRecording = true;
				Thread recodeAndPlay = new Thread(new RecordTestPlayThread());
				recodeAndPlay.start();
			}

		}
	}

	public static void keepdb(Context context) {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = pref.edit();

		edit.putBoolean("isdb", true);
		edit.putFloat("hdb", heightFB);
		edit.putFloat("ldb", lowFB);
		edit.commit();
		// Stores "isdb" as true but leaves the istest field unchanged, so startRecord chooses the
		// thread from the in-memory flag.
		startRecord();
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
	}

	 public static void readdb(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		 // The defaults apply when nothing is stored, for example after clear.
		 heightFB  =pref.getFloat("hdb", 52.0f);
		
		 lowFB=pref.getFloat("ldb", 48.0f);
         istest=pref.getBoolean("isdb", false);
	}
}
