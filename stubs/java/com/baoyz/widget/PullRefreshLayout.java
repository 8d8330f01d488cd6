// Stand-in for baoyz's com.baoyz.widget.PullRefreshLayout (not served by any registry here).
// A layout wrapping one child: a downward pull from the top (by at least 64dp, while the child cannot scroll
// up) starts a refresh, which calls OnRefreshListener.onRefresh(); a spinner shows while refreshing.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A pull down from the top, once past the touch slop and 64dp, calls the listener and shows a
 * plain ProgressBar, added on the first setRefreshing. Unlike the library, where the content
 * follows the finger while dragging, here nothing moves during the pull.
 */
public class PullRefreshLayout extends FrameLayout
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	private final ProgressBar mSpinner;
	private final int mTouchSlop;
	private final float mDistanceToRefresh;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mInitialY;

	public PullRefreshLayout(Context context)
	{
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mSpinner = new ProgressBar(context);
		mSpinner.setVisibility(View.GONE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDistanceToRefresh = 64 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mListener = listener;
	}

	/** Shows or hides the spinner; does not call the listener. */
	public void setRefreshing(boolean refreshing)
	{
		mRefreshing = refreshing;
		if (mSpinner.getParent() == null)
		{
			addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
		mSpinner.bringToFront();
		mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private boolean canChildScrollUp()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child != mSpinner)
			{
				return child.canScrollVertically(-1);
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (!isEnabled() || mRefreshing || canChildScrollUp())
		{
			return false;
		}
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - mInitialY > mTouchSlop)
				{
					mDragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (!isEnabled() || mRefreshing || canChildScrollUp())
				{
					return false;
				}
				mInitialY = ev.getY();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - mInitialY > mTouchSlop)
				{
					mDragging = true;
				}
				return true;
			case MotionEvent.ACTION_UP:
				boolean pulled = mDragging && !mRefreshing && ev.getY() - mInitialY >= mDistanceToRefresh;
				mDragging = false;
				if (pulled)
				{
					setRefreshing(true);
					if (mListener != null)
					{
						mListener.onRefresh();
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
		}
		return true;
	}
}
