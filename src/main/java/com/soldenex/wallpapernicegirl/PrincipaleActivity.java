/*
 * Main menu: opens the built-in photo viewer, the store page, a share chooser, or a list of
 * photo-of-the-day URLs fetched from the server and shown by UrlImageActivity. Back does not leave
 * at once: it opens a wait dialog and a fullscreen ad, and the ad listener cancels the dialog and
 * finishes the activity when the ad is dismissed or clicked, or fails to load after Back. The
 * analytics session follows onStart and onStop, and onDestroy asks AQuery to trim its cache.
 */
package com.soldenex.wallpapernicegirl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.util.ArrayList;

public class PrincipaleActivity extends Activity {

	private Dialog monDialog;
	private TextView startButton;
	private TextView dayButton;
	private TextView shareButton;
	private TextView rateButton;
	/**
	 * Filled by the last successful photo-of-the-day load, and null before one.
	 */
	private ArrayList<String> urlPhoto;
	AQuery aq;

	private RevMobFullscreen fullscreen;
	private RevMob revmob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		aq = new AQuery(this);

		revmob = RevMob.start(this);
		// Receives the fullscreen ad's events; the callbacks that finish the activity use
		// monDialog as set by onBackPressed.
		RevMobAdsListener revmobListener = new RevMobAdsListener() {
			@Override
			public void onRevMobAdReceived() {
				Log.i("[RevMob]", "onAdReceived");
			}

			@Override
			public void onRevMobAdNotReceived(String message) {
				Log.i("[RevMob]", "onAdNotReceived");
				// The ad outcomes that end the ad close the wait dialog opened in onBackPressed
				// and finish the activity. Back therefore exits once the ad is dismissed, clicked
				// or unavailable. An ad that fails to load before Back was pressed ends nothing.
				if (monDialog != null) {
					monDialog.cancel();
					finish();
				}
			}

			@Override
			public void onRevMobAdDisplayed() {
				Log.i("[RevMob]", "onAdDisplayed");
			}

			@Override
			public void onRevMobAdDismiss() {
				Log.i("[RevMob]", "onAdDismiss");
				monDialog.cancel();
				finish();
			}

			@Override
			public void onRevMobAdClicked() {
				Log.i("[RevMob]", "onAdClicked");
				monDialog.cancel();
				finish();
			}
		};
		fullscreen = revmob.createFullscreen(this, revmobListener);

		startButton = (TextView) findViewById(R.id.main_label_seegirls);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer reads its photos from PhotoList; urlPhoto, null until a day list has
				// loaded, only rides along as an extra.
				Intent i = new Intent(PrincipaleActivity.this,
						ImageActivity.class);
				i.putExtra(Constant.EXTRA_LISTURL, urlPhoto);
				startActivity(i);
			}
		});
		rateButton = (TextView) findViewById(R.id.main_label_rate);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store listing for the package named in the app_package string
				// resource.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ getString(R.string.app_package))));
			}
		});
		shareButton = (TextView) findViewById(R.id.main_label_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Intent.createChooser(
						Utils.getDefaultShareIntent(PrincipaleActivity.this),
						"Share via"));
			}
		});
		dayButton = (TextView) findViewById(R.id.main_label_picsoftheday);
		dayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the day list as JSON, with the dialog shown during the request.
				ProgressDialog dialog = new ProgressDialog(
						PrincipaleActivity.this);
				dialog.setMessage(getString(R.string.loading_data));
				aq.progress(dialog).ajax(Constant.GETLIST_PHOTO_DAY_URL,
						String.class, new AjaxCallback<String>() {
							@Override
							public void callback(String url, String json,
									AjaxStatus status) {
								if (json != null) {
									GsonBuilder gsonBuilder = new GsonBuilder();
									Gson myGson = gsonBuilder.create();
									// Parsed into a raw ArrayList: a body such as
									// ["a.jpg","b.jpg"] gives two entries and opens
									// UrlImageActivity with them, [] gives an empty list and the
									// no photo message, and a body of null gives null and the same
									// message.
									urlPhoto = myGson.fromJson(json,
											ArrayList.class);
									if (urlPhoto != null) {
										if (urlPhoto.size() > 0) {
											Intent i = new Intent(
													PrincipaleActivity.this,
													UrlImageActivity.class);
											i.putExtra(Constant.EXTRA_LISTURL,
													urlPhoto);
											startActivity(i);
										}else{
											Toast.makeText(
													PrincipaleActivity.this,
													"no photo",
													Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(PrincipaleActivity.this, "no photo",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									// A null body means the request failed, reported as no
									// connection.
									Toast.makeText(PrincipaleActivity.this, "no connexion",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
	}

    @Override
    protected void onStart()
    {
      super.onStart();
      // API key is from flurry analytics dashboard 
      FlurryAgent.onStartSession( this,"YOUR_FLURRY_API_KEY" );
    }
    @Override
    protected void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession( this );
    }
    
    
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Super is not called, so Back by itself never finishes; the activity ends from the ad
		// listener once the ad closes, is clicked or fails, with the wait dialog covering the gap.
		monDialog = FastDialog.showProgressDialog(this,
				getString(R.string.popup_info_wait));
		monDialog.show();
		fullscreen.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("cache", "cache clear");
		// Cleans AQuery's file cache in the background, with both size limits set to 10000000.
		AQUtility.cleanCacheAsync(this, 10000000, 10000000);
	}
}
