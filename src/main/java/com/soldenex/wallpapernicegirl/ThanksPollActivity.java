/*
 * Thank-you screen shown once the poll has been sent, offering a share chooser and a link to the
 * app's store page.
 */
package com.soldenex.wallpapernicegirl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;

public class ThanksPollActivity extends Activity {

	private TextView shareButton;
	private ShareActionProvider mShareActionProvider;
	private TextView rateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks_poll);

		shareButton = (TextView) findViewById(R.id.thanks_poll_label_share);
		// The share intent comes from Utils, the same one the main menu uses, wrapped in a
		// chooser.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Intent.createChooser(
						Utils.getDefaultShareIntent(ThanksPollActivity.this),
						"Share via"));
			}
		});
		rateButton = (TextView) findViewById(R.id.thanks_poll_label_rate);
		// Opens the store listing for the package named in the app_package string resource.
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ getString(R.string.app_package))));
			}
		});
	}

}
