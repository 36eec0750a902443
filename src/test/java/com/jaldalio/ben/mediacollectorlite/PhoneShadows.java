package com.jaldalio.ben.mediacollectorlite;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Shadows that let Android's own code run where Robolectric's default shadows only record calls.
 * Robolectric's TabActivity and TabHost shadows only record the tab specs: the empty ones here let
 * TabView start its MainLists through LocalActivityManager as on a phone.
 */
public class PhoneShadows
{
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup
	{
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow
	{
	}

	/**
	 * Robolectric's ShadowActivity keeps managed cursors in a list of its own; the real method
	 * lets Activity requery them on restart, as a phone does when a list comes back to the front.
	 */
	@Implements(Activity.class)
	public static class ManagedCursorShadow extends ShadowActivity
	{
		@Implementation
		protected void startManagingCursor(Cursor cursor)
		{
			reflector(ActivityReflector.class, realActivity).startManagingCursor(cursor);
		}

		@ForType(Activity.class)
		interface ActivityReflector
		{
			@Direct
			void startManagingCursor(Cursor cursor);
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxShadow
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			return false;
		}
	}
}
