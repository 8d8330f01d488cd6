/*
 * Builds the more-apps screen in onCreate. It finds the two row containers and makes the back
 * button call finish. It sets the allow-3G box from the stored "allow3g" value and saves every
 * later change under the same key. The static morehandler is assigned before the two controllers
 * are created and before makeADS and makeProduct run. When a message arrives, the handler calls
 * showADS or showProducts on the controller fields that onCreate set.
 */
package com.ixleria.plugins.moreapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixleria.plugins.R;
import com.ixleria.plugins.util.PreferenceOption;

/**
 * The more-apps screen: a row of ads and rows of products by type; the allow-3G switch; back
 * closes it. The controllers' HTTP answers come back through morehandler.
 */
@SuppressLint("HandlerLeak")
public class MoreActivity extends Activity {

	public static final int MSG_SHOW_ADS = 2;
	public static final int MSG_SHOW_PRODUCTS = 3;

	/**
	 * Static, so code without a reference to this activity can post to it. Each onCreate replaces
	 * it with a handler tied to the newest instance.
	 */
	public static Handler morehandler;

	public LinearLayout ADStable;
	public LinearLayout ProductTable;
	public ADSViewControllerLand adsViewController;
	public ProductViewController productViewController;
	CheckBox allow3G;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		ADStable = (LinearLayout) findViewById(R.id.more_ads_table);
		ProductTable = (LinearLayout) findViewById(R.id.more_product_table);

		findViewById(R.id.moreapp_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		allow3G = (CheckBox) findViewById(R.id.moreapp_allow3G);
		allow3G.setChecked(PreferenceOption.getIsAllow3G(this, "allow3g"));
		allow3G.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceOption.saveIsALLOW3G(MoreActivity.this, "allow3g", isChecked);
			}
		});

		// The no-argument Handler binds to the looper of the thread that runs onCreate, the main
		// thread. A message sent from another thread is therefore handled there, after onCreate
		// has returned and both controller fields are set.
		morehandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other what value falls through the switch and is ignored.
				switch (msg.what) {
				case MSG_SHOW_ADS:
					adsViewController.showADS();
					break;
				case MSG_SHOW_PRODUCTS:
					productViewController.showProducts();
					break;
				}
			}
		};

		adsViewController = new ADSViewControllerLand(this);
		productViewController = new ProductViewController(this);
		adsViewController.makeADS();
		productViewController.makeProduct();
	}

}
