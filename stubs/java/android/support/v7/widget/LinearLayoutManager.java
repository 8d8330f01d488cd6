// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (not served by any registry
// here). It only tells the RecyclerView stand-in to lay its items out in a row or a column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	final int orientation;
	final boolean reverseLayout;

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout)
	{
		this.orientation = orientation;
		this.reverseLayout = reverseLayout;
	}
}
