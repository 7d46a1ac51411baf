// Stands in for the pull-to-refresh library's PullToRefreshBase: a header over the refreshable view; a drag
// down at its top (or up at its bottom, in BOTH) starts a refresh that lasts until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private CharSequence mLastUpdatedLabel;
	private boolean mRefreshing;
	// The pull under way: 1 down from the top, -1 up from the bottom, 0 none.
	private int mPull;
	private float mDownY;

	private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedLabel = label;
			updateHeader();
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// Children given in XML go into the refreshable view.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setVisibility(GONE);
		}
	}

	// Watches every touch before the children do: once a drag turns into a pull, the children get
	// ACTION_CANCEL and the rest of the gesture stays here.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				mPull = pullStarting(dy);
				if (mPull != 0) {
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && dy * mPull > mTouchSlop) {
				startRefresh(mPull);
			}
			break;
		}
		if (mPull != 0) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mPull = 0;
			}
			return true;
		}
		super.dispatchTouchEvent(event);
		// Keeps the gesture coming even when no child took its ACTION_DOWN.
		return true;
	}

	// The direction of a pull that a drag of dy starts, or 0.
	private int pullStarting(float dy) {
		if (mRefreshing || Math.abs(dy) <= mTouchSlop) {
			return 0;
		}
		if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
			return 1;
		}
		if (dy < 0 && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}

	private void startRefresh(int pull) {
		mRefreshing = true;
		updateHeader();
		mHeader.setVisibility(VISIBLE);
		if (mListener != null) {
			if (pull > 0) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void updateHeader() {
		mHeader.setText(mLastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n" + mLastUpdatedLabel);
	}
}
