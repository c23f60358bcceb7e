/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * here serves. It holds only what YjkStartActivity calls: a left menu behind the activity's
 * content, shown and hidden by toggle(). Touch dragging is not stood in for.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout above;
	private View menu;
	private int behindOffset;
	private boolean open = false;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public SlidingMenu(Activity activity) {
		super(activity);
		above = new FrameLayout(activity);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only the left menu is stood in for.
	 */
	public void setMode(int mode) {
	}

	/**
	 * The menu opens and closes through toggle() only.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(GONE);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The content stays this much in sight while the menu is open.
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Moves the activity's content above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the content is always moved as with SLIDING_CONTENT, whereas for
		// SLIDING_WINDOW the library takes the whole decor view.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeView(child);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/**
	 * Shows the menu, as wide as the screen less the offset, with the content slid aside; or hides
	 * it again.
	 */
	public void toggle() {
		// The menu jumps open or shut at once, with no animation, unlike the library, which
		// scrolls it there.
		open = !open;
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		menu.getLayoutParams().width = width;
		menu.setVisibility(open ? VISIBLE : GONE);
		above.setTranslationX(open ? width : 0);
		requestLayout();
		if (open && openedListener != null) {
			openedListener.onOpened();
		} else if (!open && closedListener != null) {
			closedListener.onClosed();
		}
	}
}
