package com.revmob;

import android.app.Activity;
import android.util.Log;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

/**
 * Stand-in for the RevMob ad SDK (not served by any registry): the session, banner and
 * full-screen calls the app makes. It serves no ads.
 */
public class RevMob {

	private RevMob() {
	}

	public static RevMob start(Activity activity) {
		Log.i("RevMob", "session started");
		return new RevMob();
	}

	public RevMobBanner createBanner(Activity activity) {
		return new RevMobBanner(activity);
	}

	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		return new RevMobFullscreen(listener);
	}
}
