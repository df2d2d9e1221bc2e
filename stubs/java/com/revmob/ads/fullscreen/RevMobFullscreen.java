package com.revmob.ads.fullscreen;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

/**
 * Stand-in for the RevMob full-screen ad: it asks for an ad when created and when shown, and with
 * no ad server each request reports that no ad came (the one on creation later, on the main
 * thread, as a download would).
 */
public class RevMobFullscreen {

	private final RevMobAdsListener listener;

	public RevMobFullscreen(RevMobAdsListener listener) {
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	public void show() {
		listener.onRevMobAdNotReceived("no ad server");
	}
}
