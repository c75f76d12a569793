/*
 * Robolectric tests drive AppnextPlugin against a real Activity and check which views end up in
 * the content frame and which callbacks fire, in what order. setUp clears the plugin's singleton
 * and points UnityPlayer.currentActivity at a fresh activity before calling instance(), so each
 * test gets its own plugin. Each callback appends a token to one shared StringBuilder, so an
 * assertion compares the exact event order as a single string. The helpers read the frame's
 * children and the horizontal part of their gravity.
 */
package com.appnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.pm.PermissionInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvanor.gamewizarddozerpro.Manifest;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppnextPluginTest {
	private Activity activity;
	private AppnextPlugin plugin;
	private final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		// The singleton is reset by reflection, passing null as the target because the field is
		// static; without this, instance() would return the plugin from an earlier test, still
		// bound to that test's activity.
		Field instance = AppnextPlugin.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This must run before instance(), because instanceFindsUnityActivity expects the plugin's
		// _activity to be this activity.
		UnityPlayer.currentActivity = activity;
		plugin = AppnextPlugin.instance();
	}

	private ViewGroup content() {
		return activity.findViewById(android.R.id.content);
	}

	private int side(View view) {
		// The mask keeps only the horizontal bits, so RIGHT | CENTER_VERTICAL (0x15) masks to
		// RIGHT (0x05).
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private void setCallbacks() {
		plugin.setNoAdsInterface(() -> events.append("noAds "));
		plugin.setAdLoadInterface(() -> events.append("loaded "));
		plugin.setPopupOpenedInterface(() -> events.append("opened "));
		plugin.setPopupClickedCallback(() -> events.append("clicked "));
		plugin.setPopupClosedCallback(() -> events.append("closed "));
	}

	@Test
	public void instanceFindsUnityActivity() {
		assertSame(activity, AppnextPlugin._activity);
		assertSame(plugin, AppnextPlugin.instance());
	}

	@Test
	public void initReplaysLastSideAndCallbacks() {
		// Both side calls come before init, so after init exactly one button is expected, on the
		// last side chosen (left).
		plugin.addMoreGamesRight();
		plugin.addMoreGamesLeft();
		setCallbacks();
		plugin.init("");
		assertEquals(Gravity.LEFT, side(content().getChildAt(0)));
		// With an empty app id, the stub reports noAds and adds no popup, so noAds is the only
		// event.
		plugin.showPopup();
		assertEquals("noAds ", events.toString());
	}

	@Test
	public void popupShowsAndGoesAfterInitOnly() {
		// A showPopup before init is expected to leave nothing behind.
		plugin.showPopup();
		plugin.init("app");
		assertEquals(0, content().getChildCount());
		plugin.showPopup();
		assertEquals(1, content().getChildCount());
		plugin.hidePopup();
		assertEquals(0, content().getChildCount());
	}

	@Test
	public void moreGamesOnItsSideShownAndHidden() {
		plugin.init("app");
		plugin.addMoreGamesRight();
		View button = content().getChildAt(0);
		assertEquals(Gravity.RIGHT, side(button));
		plugin.hideMoreGames();
		assertEquals(View.GONE, button.getVisibility());
		plugin.showMoreGames();
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void cancelPopupClosesIt() {
		// The callbacks are set after init here, and they still fire on the later show and cancel;
		// with no click, "clicked" is absent.
		plugin.init("app");
		setCallbacks();
		plugin.showPopup();
		plugin.cancelPopup();
		assertEquals(0, content().getChildCount());
		assertEquals("loaded opened closed ", events.toString());
	}

	@Test
	public void callbacksReachTheSdkEvents() {
		setCallbacks();
		plugin.init("app");
		plugin.showPopup();
		// In the stub, a click fires popupClicked and then hides the bubble, which is why
		// "clicked" comes before "closed".
		content().getChildAt(0).performClick();
		assertEquals("loaded opened clicked closed ", events.toString());
	}

	@Test
	public void manifestDeclaresC2dPermission() throws Exception {
		// Reads the permission from the test's merged manifest and expects signature protection.
		PermissionInfo info = activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
	}
}
