// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController (not served by any registry here). A plain view
// with no buttons: show() and hide() (the VideoView stand-in toggles them on a touch) tell the shown and hidden
// listeners; the instant-seeking setting is only kept.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
	private boolean mShowing;
	private boolean mInstantSeeking;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public MediaController(Context context) {
		super(context);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Stays shown until hide(); Vitamio's controller hides itself after a timeout.
	 */
	public void show() {
		mShowing = true;
		setVisibility(VISIBLE);
		if (mShownListener != null)
			mShownListener.onShown();
	}

	public void hide() {
		mShowing = false;
		setVisibility(GONE);
		if (mHiddenListener != null)
			mHiddenListener.onHidden();
	}
}
