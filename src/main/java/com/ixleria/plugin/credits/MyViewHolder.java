/*
 * Minimal RecyclerView holder; MyAdapter works on its itemView directly.
 */
package com.ixleria.plugin.credits;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyViewHolder extends RecyclerView.ViewHolder
{
	private View root;

	public MyViewHolder(View itemView)
	{
		super(itemView);
	}

}
