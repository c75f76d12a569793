// Stand-in for the ad SDK's Unity object: no ad network here, only placeholder views.
package com.appnext.appnextsdk.unity;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.NoAdsInterface;
import com.appnext.appnextsdk.OnAdLoadInterface;
import com.appnext.appnextsdk.PopupClickedInterface;
import com.appnext.appnextsdk.PopupClosedInterface;
import com.appnext.appnextsdk.PopupOpenedInterface;

public class AppnextUnity {
	private final Activity activity;
	private final String appId;
	private TextView popup;
	private Button moreGames;
	private NoAdsInterface noAds;
	private OnAdLoadInterface adLoad;
	private PopupClickedInterface popupClicked;
	private PopupClosedInterface popupClosed;
	private PopupOpenedInterface popupOpened;

	public AppnextUnity(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void showBubble() {
		if(appId == null || appId.isEmpty()) {
			if(noAds != null) noAds.noAds();
			return;
		}
		if(popup != null) return;
		popup = new TextView(activity);
		popup.setText("Ad: " + appId);
		popup.setTextColor(Color.BLACK);
		popup.setBackgroundColor(Color.WHITE);
		popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupClicked != null) popupClicked.popupClicked();
				hideBubble();
			}
		});
		activity.addContentView(popup, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		if(adLoad != null) adLoad.adLoaded();
		if(popupOpened != null) popupOpened.popupOpened();
	}

	public void hideBubble() {
		if(popup == null) return;
		((ViewGroup) popup.getParent()).removeView(popup);
		popup = null;
		if(popupClosed != null) popupClosed.popupClosed();
	}

	public void cancelPopup() {
		hideBubble();
	}

	public void addMoreGamesRight() {
		addMoreGames(Gravity.RIGHT);
	}

	public void addMoreGamesLeft() {
		addMoreGames(Gravity.LEFT);
	}

	private void addMoreGames(int side) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, side | Gravity.CENTER_VERTICAL);
		if(moreGames != null) {
			moreGames.setLayoutParams(params);
			return;
		}
		moreGames = new Button(activity);
		moreGames.setText("More games");
		activity.addContentView(moreGames, params);
	}

	public void showMoreGames() {
		if(moreGames != null) moreGames.setVisibility(View.VISIBLE);
	}

	public void hideMoreGames() {
		if(moreGames != null) moreGames.setVisibility(View.GONE);
	}

	public void setNoAdsInterface(NoAdsInterface noAds) {
		this.noAds = noAds;
	}

	public void setAdLoadInterface(OnAdLoadInterface adLoad) {
		this.adLoad = adLoad;
	}

	public void setPopupClickedCallback(PopupClickedInterface popupClicked) {
		this.popupClicked = popupClicked;
	}

	public void setPopupClosedCallback(PopupClosedInterface popupClosed) {
		this.popupClosed = popupClosed;
	}

	public void setPopupOpenedInterface(PopupOpenedInterface popupOpened) {
		this.popupOpened = popupOpened;
	}
}
