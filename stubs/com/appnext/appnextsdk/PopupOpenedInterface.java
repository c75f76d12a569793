// Stand-in for the ad SDK's callback that the game implements.
package com.appnext.appnextsdk;

public interface PopupOpenedInterface {
	void popupOpened();
}
