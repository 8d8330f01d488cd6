/*
 * Feeds a grid one icon cell per ProductInfo. It inflates iconitem only when the grid offers no
 * recycled view, and keeps the cell's four child views in a Holder stored as the view's tag so
 * later calls skip findViewById. For product data, each call sets the name and loads the icon and
 * the optional corner badge through display. It shows the can-open mark when
 * ADSItemView.checkApkPackage returns anything but -1, and binds a click to ADSItemView.openItem.
 * Because cells are reused, each branch resets every view it touches.
 */
package com.ixleria.plugins.moreapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.plugins.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * Grid adapter for product icons; dataType TYPE_DEFAULT shows placeholders, TYPE_DB and TYPE_HTTP
 * the products, whose tap opens, downloads or links the app as an ad does.
 */
public class ProductAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductInfo> list;

	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_DB = 2;
	public static final int TYPE_HTTP = 3;

	/**
	 * getView compares this only with TYPE_DEFAULT, so TYPE_DB and TYPE_HTTP both take the product
	 * branch.
	 */
	public int dataType;

	public ProductAdapter(Context c, List<ProductInfo> list, int type) {
		mContext = c;
		this.list = list;
		dataType = type;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid. getItem and getView still index the list, but the grid
		// only asks for positions below this count.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder h;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.iconitem, parent, false);
			h.image = (ImageView) convertView.findViewById(R.id.moreapp_icon_image);
			h.isnew = (ImageView) convertView.findViewById(R.id.moreapp_icon_new);
			h.canopen = (ImageView) convertView.findViewById(R.id.moreapp_icon_canopen);
			h.name = (TextView) convertView.findViewById(R.id.moreapp_icon_name);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		final ProductInfo info = list.get(position);
		// In placeholder mode the list's size alone decides how many cells appear; none of the
		// product's fields are read.
		if (dataType == TYPE_DEFAULT) {
			//默认显示为敬请期待
			h.image.setImageResource(R.drawable.icon_default);
			h.name.setText("敬请期待");
			h.isnew.setVisibility(View.GONE);
			h.canopen.setVisibility(View.GONE);
			// A recycled cell may still carry an earlier product's listener, so it is cleared
			// here.
			convertView.setOnClickListener(null);
		} else {
			h.name.setText(info.name);
			display(mContext, h.image, info.image_path, R.drawable.icon_default);
			// The badge shows only for a non-null, non-empty angle_path. Otherwise it is hidden,
			// so a reused cell does not keep an earlier product's badge.
			if (info.angle_path != null && info.angle_path.length() > 0) {
				h.isnew.setVisibility(View.VISIBLE);
				display(mContext, h.isnew, info.angle_path, R.drawable.isnew);
			} else {
				h.isnew.setVisibility(View.GONE);
			}
			//已安装的应用显示可打开
			h.canopen.setVisibility(ADSItemView.checkApkPackage(mContext, info.packagename) != -1
					? View.VISIBLE : View.GONE);
			// The listener captures this position's final info. A later bind of the same view
			// replaces the listener with one for its new product.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ADSItemView.openItem(mContext, info.packagename, info.href_url, info.name);
				}
			});
		}
		return convertView;
	}

	/** Shows the image at url in view, with defaultRes while it loads and when it fails. */
	static void display(Context context, final ImageView view, String url, final int defaultRes) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(context.getResources().getDrawable(defaultRes));
		// A new BitmapUtils is built on each call. The callback writes into the captured view
		// rather than into container.
		new BitmapUtils(context).display(view, url, config, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				view.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				view.setImageResource(defaultRes);
			}
		});
	}

	/**
	 * Stored as each inflated cell's tag; getView reads it back when the grid hands in a recycled
	 * view.
	 */
	private class Holder {
		ImageView image;
		ImageView isnew;
		ImageView canopen;
		TextView name;
	}

}
