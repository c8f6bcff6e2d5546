package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for AndBase's AbPullToRefreshView: wraps one scrolling view (a ListView, a ScrollView). Pulling down
 * while that view is at its top calls the header listener; pulling up while it is at its bottom calls the footer
 * listener. Each shows its header or footer until the screen calls onHeaderRefreshFinish / onFooterLoadFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private final AbListViewHeader headerView;
	private final AbListViewFooter footerView;
	private final int touchSlop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private float downY;
	private boolean busy;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new AbListViewHeader(context);
		footerView = new AbListViewFooter(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void onHeaderRefreshFinish() {
		headerView.setVisibility(GONE);
		busy = false;
	}

	public void onFooterLoadFinish() {
		footerView.setVisibility(GONE);
		busy = false;
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	/** +1: a pull down at the top; -1: a pull up at the bottom; 0: neither. */
	private int pull(float dy) {
		View content = content();
		if (dy > touchSlop && headerListener != null && (content == null || !content.canScrollVertically(-1))) {
			return 1;
		}
		if (dy < -touchSlop && footerListener != null && (content == null || !content.canScrollVertically(1))) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !busy && pull(ev.getRawY() - downY) != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && !busy) {
			int direction = pull(ev.getRawY() - downY);
			if (direction != 0) {
				busy = true;
			}
			if (direction > 0) {
				headerView.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (direction < 0) {
				footerView.setVisibility(VISIBLE);
				footerListener.onFooterLoad(this);
			}
		}
		return true;
	}
}
