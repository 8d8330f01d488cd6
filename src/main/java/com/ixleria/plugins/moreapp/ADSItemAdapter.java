/*
 * Adapts a list of ADSinfo entries to ADSItemView cells for a grid. dataType chooses between a
 * fixed placeholder and each entry's own content. Each cell keeps a Holder in its tag, so recycled
 * cells skip the id lookups.
 */
package com.ixleria.plugins.moreapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.plugins.R;
import com.ixleria.plugins.util.LOG;

import java.util.List;

public class ADSItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<ADSinfo> list;




	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_DB = 2;
	public static final int TYPE_HTTP = 3;

	/**
	 * Holds TYPE_DEFAULT, TYPE_DB or TYPE_HTTP. For any other value, getView leaves the recycled
	 * cell's content unchanged.
	 */
	public int dataType;

	public void setList(List<ADSinfo> list){
		this.list = list;
	}

	public void resetDataList(List<ADSinfo> list,int type){
		this.list = list;
		dataType = type;
	}

	public ADSItemAdapter(Context c, List<ADSinfo> list,int type) {
		mContext = c;
		this.list = list;
		dataType = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells until a list is set.
		return list != null?list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null or empty list, convertView is returned exactly as passed in, which may be
		// null.
		if(list != null && list.size() > 0){
			LOG.d(ADSItemAdapter.class,"getView,list.size:"+list.size());
			Holder h;
			if (convertView == null) {
				h = new Holder();
				convertView = new ADSItemView(mContext);
				h.image = (ImageView) convertView.findViewById(R.id.ads_image);
				h.description = (TextView) convertView.findViewById(R.id.ads_description);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			ADSinfo adsinfo = list.get(position);

			// TYPE_DEFAULT ignores adsinfo and shows the placeholder image and text. TYPE_DB and
			// TYPE_HTTP both hand the entry to ADSItemView.setADS.
			if(dataType == TYPE_DEFAULT){
				//默认显示为敬请期待
				h.image.setImageResource(R.drawable.ads_ggw_default);
				h.description.setText("敬请期待");
			}else if(dataType == TYPE_DB){
				((ADSItemView)convertView).setADS(adsinfo);
			}else if(dataType == TYPE_HTTP){
				((ADSItemView)convertView).setADS(adsinfo);
			}
		}

		return convertView;
	}

	private class Holder {
		ImageView image;
		TextView description;

	}

}
