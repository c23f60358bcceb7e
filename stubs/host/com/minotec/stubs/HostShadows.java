/*
 * Part of the host. Robolectric's own shadows of TabActivity, TabHost and its TabSpec keep tabs
 * in a list of their own and never start a tab's activity, and its shadow of Activity answers
 * getParent() with null for activities that a LocalActivityManager starts. Registered in
 * robolectric.properties, these shadows take their place and let Android's code run as it is.
 */
package com.minotec.stubs;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostShadows {

	@Implements(Activity.class)
	public static class Parent extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		protected Activity getParent() {
			// mParent is the field that Android's own Activity.getParent() returns, so the
			// platform's answer comes back unchanged.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Parent {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
