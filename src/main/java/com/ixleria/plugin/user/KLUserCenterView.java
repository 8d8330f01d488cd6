/*
 * A user-center panel with four tabs: phone binding or account, product recommendations, a QR-code
 * page and an intro image. All four tabs share one center container. Each tab page is inflated and
 * added to the container the first time it is chosen. After that, setTheLabelButtonState only
 * hides or shows it. Most state lives in the KLUserData singleton, such as the phone number,
 * sign-in state, auth-code deadline, countdown timer and icon lists. The auth-code countdown runs
 * on a java.util.Timer thread and sends per-second messages to the static handler, which updates
 * the views on the handler's own thread.
 */
package com.ixleria.plugin.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.plugin.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class KLUserCenterView extends RelativeLayout {
	private String TAG = "KLUserCenterView";
	/**
	 * Static, so each new panel replaces it. The timer task always posts through whichever handler
	 * was created last, and that handler looks up views in the panel that created it.
	 */
	public static MYhander myhandler;
	private KLUserData userData;

	private TextView textView_credits;
	private TextView textView_credits_app;

	private View view_bindphone = null;
	private View view_production = null;
	private View view_donut_qr = null;
	private View view_intro_donut = null;
	private String path_intro = null;

	/**
	 * Static snapshot of the phone number this panel last showed, kept across instances.
	 * reloadTheView compares it with the singleton to decide whether the account page must be
	 * rebuilt.
	 */
	private static String phoneNum = null;

	public Context context_;
	final LayoutInflater inflater;

	public KLUserCenterView(Context context) {
		super(context);
		context_ = context;
		myhandler = new MYhander();
		userData = KLUserData.getInstance();

		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		inflater = ((Activity) context).getLayoutInflater();
		inflater.inflate(R.layout.view_klusercenter, this);

		if (!userData.isSignIn()) {
			userData.reloadTheBaseChildAccount(true, null);
		}

		// Starts the product-info request early, so the icons may already be loaded by the time
		// the product tab is opened.
		getTheProductRecommend();

		if (userData.getPhoneNumber() != null) {
			phoneNum = new String(userData.getPhoneNumber());
		}

		// 设置点击事件
		Button button_account = (Button) findViewById(R.id.button_acount);
		button_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createTheView_acount();
			}
		});
		Button button_production = (Button) findViewById(R.id.button_product);
		button_production.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createTheView_production();
			}
		});
		Button button_donut = (Button) findViewById(R.id.button_donut);
		button_donut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createTheView_donut_QRcode();
			}
		});
		Button button_intro = (Button) findViewById(R.id.button_intro);
		button_intro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createTheView_intro_donut();
			}
		});

		// The account tab is the one selected when the panel first appears.
		createTheView_acount();
	}

	/**
	 * Requests product info only while the singleton has none. The callback fills the icons only
	 * if the product page already exists; otherwise createTheView_production fills them when that
	 * page is first inflated.
	 */
	private void getTheProductRecommend() {
		if (userData.getIconInfosList() == null) {
			Log.v(TAG, "getTheProductionInfo");
			userData.getTheProductionInfo(new KLUserData.CustomCallback_UserData() {
				@Override
				public void callBack(String message) {
					if (view_production != null) {
						addTheIconImageInfo();
					}
				}
			});
		}
	}

	/**
	 * Decides whether the account page is stale by comparing the singleton's number with the
	 * static snapshot. Null against non-null in either direction, or two different strings, counts
	 * as changed. For example, if the snapshot is null and a number has since been bound
	 * elsewhere, the second branch sets isChanged and the page is rebuilt.
	 */
	public void reloadTheView() {
		String phoneNum_ud = userData.getPhoneNumber();

		Log.v(TAG,"reloadTheView : "+phoneNum_ud+" : "+phoneNum);
		
		boolean isChanged = false;
		if (phoneNum_ud == null && phoneNum != null) {
			isChanged = true;
			Log.v(TAG,"reloadTheView : 11111111111111111");
		} else if (phoneNum_ud != null) {
			if (phoneNum == null) {
				isChanged = true;
				Log.v(TAG,"reloadTheView : 2222222222222222");
			} else if (!phoneNum_ud.equals(phoneNum)) {
				isChanged = true;
				Log.v(TAG,"reloadTheView : 33333333333333");
			}
		}
		
		if (!userData.isSignIn()) {
			Log.v(TAG,"reloadTheView : 444444444444");
			userData.reloadTheBaseChildAccount(true, null);
		}
		
		if (isChanged) {
			Log.v(TAG,"reloadTheView : 5555555555");
			Log.v(TAG, "reloadTheView changed");
			// Relies on view_bindphone existing; the constructor creates it through
			// createTheView_acount.
			reloadTheView_bindPhone();
			Log.v(TAG,"reloadTheView : 66666666");
		}

		Log.v(TAG,"reloadTheView : 7777777777777");
		// Retries the product request in case the earlier one left the icon list empty.
		getTheProductRecommend();
	}

	public void setPath_intro(String path_intro) {
		this.path_intro = path_intro;
	}

	/**
	 * With no phone number the binding form is shown; otherwise the bound-account page is shown.
	 */
	public void createTheView_acount() {
		if (userData.getPhoneNumber() == null) {
			createTheView_binding_phone();
		} else {
			createTheView_binded_phone();
		}
	}

	/**
	 * view_bindphone holds either the binding form or the bound page. Switching layouts therefore
	 * means removing the view and nulling the field first, because otherwise the old layout would
	 * only be made visible again.
	 */
	public void createTheView_binding_phone() {
		setTheLabelButtonState(1);
		if (view_bindphone == null) {
			Log.v(TAG, "createTheView_binding_phone");
			view_bindphone = inflater.inflate(R.layout.view_binding_phone, null);
			RelativeLayout relative_center = (RelativeLayout) findViewById(R.id.klc_relative_center);
			TextView textView_phone = (TextView) view_bindphone.findViewById(R.id.bind_textview_phone);
			textView_phone.setTypeface(userData.typeface);
			TextView textView_authCode = (TextView) view_bindphone.findViewById(R.id.bind_textview_auth_code);
			textView_authCode.setTypeface(userData.typeface);
			relative_center.addView(view_bindphone, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			bindingThePhone();
		} else {
			view_bindphone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same field and reuse rule as the binding form, but inflates the bound-account layout.
	 */
	public void createTheView_binded_phone() {
		setTheLabelButtonState(1);
		if (view_bindphone == null) {
			Log.v(TAG, "createTheView_binded_phone");
			view_bindphone = inflater.inflate(R.layout.view_binded_phone, null);

			RelativeLayout relative_center = (RelativeLayout) findViewById(R.id.klc_relative_center);
			relative_center.addView(view_bindphone, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			bindedThePhone();
		} else {
			view_bindphone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the snapshot first so that a later reloadTheView sees no change. It then detaches
	 * and drops the page, so createTheView_acount inflates whichever layout now fits.
	 */
	public void reloadTheView_bindPhone() {
		Log.v(TAG,"reloadTheView_bindPhone : "+phoneNum+" : "+userData.getPhoneNumber());
		
		if (userData.getPhoneNumber() != null) {
			phoneNum = new String(userData.getPhoneNumber());
		}
		else {
			phoneNum = null;
		}
		((ViewGroup) view_bindphone.getParent()).removeView(view_bindphone);
		view_bindphone = null;

		createTheView_acount();
	}

	public void createTheView_production() {
		setTheLabelButtonState(2);
		if (view_production == null) {
			Log.v(TAG, "createTheView_production");
			view_production = inflater.inflate(R.layout.user_production_main, null);
			RelativeLayout relative_center = (RelativeLayout) findViewById(R.id.klc_relative_center);
			relative_center.addView(view_production, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			addTheIconImageInfo();
		} else {
			view_production.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This page is only inflated and shown; no content is filled in from code.
	 */
	public void createTheView_donut_QRcode() {
		setTheLabelButtonState(3);
		if (view_donut_qr == null) {
			Log.v(TAG, "view_donut_qr:null");
			view_donut_qr = inflater.inflate(R.layout.view_donut_qr_codes, null);
			RelativeLayout relative_center = (RelativeLayout) findViewById(R.id.klc_relative_center);
			relative_center.addView(view_donut_qr, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			view_donut_qr.setVisibility(View.VISIBLE);
		}
	}

	public void createTheView_intro_donut() {
		setTheLabelButtonState(4);
		if (view_intro_donut == null) {
			Log.v(TAG, "button_production:null");
			view_intro_donut = inflater.inflate(R.layout.view_intro_donut, null);
			RelativeLayout relative_center = (RelativeLayout) findViewById(R.id.klc_relative_center);
			relative_center.addView(view_intro_donut, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			addTheIntroImage();
		} else {
			view_intro_donut.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing unless setPath_intro was called before the intro tab was first opened. The
	 * asset image is sized to 86% of dis_width, and its height keeps the bitmap's aspect ratio.
	 * Example: a 1000x500 bitmap with dis_width 1000 gives a width of 860, a scale of 0.5 and a
	 * height of 430.
	 */
	private void addTheIntroImage() {
		if ((view_intro_donut != null) && (path_intro != null)) {
			InputStream in = null;
			try {
				in = context_.getAssets().open(path_intro);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed open leaves the stream null, so the page stays empty instead of throwing.
			if (in != null) {
				Bitmap bmp = BitmapFactory.decodeStream(in);
				if (bmp != null) {
					RelativeLayout view_content = (RelativeLayout) view_intro_donut.findViewById(R.id.vid_content);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_content.getLayoutParams();
					float scale = (float) (bmp.getHeight() * 1.0 / bmp.getWidth());
					layoutParams.width = (int) (userData.dis_width * 0.86);
					layoutParams.height = (int) (layoutParams.width * scale);

					Log.d(TAG, "addTheIntroImage : " + layoutParams.height + " : " + layoutParams.width + " : " + scale);

					// The content container is resized as well as the ImageView, so the page
					// frames the image at the scaled size.
					view_content.setLayoutParams(layoutParams);

					ImageView imageView_intro = new ImageView(context_);
					view_content.addView(imageView_intro, new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
					imageView_intro.setImageBitmap(bmp);
				}

				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears the container and drops the bind-phone, intro and production references, so those
	 * pages are inflated again the next time their tabs are chosen.
	 */
	private void removeTheCenterView() {
		RelativeLayout relative_center = (RelativeLayout) findViewById(R.id.klc_relative_center);
		relative_center.removeAllViews();

		view_bindphone = null;
		view_intro_donut = null;
		view_production = null;
	}

	/**
	 * 
	 * 
	 * @param tag
	 *            1 ：绑定手机/用户账号 2 ：我们的产品 3 :干甜圈二维码 4: 关于我们
	 */
	private void setTheLabelButtonState(int tag) {
		// Resets every tab and hides every page that exists. It then disables and selects only the
		// chosen tab, so the current tab cannot be clicked again. Any tag other than 2, 3 or 4,
		// including 1, falls to the account tab.
		Button button_account = (Button) findViewById(R.id.button_acount);
		Button button_production = (Button) findViewById(R.id.button_product);
		Button button_donut = (Button) findViewById(R.id.button_donut);
		Button button_intro = (Button) findViewById(R.id.button_intro);

		button_account.setEnabled(true);
		button_account.setSelected(false);
		button_production.setEnabled(true);
		button_production.setSelected(false);
		button_donut.setEnabled(true);
		button_donut.setSelected(false);
		button_intro.setEnabled(true);
		button_intro.setSelected(false);

		if (view_bindphone != null)
			view_bindphone.setVisibility(View.INVISIBLE);
		if (view_intro_donut != null)
			view_intro_donut.setVisibility(View.INVISIBLE);
		if (view_production != null)
			view_production.setVisibility(View.INVISIBLE);
		if (view_donut_qr != null)
			view_donut_qr.setVisibility(View.INVISIBLE);

		switch (tag) {
		case 2:
			button_production.setEnabled(false);
			button_production.setSelected(true);
			break;
		case 3:
			button_donut.setEnabled(false);
			button_donut.setSelected(true);
			break;
		case 4:
			button_intro.setEnabled(false);
			button_intro.setSelected(true);
			break;
		default:
			button_account.setEnabled(false);
			button_account.setSelected(true);
			break;
		}
	}

	// 设置定时器
	void setTheTimerForPhone() {
		// The deadline is stored in the singleton as epoch seconds, so a countdown survives
		// rebuilding the page. A negative remaining time means the countdown has expired and
		// nothing is started. Example: with a deadline 45 s ahead, 45 is shown at once, and ticks
		// start one second later.
		Button button_auth_code = (Button) view_bindphone.findViewById(R.id.bind_button_auth_code);
		if (button_auth_code != null) {
			
			long time_auth_code_ = userData.getTimer_auth_code();
			long time_current = System.currentTimeMillis() / 1000;
			long offTime = time_auth_code_ - time_current;

			if (offTime >= 0) {
				// Cancels any earlier timer first, so only one task ever ticks against the shared
				// myTimer field.
				if (userData.myTimer != null) {
					Log.d(TAG,"set Timer null");
					userData.myTimer.cancel();
					userData.myTimer = null;
				}

				// Caps the display at 60 s.
				if (offTime > 60) {
					offTime = 60;
				}
				button_auth_code.setEnabled(false);
				button_auth_code.setSelected(true);
				userData.myTimer = new Timer();

				// Looked up from the panel itself; it resolves inside view_bindphone because that
				// page is a descendant of the panel.
				TextView textview_timer = (TextView) findViewById(R.id.bind_textview_timer);
				textview_timer.setVisibility(VISIBLE);
				textview_timer.setText("" + offTime);

				// Runs off the UI thread, so it never touches views directly. Instead it
				// recomputes the remaining time from the stored deadline each second and hands it
				// to the handler.
				userData.myTimer.schedule(new TimerTask() {
					public void run() {
						// Stops ticking once the panel has been detached from its parent.
						if (getParent() == null) {
							userData.myTimer.cancel();
							userData.myTimer = null;
						} else {
							long time = System.currentTimeMillis() / 1000;
							long off_time = userData.getTimer_auth_code() - time;

							Log.d(TAG,"time:"+off_time);
							
							if (off_time < 1) {
								userData.myTimer.cancel();
								userData.myTimer = null;

								// 定时器定制，发送消息
								myhandler.sendEmptyMessage(MYhander.UPDATE_TIMER_OVER);
							} else {
								Message msg = Message.obtain();
								msg.what = MYhander.UPDATE_TIMER;
								Bundle bundle = new Bundle();
								bundle.putLong("update_timer", off_time);
								msg.setData(bundle);
								myhandler.sendMessage(msg);
							}
						}
					}
				}, 1000, 1000);
			}
		}
	}

	/**
	 * 绑定手机号码
	 */
	void bindingThePhone() {

		// Restores a countdown still pending from a request made before this page was inflated.
		setTheTimerForPhone();

		final EditText editText_phone = (EditText) view_bindphone.findViewById(R.id.bind_phone);
		editText_phone.setTypeface(userData.typeface);

		final EditText editText_auth_code = (EditText) view_bindphone.findViewById(R.id.bind_auth_code);
		editText_auth_code.setTypeface(userData.typeface);

		// “获取验证码”的点击事件
		final Button button_auth_code = (Button) view_bindphone.findViewById(R.id.bind_button_auth_code);
		button_auth_code.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String string_phone = editText_phone.getText().toString();
				Log.v(TAG, "KLUserCenter--phone:" + string_phone);
				// An empty field, a value that is not 11 numeric characters, and the number
				// already bound each get their own toast, and none of them sends a request.
				if (string_phone.length() < 1) {
					userData.showToast("请输入手机号码");
				} else {
					Log.e("setOnClickListener", "111111111111");
					if ((string_phone.length() == 11) && (CommonUtil.isNumeric(string_phone))) {
						if (string_phone.equals(userData.getPhoneNumber())) {
							userData.showToast("目前使用的是该账号");
						} else {
							Log.e("setOnClickListener", "sendTheAuthCodeToPhone");
							// Disabled before the request so it cannot be sent twice. On failure
							// it is re-enabled. On success the deadline becomes now + 60 s, and
							// the countdown keeps the button disabled.
							button_auth_code.setEnabled(false);
							userData.sendTheAuthCodeToPhone(string_phone, new KLUserData.CustomCallback_UserData() {
								@Override
								public void callBack(String message) {
									Log.e("sendTheAuthCodeToPhone callBack", "" + message);
									if ((message != null) && message.equals("success")) {
										KLUserData.isSendedAuthCode = true;
										userData.setTimer_auth_code(System.currentTimeMillis() / 1000 + 60);
										setTheTimerForPhone();
									} else {
										button_auth_code.setEnabled(true);
									}
								}
							});
						}
					} else {
						userData.showToast("手机号填写有错误!");
					}
				}
			}
		});

		Button button_ok = (Button) findViewById(R.id.bind_button_ok);
		button_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String string_phone = editText_phone.getText().toString();
				// The same 11-digit check is repeated because the number may have been edited
				// after the code was sent.
				if ((string_phone.length() == 11) && (CommonUtil.isNumeric(string_phone))) {
					String string_auth_code = editText_auth_code.getText().toString();
					if (string_auth_code.length() <= 0) {
						userData.showToast("请填写验证码");
					} else {
						// 验证验证码是否正确
						userData.bindThePhoneNum(string_auth_code, string_phone, new KLUserData.CustomCallback_UserData() {
							@Override
							public void callBack(String message) {
								// On success the countdown is stopped, the snapshot is updated and
								// the form is replaced by the bound page. This replacement needs
								// the field nulled first, or createTheView_binded_phone would just
								// reshow the form.
								if ((message != null) && message.equals("success")) {
									if (userData.myTimer != null) {
										userData.myTimer.cancel();
										userData.myTimer = null;
									}

									phoneNum = new String(userData.getPhoneNumber());

									((ViewGroup) view_bindphone.getParent()).removeView(view_bindphone);
									view_bindphone = null;

									createTheView_binded_phone();

									// Passes a null callback, so the result of the levels request
									// is not awaited here.
									userData.getTheLevelsAboutApp(null);
								}
							}
						});
					}
				} else {
					userData.showToast("手机号填写有错误!");
				}
			}
		});
	}

	/***
	 * 已绑定手机号的界面：显示出来并添加退出账号的按钮 界面上有一个手机号显示，还有一个退出账号按钮
	 */
	public void bindedThePhone() {
		// Masks the number, keeping only the first three and last three characters; an 11-digit
		// number becomes 3 + "*****" + 3. A number shorter than three characters makes substring
		// throw.
		String str_phoneNum;
		TextView textView_phoneNum = (TextView) view_bindphone.findViewById(R.id.binded_phone_number);

		str_phoneNum = userData.getPhoneNumber();
		if (str_phoneNum != null) {
			int length = str_phoneNum.length();
			String str_head = str_phoneNum.substring(0, 3);
			String str_end = str_phoneNum.substring(length - 3, length);
			textView_phoneNum.setText(str_head + "*****" + str_end);
		}

		Button button_signout = (Button) view_bindphone.findViewById(R.id.binded_phone_signout);
		button_signout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Log.v(TAG, "button_signout");

				quitTheAccount();
			}
		});
	}

	/**
	 * 退出用户登录的账号
	 */
	private void quitTheAccount() {
		// The callback passed to openTheDialog deletes the stored phone file and clears the ids
		// and phone numbers in the singleton. It then reloads a base account, and only once that
		// reload calls back is the bound page swapped for the binding form.
		userData.openTheDialog(context_, "是否退出该账号？", new KLUserData.CustomCallback_UserData() {
			@Override
			public void callBack(String message) {
				String path = userData.getThePathDonut() + "/phone";
				File file = userData.checkTheFileExists(path);
				if (file != null) {
					file.delete();
				}

				userData.setChild_id("");
				userData.setSid("");
				userData.setPhoneNumber(null);
				userData.setPhoneNumber_read(null);
				userData.changeTheAccount();
				userData.reloadTheBaseChildAccount(true, new KLUserData.CustomCallback_UserData() {
					@Override
					public void callBack(String message) {
						((ViewGroup) view_bindphone.getParent()).removeView(view_bindphone);
						view_bindphone = null;
						createTheView_binding_phone();

						userData.getTheLevelsAboutApp(null);
					}
				});
			}
		}, null);
	}

	// ----------------------------------------------------------------
	// --------------------------------我们的产品-----------------------
	// ----------------------------------------------------------------
	public void addTheIconImageInfo() {
		// Fills two rows of five fixed slots: the first from getIconInfosList and the second from
		// getList_icons. Slots past a list's length are hidden, and entries past five are ignored.
		// Example: three infos show slots 0 to 2 and hide slots 3 and 4. A null list hides its
		// whole row.
		int[] icon_id = { R.id.pm_imageview_icon1, R.id.pm_imageview_icon2, R.id.pm_imageview_icon3, R.id.pm_imageview_icon4, R.id.pm_imageview_icon5 };
		int[] icon_id_2 = { R.id.pm_imageview_rec_icon1, R.id.pm_imageview_rec_icon2, R.id.pm_imageview_rec_icon3, R.id.pm_imageview_rec_icon4, R.id.pm_imageview_rec_icon5 };
		// 获取内容信息
		KLIconInfo[] infoArray = userData.getIconInfosList();
		int count = 0;
		if (infoArray != null) {
			count = infoArray.length;
		}

		KLIconInfo[] iconsArray = userData.getList_icons();
		int count2 = 0;
		if (iconsArray != null) {
			count2 = iconsArray.length;
		}

		for (int i = 0; i < 5; i++) {
			KLAppImage icon = (KLAppImage) view_production.findViewById(icon_id[i]);
			if (i < count) {
				icon.setVisibility(View.VISIBLE);
				icon.setTheIconImage(context_, infoArray[i]);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

			KLAppImage icon2 = (KLAppImage) view_production.findViewById(icon_id_2[i]);
			if (i < count2) {
				icon2.setVisibility(View.VISIBLE);
				icon2.setTheIconImage(context_, iconsArray[i]);
			} else {
				icon2.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void removeTheViewFromParent() {

		// Hides the soft keyboard before the panel is detached, so it is not left open over the
		// parent.
		InputMethodManager imm = (InputMethodManager) userData.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);

		((ViewGroup) getParent()).removeView(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {   
        super.onWindowFocusChanged(hasWindowFocus);   
        Log.d(TAG,"onWindowFocusChanged : "+hasWindowFocus);
    } 
	
	/**
	 * Runs on the looper of the thread that built the panel, which lets it update the countdown
	 * views that the timer thread cannot touch.
	 */
	class MYhander extends Handler {
		public static final int UPDATE_TIMER = 1;
		public static final int UPDATE_TIMER_OVER = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIMER:
				TextView textview_timer = (TextView) findViewById(R.id.bind_textview_timer);
				if (textview_timer != null) {
					// Falls back to 60 when the bundle has no value.
					long time_ = msg.getData().getLong("update_timer", 60);
					textview_timer.setText("" + time_);
				}
				break;
			case UPDATE_TIMER_OVER:
				TextView textview_timer_over = (TextView) findViewById(R.id.bind_textview_timer);
				// The timer text view exists only on the binding form. If the bound page has
				// replaced the form, nothing is reset.
				if (textview_timer_over != null) {
					EditText editText_phone_over = (EditText) findViewById(R.id.bind_phone);
					Button button_auth_code_over = (Button) findViewById(R.id.bind_button_auth_code);
					Log.d(TAG,"UPDATE_TIMER_OVER : "+button_auth_code_over);
					button_auth_code_over.setEnabled(true);
					button_auth_code_over.setSelected(false);
					editText_phone_over.setEnabled(true);
					textview_timer_over.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
