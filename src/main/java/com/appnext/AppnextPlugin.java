/*
 * A lazily created singleton that forwards calls from a Unity-hosted game to an AppnextUnity
 * object. The constructor looks up UnityPlayer.currentActivity by reflection and caches that
 * activity in a static field, which every later UI-thread post uses. init then creates the
 * AppnextUnity wrapper on the UI thread. Calls made before init are buffered: one pending
 * more-games side and five callback interfaces are stored, then replayed under the instance lock
 * once the wrapper exists.
 */
package com.appnext;

import android.app.Activity;
import android.util.Log;

import com.appnext.appnextsdk.NoAdsInterface;
import com.appnext.appnextsdk.OnAdLoadInterface;
import com.appnext.appnextsdk.PopupClickedInterface;
import com.appnext.appnextsdk.PopupClosedInterface;
import com.appnext.appnextsdk.PopupOpenedInterface;
import com.appnext.appnextsdk.unity.AppnextUnity;

import java.lang.reflect.Field;

public class AppnextPlugin {
	/**
	 * Created on the first instance() call and reused afterwards.
	 */
	private static AppnextPlugin _instance;
	private Class<?> _unityPlayerClass;
	private Field _unityPlayerActivityField;
	private AppnextUnity _appnext;
	/**
	 * Holds "r" or "l" when a more-games side is requested before init; a later request overwrites
	 * an earlier one.
	 */
	private String pendingMoreGamesSide = null;
	
	public static Activity _activity;
	
	private NoAdsInterface noAdsInterface = null;
	private PopupClosedInterface popupClosedInterface = null;
	private PopupClickedInterface popupClickedInterface = null;
	private OnAdLoadInterface adLoadInterface = null;
	private PopupOpenedInterface popupOpenedInterface = null;
	
	public static AppnextPlugin instance() {
		if(_instance == null) {
			_instance = new AppnextPlugin();
		}
		
		return _instance;
	}
	
	private AppnextPlugin() {
		try {
			// If the class or field is not found, _unityPlayerActivityField stays null and
			// getActivity falls back to the cached _activity.
			_unityPlayerClass = Class.forName ("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField ("currentActivity");
		}
		catch (ClassNotFoundException e) {
			Log.i("appnext", "could not find UnityPlayer class: " + e.getMessage());
		}
		catch (NoSuchFieldException e) {
			Log.i("appnext", "could not find currentActivity field: " + e.getMessage());
		}
		catch(Exception ex) {
			Log.i("appnext","unkown exception occurred locating getActivity(): " + ex.getMessage());
		}
		// At construction _activity is still null, so this holds whatever the reflection lookup
		// returned, possibly null.
		_activity = getActivity();
	}
	
	/**
	 * Returns the live Unity activity, which may be null, when the field was found; on a lookup or
	 * read failure it returns the cached static activity instead.
	 */
	protected Activity getActivity() {
		if(_unityPlayerActivityField != null) {
			Activity currentActivity;
			try {
				// currentActivity is read as a static field, so the argument passed to get is
				// ignored.
				currentActivity = (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
				if(currentActivity == null) {
					Log.e("appnext", "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
				}
				return currentActivity;
			} catch (Exception e) {
				Log.i("appnext", "error getting currentActivity: " + e.getMessage());
			}
		}
		return _activity;
	}
	
	public void init(final String appId) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the same lock as the synchronized setters and addMoreGames methods, so
				// buffering and replay cannot interleave.
				synchronized(AppnextPlugin.this) {
					if(_appnext == null) {
						_appnext = new AppnextUnity(_activity, appId);
					}
				
					// _appnext is set by now, so these calls post to the UI thread instead of
					// buffering again.
					if(pendingMoreGamesSide != null) {
						if(pendingMoreGamesSide.equals("r")) {
							addMoreGamesRight();
						}
						else if(pendingMoreGamesSide.equals("l")) {
							addMoreGamesLeft();
						}
						pendingMoreGamesSide = null;
					}
				
					// Once any callback was buffered, all five setters run; any that were never
					// set are passed on as null. For example, if only adLoadInterface was set, the
					// other four reach the wrapper as null.
					if(noAdsInterface != null || popupClosedInterface != null || popupClickedInterface != null || adLoadInterface != null || popupOpenedInterface != null) {
						setAdLoadInterface(adLoadInterface);
						setNoAdsInterface(noAdsInterface);
						setPopupClickedCallback(popupClickedInterface);
						setPopupClosedCallback(popupClosedInterface);
						setPopupOpenedInterface(popupOpenedInterface);
					}
				}
			}
		});
	}
	
	public void showPopup() {
		if(_appnext != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_appnext.showBubble();
				}
			});
		}
	}
	
	public void hidePopup()  {
		if(_appnext != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_appnext.hideBubble();
				}
			});
		}
	}
	
	/**
	 * Synchronized so the null check and buffering stay consistent with the replay in init.
	 */
	public synchronized void addMoreGamesRight() {
		if(_appnext == null) {
			pendingMoreGamesSide = "r";
		}
		else {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_appnext.addMoreGamesRight();
				}
			});
		}
	}
	
	public synchronized void addMoreGamesLeft() {
		if(_appnext == null) {
			pendingMoreGamesSide = "l";
		}
		else {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_appnext.addMoreGamesLeft();
				}
			});
		}
	}
	
	/**
	 * _appnext is checked inside the runnable, so a call made before init posts a task that does
	 * nothing.
	 */
	public void hideMoreGames() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_appnext != null) {
					_appnext.hideMoreGames();	
				}	
			}
		});
	}
	
	public void showMoreGames() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_appnext != null) {
					_appnext.showMoreGames();	
				}	
			}
		});
	}
	
	public void cancelPopup() {
		// Runs on the caller's thread; does nothing until init has created _appnext.
		if(_appnext != null) {
			_appnext.cancelPopup();
		}
	}
	
	/**
	 * Before init this only stores the interface for replay; after init it forwards directly on
	 * the caller's thread.
	 */
	public synchronized void setNoAdsInterface(NoAdsInterface noAds) {
		if(_appnext != null) { 
			_appnext.setNoAdsInterface(noAds);
		}
		else {
			noAdsInterface = noAds;
		}
	}
	
	public synchronized void setPopupClosedCallback(PopupClosedInterface popupClosedCallback) {
		if(_appnext != null) {
			_appnext.setPopupClosedCallback(popupClosedCallback);
		}
		else {
			popupClosedInterface = popupClosedCallback;
		}
	}
	
	public synchronized void setPopupClickedCallback(PopupClickedInterface popupClickedCallback) {
		if(_appnext != null) {
			_appnext.setPopupClickedCallback(popupClickedCallback);
		}
		else {
			popupClickedInterface = popupClickedCallback;
		}
	}
	
	public synchronized void setAdLoadInterface(OnAdLoadInterface onAdLoad) {
		if(_appnext != null) {
			_appnext.setAdLoadInterface(onAdLoad);
		}
		else {
			adLoadInterface = onAdLoad;
		}
	}
	
	public synchronized void setPopupOpenedInterface(PopupOpenedInterface popupOpenedCallback) {
		if(_appnext != null) {
			_appnext.setPopupOpenedInterface(popupOpenedCallback);
		}
		else {
			popupOpenedInterface = popupOpenedCallback;
		}
	}
}
