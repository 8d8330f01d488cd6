/*
 * A LinearLayout that inflates its own grid layout and, on show, binds a list of ADSinfo to that
 * grid through a new ADSItemAdapter. The context must be an Activity, because the constructor
 * casts it to get a layout inflater.
 */
package com.ixleria.plugins.moreapp;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.ixleria.plugins.R;

import java.util.List;

public class ADSPageItemView extends LinearLayout {
	
	Activity context;
	public ADSItemAdapter adsItemAdapter;
	public MyGridView adsGruidView;
	
	public ADSPageItemView(Context context) {
		super(context);
		
		this.context = (Activity)context;
		
		this.context.getLayoutInflater().inflate(R.layout.adspageview_item, this);
		adsGruidView = (MyGridView)findViewById(R.id.adspageview_gridview);

		
	}
	public void show(List<ADSinfo> infos,int datatype){
		adsItemAdapter = new ADSItemAdapter(context, infos,datatype);
		adsGruidView.setAdapter(adsItemAdapter);
	}
}
