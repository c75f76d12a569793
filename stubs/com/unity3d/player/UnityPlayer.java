// Stand-in for the Unity engine's player: the game's activity sets currentActivity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
