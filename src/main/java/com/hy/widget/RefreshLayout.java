/*
 * Adds pull-up loading to SwipeRefreshLayout. On each touch release it checks for an upward drag
 * over a list showing its last row. A match fires the load listener once, then blocks further
 * loads until the owner clears the flag.
 */
package com.hy.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout whose list loads more (OnLoadListener.onLoad) when it is pulled up past its
 * last row; setLoading(false) lets the next pull load again.
 */
public class RefreshLayout extends SwipeRefreshLayout {
	private final int mTouchSlop;
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private float mYDown;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Down at y 800 and up at 700 is a 100 px upward drag; it counts when it is at least
			// the touch slop.
			if (mYDown - event.getRawY() >= mTouchSlop && isBottom() && !isLoading && mOnLoadListener != null) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		default:
			break;
		}
		// Always passed on, so the normal pull-down refresh still works.
		return super.dispatchTouchEvent(event);
	}

	/** True when the list shows its last row. */
	private boolean isBottom() {
		if (mListView == null) {
			// Found lazily among the direct children and then cached; if there are several
			// ListViews, the last one wins.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					mListView = (ListView) child;
				}
			}
		}
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
