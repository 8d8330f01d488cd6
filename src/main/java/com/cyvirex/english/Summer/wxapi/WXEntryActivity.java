/*
 * Receives the result of a WeChat share. onCreate registers the app id and passes the launching
 * intent to the SDK, which calls onResp. Every outcome in onResp ends by finishing the activity,
 * and the outcomes other than ERR_OK only show a toast. On success it notifies the optional static
 * share callback and runs the daily reward. The reward reloads the user account, then syncs app
 * credits plus 5 to the server, and only an answer of "success" stores the share time and
 * refreshes KLCreditsActivity through its handler.
 */
package com.cyvirex.english.Summer.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.R;
import com.ixleria.plugin.util.NetWorkUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.Date;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	
    	api = WXAPIFactory.createWXAPI(this, KLCreditsActivity.APP_ID, false);
        api.registerApp(KLCreditsActivity.APP_ID);
    	
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(KLCreditsActivity.umengCallback_ != null) {
				KLCreditsActivity.umengCallback_.onShareSuccess();
			}
			// finish() follows at once while the reward callbacks still run later. That is why
			// their toasts use the application context rather than this activity.
			shareSuccessCallback();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "分享被拒绝", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			Toast.makeText(this, "分享返回", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
	
	/**
	 * Awards 5 stars at most once per calendar day. A stored time of 0 means no share has been
	 * rewarded yet. The time is saved only after the server answers "success", so a failed sync
	 * does not use up the day's reward.
	 */
	private void shareSuccessCallback() {
		SharedPreferences mySharedPreferences = getSharedPreferences("default", Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The key is absent until the first rewarded share, so the default of 0 stands for "never
		// rewarded".
		long last_share_time = mySharedPreferences.getLong("last_share_time", 0);
		// 判断是否是同一天
		if (last_share_time != 0 && isSameDate(new Date(last_share_time), new Date())) {
			Toast.makeText(getApplicationContext(), "明天第一次分享可以再次获得星星哦", Toast.LENGTH_LONG).show();
			return;
		}
		final KLUserData userData =	KLUserData.getInstance();
		// 刷新当前用户
		userData.reloadTheBaseChildAccount(true, new KLUserData.CustomCallback_UserData() {
			
			@Override
			public void callBack(String st) {
				// 同步本地应用积分到服务器
				userData.synchroTheAppCredits(userData.getCredits_app()+5, new KLUserData.CustomCallback_UserData() {
					
					@Override
					public void callBack(String st) {
						Context context_ = null;
						
						// Dialogs prefer the credits screen when it is still alive and fall back
						// to the user data's own context otherwise.
						if(KLCreditsActivity.activity_ != null) {
							context_ = KLCreditsActivity.activity_;
						} else {
							context_ = userData.context_;
						}
						
						// 判断是否成功, 返回参数为"success"是成功
						if(st != null && st.equals("success")) {
							if(KLCreditsActivity.handler != null) {
								KLCreditsActivity.handler.sendEmptyMessage(0);
							}
							editor.putLong("last_share_time", System.currentTimeMillis());
							editor.commit();
							Toast.makeText(getApplicationContext(), "分享成功获得5个星星", Toast.LENGTH_LONG).show();
							
							// Once the reward is given, a user with no phone number is asked to
							// open the user center.
							if(userData.getPhoneNumber() == null || userData.getPhoneNumber().length() == 0) {
								userData.openTheDialog(context_, R.drawable.dialog_verify_btn_normal, 
										R.drawable.dialog_verify_btn_normal, "系统没有读到你的信息哦~", new KLUserData.CustomCallback_UserData() {
									
									@Override
									public void callBack(String st) {
										userData.openTheUserCenterView();
									}
								}, null);
							}
						} else if(NetWorkUtils.theNetIsOK(userData.context_) && userData != null && (userData.getPhoneNumber() == null || userData.getPhoneNumber().length() == 0)) {
							userData.openTheDialog(context_, R.drawable.dialog_verify_btn_normal, 
									R.drawable.dialog_verify_btn_normal, "系统没有读到你的信息哦~", new KLUserData.CustomCallback_UserData() {
								
								@Override
								public void callBack(String st) {
									userData.openTheUserCenterView();
								}
							}, null);
						} else if(!NetWorkUtils.theNetIsOK(userData.context_)) {//断网提示.
							userData.showToast("请检查网络");
						}
					}
				});
			}
		});
	}
	
	/**
	 * 判断是否是同一天
	 */
	private static boolean isSameDate(Date date1, Date date2) {
	    // Both calendars use the default time zone and locale. "Same day" therefore follows the
	    // device's local date.
	    Calendar cal1 = Calendar.getInstance();
	    cal1.setTime(date1);

	    Calendar cal2 = Calendar.getInstance();
	    cal2.setTime(date2);

	    boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	    // Each check builds on the previous one. Matching day-of-month alone would wrongly equate,
	    // for example, the 5th of two different months.
	    boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
	    boolean isSameDate = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

	    return isSameDate;
	}
}
