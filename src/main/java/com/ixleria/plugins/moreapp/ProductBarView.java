/*
 * A titled product row. It inflates a layout that holds a name label and a grid. show sets the
 * label and binds the ProductInfo list through a new ProductAdapter, passing datatype on to it.
 * The context must be an Activity, as the constructor casts it.
 */
package com.ixleria.plugins.moreapp;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.plugins.R;

import java.util.List;

public class ProductBarView  extends LinearLayout {

	Activity context;
	public TextView bar_name;
	public GridView gridview;
	public ProductAdapter listAdapter;

	public ProductBarView(Context context) {
		super(context);

		this.context = (Activity)context;
		this.context.getLayoutInflater().inflate(R.layout.productbar_layout, this);
		bar_name = (TextView)findViewById(R.id.product_layout_bar_name);
		gridview = (GridView)findViewById(R.id.product_layout_gridview);
		
	}
	
	public void show(String name,List<ProductInfo> infos,int datatype){
		bar_name.setText(name);
		listAdapter = new ProductAdapter(context, infos,datatype);
		gridview.setAdapter(listAdapter);
	}

}
