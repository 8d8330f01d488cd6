/*
 * Callback for a click on one item, given its view and position.
 */
package com.ixleria.plugin.credits;

import android.view.View;

public interface MyItemClickListener
{
    void onItemClick(View view, int postion);
}
