package com.revmob.ads.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the RevMob banner: an empty view where the ad would show.
 */
public class RevMobBanner extends View {

	public RevMobBanner(Context context) {
		super(context);
	}
}
