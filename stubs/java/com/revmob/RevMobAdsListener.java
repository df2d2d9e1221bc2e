package com.revmob;

/**
 * Stand-in for the RevMob ad SDK's listener: the callbacks the app implements.
 */
public interface RevMobAdsListener {
	void onRevMobAdReceived();

	void onRevMobAdNotReceived(String message);

	void onRevMobAdDisplayed();

	void onRevMobAdDismiss();

	void onRevMobAdClicked();
}
