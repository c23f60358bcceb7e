/*
 * Shows the static 更多 layout without a title bar and does nothing else.
 */
package com.minotec.cordova.reporter;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

/**
 * 更多：a plain page; the app gives it no function.
 */
public class MoreActivityGroup extends ActivityGroup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
	}
}
