package com.ixleria.plugins.fullads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixleria.plugins.moreapp.ADSItemView;
import com.ixleria.plugins.moreapp.ADSinfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * The exit dialog's banner: shows the ad's image; a tap opens its app or link and closes the dialog.
 */
public class ADSbannerView extends ImageView implements View.OnClickListener {

	ExitFullADSView parent;
	public ADSinfo info;

	public ADSbannerView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public ADSbannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setParent(ExitFullADSView parent) {
		this.parent = parent;
	}

	public void setADS(ADSinfo adsinfo) {
		info = adsinfo;
		new BitmapUtils(getContext()).display(this, adsinfo.advertiseimage_path, new BitmapDisplayConfig(),
				new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
					}
				});
	}

	@Override
	public void onClick(View view) {
		if (info == null)
			return;
		ADSItemView.openItem(getContext(), info.package_name, info.hrefUrl, info.name);
		if (parent != null)
			parent.dismiss();
	}

}
