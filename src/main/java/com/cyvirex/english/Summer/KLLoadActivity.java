/*
 * Forwards a clone of its own launch intent, with the same extras and data, to DonutGameActivity,
 * then finishes itself at once.
 */
package com.cyvirex.english.Summer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class KLLoadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("KLLoadActivity", "KLLoadActivity onCreate");
		Intent intent = (Intent) getIntent().clone();
		intent.setClass(this, DonutGameActivity.class);
		startActivity(intent);
		// 装载完成activity，关闭自己，以便其结束后不再重复显示
		finish();
	}
}
