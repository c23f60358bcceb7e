/*
 * Adds a pull-down refresh header to a ListView: touch events move the header's top padding and
 * step a four-value state, and the header's texts follow that state. While a drag that began with
 * the first item at the top goes on, half the finger's travel pulls the header into view.
 * Releasing once the whole header shows enters REFRESHING and calls the listener, and the header
 * stays pinned open until the caller calls onRefreshComplete. firstItemIndex, fed by onScroll,
 * decides whether a drag may start recording.
 */
package com.minotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header row at position 0. Pulling the list down from its top past the header
 * and releasing calls OnRefreshListener.onRefresh(); onRefreshComplete returns the header to rest.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * DONE hides the header; PULL_TO_REFRESH covers a pull shorter than the header;
	 * RELEASE_TO_REFRESH covers a pull at or past the header's full height; REFRESHING holds the
	 * header open.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 头部随手指移动的距离为手指移动距离的一半
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * The header's natural height, measured once in the constructor; minus this value is the top
	 * padding that hides the header.
	 */
	private int headContentHeight;
	private int firstItemIndex;
	/**
	 * startY is the y of the event that began recording, and isRecored stays true from then until
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private int startY;
	private boolean isRecored;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp in pixels by the screen density, e.g. 20 px at density 2.0, used as the gap above
		// the tip text and below the update text.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		tipsTextview = new TextView(context);
		tipsTextview.setPadding(0, padding, 0, 0);
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setPadding(0, 0, 0, padding);
		headView.addView(tipsTextview);
		headView.addView(lastUpdatedTextView);
		// Measuring with UNSPECIFIED specs gives the header's wanted height before any layout, so
		// headContentHeight is known before the first touch.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Added as a header row with no data that cannot be selected, so it sits at adapter
		// position 0 ahead of every row.
		addHeaderView(headView, null, false);
		// Applies DONE, so the header starts hidden behind its negative top padding.
		changeHeaderViewByState();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the first visible position is kept; a new drag starts recording only while it is 0.
		firstItemIndex = firstVisibleItem;
	}

	/**
	 * The pull is followed from the touch events, so the scroll state changes nothing here.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// DOWN and MOVE share this code, so whichever event first arrives with the list at its
			// top records the start point.
			int tempY = (int) event.getY();
			// 只有列表在顶部时才开始记录下拉
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			// While refreshing, drags leave the header pinned open and the state unchanged.
			if (isRecored && state != REFRESHING) {
				// Worked: with a 100 px header, a 250 px drag gives pull 125, which is at least
				// 100, so RELEASE_TO_REFRESH; a 120 px drag gives 60 and PULL_TO_REFRESH; an
				// upward drag gives a negative pull and DONE.
				int pull = (tempY - startY) / RATIO;
				if (pull >= headContentHeight) {
					state = RELEASE_TO_REFRESH;
				} else if (pull > 0) {
					state = PULL_TO_REFRESH;
				} else {
					state = DONE;
				}
				// The padding runs from minus the height (hidden) upward as the finger moves, so
				// the header slides out with it; negative pulls are clamped to fully hidden.
				headView.setPadding(0, Math.max(pull, 0) - headContentHeight, 0, 0);
				changeHeaderViewByState();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the full height moves to REFRESHING and calls the listener once; a
			// shorter pull falls back to DONE and hides the header.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Clearing the flag lets the next gesture record a fresh startY.
			isRecored = false;
			break;
		}
		// The event still reaches ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the update-time line, then returns to DONE exactly as the form without arguments does.
	 */
	public void onRefreshComplete(String update) {
		lastUpdatedTextView.setText(update);
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * Only REFRESHING and DONE set the padding; the two drag states keep the padding the touch
	 * handler just gave.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			tipsTextview.setText("下拉刷新");
		}
	}
}
