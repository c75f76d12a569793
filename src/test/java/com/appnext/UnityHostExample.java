/*
 * Plays the Unity player's part: it builds an activity, hands it to UnityPlayer, wires each
 * callback to print a line, then makes a fixed series of plugin calls. After each call it prints
 * every view in the content frame with its text, side and visibility. Nothing is asserted; the
 * printed trace is the result, and addMoreGamesRight comes before init on purpose.
 */
package com.appnext;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the Unity player's part: makes a game's calls and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private Activity activity;

	@Test
	public void run() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before instance(), so the plugin binds to this activity, as AppnextPluginTest
		// checks.
		UnityPlayer.currentActivity = activity;
		AppnextPlugin plugin = AppnextPlugin.instance();
		plugin.setNoAdsInterface(() -> System.out.println("  callback noAds"));
		plugin.setAdLoadInterface(() -> System.out.println("  callback adLoaded"));
		plugin.setPopupOpenedInterface(() -> System.out.println("  callback popupOpened"));
		plugin.setPopupClickedCallback(() -> System.out.println("  callback popupClicked"));
		plugin.setPopupClosedCallback(() -> System.out.println("  callback popupClosed"));
		call("addMoreGamesRight", plugin::addMoreGamesRight);
		call("init", () -> plugin.init("demo-app"));
		call("showPopup", plugin::showPopup);
		call("hideMoreGames", plugin::hideMoreGames);
		call("hidePopup", plugin::hidePopup);
	}

	/**
	 * Prints the call's name, runs the call, then lists the frame's children as they are after the
	 * call.
	 */
	private void call(String name, Runnable call) {
		System.out.println(name + "()");
		call.run();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for(int i = 0; i < content.getChildCount(); i++) {
			// The cast holds for the stub's views because Button extends TextView.
			TextView view = (TextView) content.getChildAt(i);
			// The popup's CENTER gravity masks to CENTER_HORIZONTAL, so it prints as "centre";
			// INVISIBLE would also print as "gone".
			int side = ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			System.out.println("  view \"" + view.getText() + "\" " + (side == Gravity.RIGHT ? "right" : side == Gravity.LEFT ? "left" : "centre")
				+ (view.getVisibility() == View.VISIBLE ? " visible" : " gone"));
		}
	}
}
