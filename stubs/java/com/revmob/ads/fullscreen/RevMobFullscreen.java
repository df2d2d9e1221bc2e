package com.revmob.ads.fullscreen;

import com.revmob.RevMobAdsListener;

/**
 * Stand-in for the RevMob full-screen ad: with no ad server, every request reports that no ad
 * came.
 */
public class RevMobFullscreen {

	private final RevMobAdsListener listener;

	public RevMobFullscreen(RevMobAdsListener listener) {
		this.listener = listener;
	}

	public void show() {
		listener.onRevMobAdNotReceived("no ad server");
	}
}
