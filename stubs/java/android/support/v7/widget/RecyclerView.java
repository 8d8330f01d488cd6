// Stand-in for the support library's android.support.v7.widget.RecyclerView (not served by any registry here).
// It creates and binds a view for every position of its adapter and lays them out in a scrolling row or
// column, as its LinearLayoutManager says. No recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * This stub creates and binds a holder for every adapter position at once, in a LinearLayout
 * inside a ScrollView or HorizontalScrollView. Setting the adapter or layout manager rebuilds them
 * all, whereas the support library's RecyclerView creates only visible items and recycles them.
 */
public class RecyclerView extends FrameLayout
{
	private LayoutManager mLayout;
	private Adapter mAdapter;
	private FrameLayout mScroller;
	private LinearLayout mContent;
	private int mPendingPosition = -1;

	public RecyclerView(Context context)
	{
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout)
	{
		mLayout = layout;
		populate();
	}

	public void setAdapter(Adapter adapter)
	{
		mAdapter = adapter;
		populate();
	}

	/** Scrolls the row or column so that the child at this position comes first. */
	public void scrollToPosition(int position)
	{
		mPendingPosition = position;
		if (isLaidOut() && !isLayoutRequested())
		{
			applyPendingScroll();
		}
		else
		{
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		applyPendingScroll();
	}

	private void applyPendingScroll()
	{
		if (mPendingPosition < 0 || mContent == null || mPendingPosition >= mContent.getChildCount())
		{
			return;
		}
		View child = mContent.getChildAt(mPendingPosition);
		mPendingPosition = -1;
		mScroller.scrollTo(child.getLeft(), child.getTop());
	}

	@SuppressWarnings("unchecked")
	private void populate()
	{
		removeAllViews();
		mScroller = null;
		mContent = null;
		if (mLayout == null || mAdapter == null)
		{
			return;
		}
		boolean horizontal = mLayout instanceof LinearLayoutManager
				&& ((LinearLayoutManager) mLayout).orientation == LinearLayoutManager.HORIZONTAL;
		boolean reverse = mLayout instanceof LinearLayoutManager && ((LinearLayoutManager) mLayout).reverseLayout;
		mScroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mScroller.addView(mContent);
		addView(mScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int count = mAdapter.getItemCount();
		for (int i = 0; i < count; i++)
		{
			ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
			mAdapter.onBindViewHolder(holder, i);
			if (reverse)
			{
				mContent.addView(holder.itemView, 0);
			}
			else
			{
				mContent.addView(holder.itemView);
			}
		}
	}

	public abstract static class Adapter<VH extends ViewHolder>
	{
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position)
		{
			return 0;
		}
	}

	public abstract static class ViewHolder
	{
		public final View itemView;

		public ViewHolder(View itemView)
		{
			this.itemView = itemView;
		}
	}

	/**
	 * This is an empty marker here, whereas the support library's LayoutManager is abstract and
	 * measures and places the children itself.
	 */
	public abstract static class LayoutManager
	{
	}
}
