/*
 * Shows ads as ADSItemView children of a table that is added to MoreActivity's ADStable. It fills
 * four placeholder slots first, then stored ads, then fetched ads. Each step reuses slots by index
 * and adds a view only when a slot is missing.
 */
package com.ixleria.plugins.moreapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixleria.plugins.R;

import java.util.ArrayList;
import java.util.List;

public class ADSViewControllerLand extends ADSViewControllerInterface {

	LinearLayout ADSItemsTable;
	
	public List<ADSItemView> itemmViews = new ArrayList<ADSItemView>();
	

	public ADSViewControllerLand(Activity context) {
		super(context);

		LayoutInflater inflater = context.getLayoutInflater();
		LinearLayout ads_layout = (LinearLayout) inflater.inflate(R.layout.ads_layout, null);
		
		ADSItemsTable = (LinearLayout) ads_layout.findViewById(R.id.moreapp_ads_items_table);
		this.context.ADStable.addView(ads_layout);
	}


	@Override
	protected void addDefaultADS() {
		// Trims the table back to four children; with six children, removeViews(4, 2) drops the
		// last two.
		if (ADSItemsTable.getChildCount() > 4) {
			int count = ADSItemsTable.getChildCount() - 4;
			ADSItemsTable.removeViews(4, count);
		}
		for (int i = 0; i < 4; i++) {
			ADSItemView adsItemView = (ADSItemView)ADSItemsTable.getChildAt(i);
			if(adsItemView == null){
				adsItemView = new ADSItemView(context);
				ADSItemsTable.addView(adsItemView);
			}else{
				// A slot kept from an earlier round has its image disabled.
				adsItemView.ads_image.setEnabled(false);
			}
		}
	}

	@Override
	protected void addDBADS() {

		List<Object> adsinfos = adsdbControl.query("donutgameadslist", null);
		if (adsinfos != null) {
			int i = 0;
			for (Object object : adsinfos) {
				ADSinfo info = (ADSinfo) object;
				// The i-th stored ad goes into slot i, so a stored list longer than four grows the
				// table.
				ADSItemView adsItemView = (ADSItemView)ADSItemsTable.getChildAt(i);
				if(adsItemView == null){
					adsItemView = new ADSItemView(context);
					ADSItemsTable.addView(adsItemView);
				}
				adsItemView.setADS(info);
				i ++;
			}
		}
	}

	@Override
	public void showADS() {
		itemmViews.removeAll(itemmViews);
		for (int i = 0; i < adsinfos.size(); i++) {
			ADSItemView adsItemView = (ADSItemView)ADSItemsTable.getChildAt(i);
			if(adsItemView == null){
				adsItemView = new ADSItemView(context);
			}
			adsItemView.setADS(adsinfos.get(i));
			final ADSinfo sinfo =  adsinfos.get(i);
			
			// A reused child already sits in the table, so only newly created views are added and
			// each ad keeps its index.
			if(adsItemView.getParent() != ADSItemsTable){
				ADSItemsTable.addView(adsItemView);
			}
			
			itemmViews.add(adsItemView);
			
			
		}
		// The shown list is then written to the database in the background.
		saveADSInfo();
	}

}
