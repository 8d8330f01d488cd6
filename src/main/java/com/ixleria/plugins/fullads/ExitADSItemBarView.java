/*
 * A LinearLayout with a title and a product grid, inflated from productbar_layout into itself.
 * show sets the title and binds a new ProductAdapter over the given list, passing datatype through
 * to the adapter.
 */
package com.ixleria.plugins.fullads;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.plugins.R;
import com.ixleria.plugins.moreapp.ProductAdapter;
import com.ixleria.plugins.moreapp.ProductInfo;

import java.util.List;

public class ExitADSItemBarView extends LinearLayout{
	Activity context;
	public ExitADSItemBarView(Context context) {
		super(context);
		// The cast requires the view to be built with an Activity context; any other Context
		// throws ClassCastException.
		this.context = (Activity) context;
		this.context.getLayoutInflater().inflate(R.layout.productbar_layout, this);
		bar_name = (TextView)this.findViewById(R.id.product_layout_bar_name);
		gridview = (GridView)this.findViewById(R.id.product_layout_gridview);
		
	}
	public TextView bar_name;
	public GridView gridview;
	public ProductAdapter listAdapter;
	
	public void show(String name, List<ProductInfo> productinfo,int datatype)
	{
		bar_name.setText(name);
		listAdapter = new ProductAdapter(context,productinfo,datatype);
		gridview.setAdapter(listAdapter);
	}

}
