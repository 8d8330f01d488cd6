/*
 * Receives the WeChat SDK result of a share and turns it into feedback and, on success, a daily
 * reward. onCreate builds and registers the API and hands it the launching intent, which
 * dispatches to onResp on this instance. onResp shows a toast for each error code and closes the
 * activity. On success it notifies the credits screen's static listener and calls
 * shareSuccessCallback, which adds 5 app credits at most once per local calendar day, tracked by
 * "last_share_time" in the "default" preferences.
 */
package com.ixleria.fruits.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.KLUserData.CustomCallback_UserData;
import com.ixleria.plugin.user.R;
import com.ixleria.plugin.util.NetWorkUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.Date;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    api = WXAPIFactory.createWXAPI(this, KLCreditsActivity.APP_ID, false);
    	api.registerApp(KLCreditsActivity.APP_ID);
        // handleIntent uses the api created and registered just above, so it must come after those
        // two calls.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every branch calls finish(), so one response closes this activity; only ERR_OK leads to
		// credits.
		switch(resp.errCode)
		{
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "分享被拒绝", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// This static listener is null unless the credits screen has set it, hence the check.
			if (KLCreditsActivity.umengCallback_!=null) {
				KLCreditsActivity.umengCallback_.onShareSuccess();
			}
			shareSuccessCallback();
			finish();
			break;
		default:
			Toast.makeText(this, "分享返回", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
	
	private void shareSuccessCallback()
	{
		SharedPreferences mySharedPreferences= getSharedPreferences("default",   
	            Activity.MODE_PRIVATE); 
	   final SharedPreferences.Editor editor = mySharedPreferences.edit(); 
	   
	   // A stored 0 means no rewarded share yet. Otherwise the reward needs a different calendar
	   // day: a share at 23:50 followed by one at 00:10 differs in DAY_OF_MONTH, so the second one
	   // still earns stars.
	   long last_share_time=mySharedPreferences.getLong("last_share_time", 0);
	   if ( (last_share_time==0) || !isSameDate(new Date(last_share_time),new Date()) ) {
		   
	   final KLUserData userData=KLUserData.getInstance();
	   // The account is reloaded first so getCredits_app holds the current value before 5 is
	   // added; a balance of 20 is written back as 25.
	   userData.reloadTheBaseChildAccount(true,new CustomCallback_UserData(){
		   @Override
		   public void callBack(String str){
			   userData.synchroTheAppCredits((userData.getCredits_app()+5),new CustomCallback_UserData(){
				   @Override
				   public void callBack(String str){
					   // The dialog needs a context that outlives this activity, which finishes
					   // right after onResp, so it prefers the credits activity and falls back to
					   // the user data's context.
					   final Context context;
					   if(KLCreditsActivity.activity_!=null)
					   {
						   context=KLCreditsActivity.activity_;
					   }else {
						   context=userData.context_;
					   }
					   if(str!=null&&str.equals("success"))
					   {
							if (KLCreditsActivity.handler!=null) {
								KLCreditsActivity.handler.sendEmptyMessage(0);
							}
							// The time is saved only after a "success" reply, so a failed sync
							// leaves that day's reward open for another share.
							editor.putLong("last_share_time", System.currentTimeMillis());
							editor.commit();
							Toast.makeText(WXEntryActivity.this.getApplicationContext(), "分享成功获得5个星星", Toast.LENGTH_LONG).show();
						   
						   if (userData.getPhoneNumber()==null||userData.getPhoneNumber().length()==0) {
							   userData.openTheDialog(context,R.drawable.dialog_verify_btn_normal,R.drawable.dialog_verify_btn_normal,"系统没有读到你的信息哦~",new CustomCallback_UserData(){
								   @Override
								    public void callBack(String str){
									   userData.openTheUserCenterView();
								   }
								   },null);
						   }
					   }else {
						   // On failure with a working network, the user is still asked to supply
						   // a phone number if none is stored; with no network, only a network
						   // warning is shown.
						   if (NetWorkUtils.theNetIsOK(userData.context_)&&(userData!=null)) {
								if (userData.getPhoneNumber()==null||userData.getPhoneNumber().length()==0) {
									 userData.openTheDialog(context,R.drawable.dialog_verify_btn_normal,R.drawable.dialog_verify_btn_normal,"系统没有读到你的信息哦~",new CustomCallback_UserData(){
										   @Override
										    public void callBack(String str){
											   userData.openTheUserCenterView();
										   }
										   },null);
								}
							}else if(!NetWorkUtils.theNetIsOK(userData.context_))
							{
								userData.showToast("请检查网络");
							}
					   }
				   }
			   });
		   }
	   });
	}else {
		Toast.makeText(getApplicationContext(), "明天第一次分享可以再次获得星星哦", Toast.LENGTH_LONG).show();
	}
	}

	/**
	 * Compares year, month and day in the default Calendar time zone, ignoring the time of day.
	 */
	private static boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH); 
       
    }
}
